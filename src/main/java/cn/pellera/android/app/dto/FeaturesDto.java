/*
 * Read-only picture entry with image URL, name, description and link URL, all strings with getters
 * only.
 */
package cn.pellera.android.app.dto;

/**
 * 市场图片/特色品类
 */
public class FeaturesDto {
    private String picUrl;
    private String picName;
    private String desc;
    private String linkUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicName() {
        return picName;
    }

    public String getDesc() {
        return desc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
