/*
 * Holds one upload token string, readable only through its getter.
 */
package cn.pellera.android.app.dto;

/**
 * 七牛上传凭证
 */
public class QiNiuDto {
    private String token;

    public String getToken() {
        return token;
    }
}
