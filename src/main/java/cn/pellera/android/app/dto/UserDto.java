/*
 * Basic user record. is_vip is an int flag, and isIs_vip returns that int as is rather than a
 * boolean.
 */
package cn.pellera.android.app.dto;

public class UserDto {
    private String user_id;
    private String user_name;
    private String avatar;
    private int is_vip;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int isIs_vip() {
        return is_vip;
    }
}
