/*
 * User data returned by login. It holds IDs, ticket, display fields, address and area code, plus
 * several status values. It has getters only, so the values are fixed once filled.
 */
package cn.pellera.android.app.dto;

/**
 * 登录返回的用户信息
 */
public class LoginDto {
    private String userId;
    private String ticket;
    private String username; // 手机号
    private String headPortraitUrl;
    private String realName;
    /**
     * This and the later int status fields are raw numbers, and no values are defined for them
     * here.
     */
    private int isVip;
    private String rongToken;
    /**
     * True when the profile has been completed, the only boolean flag on the user.
     */
    private boolean completionInfo; // 是否已完善资料
    private String detailAddr;
    private int corpAuthenStatus;
    private int isDfs;
    private int isSpotAuthen;
    private int isCpUser;
    private String areaId; // 地区编码

    public String getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getRealName() {
        return realName;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getRongToken() {
        return rongToken;
    }

    public boolean isCompletionInfo() {
        return completionInfo;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public int getCorpAuthenStatus() {
        return corpAuthenStatus;
    }

    public int getIsDfs() {
        return isDfs;
    }

    public int getIsSpotAuthen() {
        return isSpotAuthen;
    }

    public int getIsCpUser() {
        return isCpUser;
    }

    public String getAreaId() {
        return areaId;
    }
}
