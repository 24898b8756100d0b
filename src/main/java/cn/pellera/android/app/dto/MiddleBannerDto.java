/*
 * Holds one home banner or category picture entry: a name, a description with its font color,
 * image and link addresses, and a category id. It is Serializable, so it can be passed in an
 * Intent.
 */
package cn.pellera.android.app.dto;

import java.io.Serializable;

/**
 * 首页轮播图/品类图
 */
public class MiddleBannerDto implements Serializable {
    private String name;
    private String desc;
    private String fontColor;
    private String imageUrl;
    private String linkUrl;
    private int categroyId;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getCategroyId() {
        return categroyId;
    }
}
