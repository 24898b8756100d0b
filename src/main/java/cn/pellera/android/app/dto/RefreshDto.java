/*
 * Holds one publish time as plain text. It does not extend DtoObject, so its toString is Object's
 * default.
 */
package cn.pellera.android.app.dto;

/**
 *
 *  刷新Dto
 */
public class RefreshDto {

    String publishTime;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
