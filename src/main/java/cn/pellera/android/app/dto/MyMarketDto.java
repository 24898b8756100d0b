/*
 * A market review with its author, area, time, text, pictures and like state. The like count and
 * like flag are the only fields with setters, so a like can be shown in place without reloading.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 市场点评
 */
public class MyMarketDto {
    private String reviewId;
    private String exUid; // 发布人id
    private String headPortraitUrl;
    private String displayName;
    private String areaName;
    private String createTime;
    private String content;
    /**
     * Changed through setLikeTotal, and a caller that toggles the like updates this and
     * isSearchUserDoLike together so the count and flag agree.
     */
    private int likeTotal; // 点赞数
    private int isSearchUserDoLike; // 当前用户是否已点赞 1是 0否
    /**
     * Left null if no picture list was filled in, so callers check before iterating.
     */
    private List<String> picUrlList;

    public String getReviewId() {
        return reviewId;
    }

    public String getExUid() {
        return exUid;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public int getIsSearchUserDoLike() {
        return isSearchUserDoLike;
    }

    public void setIsSearchUserDoLike(int isSearchUserDoLike) {
        this.isSearchUserDoLike = isSearchUserDoLike;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }
}
