/*
 * Read-only recharge or withdrawal record. It holds the bill number, creation time as a long,
 * operator, status text and amount as a double.
 */
package cn.pellera.android.app.dto;

/**
 * 充值/提现交易详情
 */
public class PayDto {
    private String billNo;
    private long createTime;
    private String operatorName;
    private String statusDesc;
    private double amount;

    public String getBillNo() {
        return billNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public double getAmount() {
        return amount;
    }
}
