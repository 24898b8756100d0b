/*
 * Read-only details of an account card: balance, card number, points and holder name, all kept as
 * strings with getters only.
 */
package cn.pellera.android.app.dto;

/**
 * CP卡账户信息
 */
public class AccountCardDetailDto {
    private String amount; // 账户余额
    private String cardNO; // 卡号
    private String integral; // 积分
    private String displayName; // 持卡人

    public String getAmount() {
        return amount;
    }

    public String getCardNO() {
        return cardNO;
    }

    public String getIntegral() {
        return integral;
    }

    public String getDisplayName() {
        return displayName;
    }
}
