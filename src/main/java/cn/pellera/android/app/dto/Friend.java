/*
 * Read-only friend summary holding avatar and display name.
 */
package cn.pellera.android.app.dto;

/**
 * 好友简要信息
 */
public class Friend {
    private String avatar;
    private String displayName;

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }
}
