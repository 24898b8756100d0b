/*
 * Read-only details of one buy/sell transaction. These are the buyer and seller with their phone
 * numbers, the operator, bill number, category, price, amount, net weight, status text, attrition
 * rate and commission, plus a creation time held as a long.
 */
package cn.pellera.android.app.dto;

/**
 * 买卖交易详情
 */
public class SailDto {
    private String categoryName;
    /**
     * Stored as a raw long; this class does no formatting or unit conversion.
     */
    private long createTime;
    private String operatorName;
    /**
     * amount and attritionRate are doubles, while price, netWegiht and commision are strings, so
     * each kind must be formatted or parsed differently by callers.
     */
    private double amount;
    private String buyUserName;
    private String saleUserName;
    private String price;
    private String billNo;
    private String netWegiht; // 净重
    private String statusDesc;
    private String buyerPhoneNumber;
    private String sellerPhoneNumber;
    private double attritionRate; // 损耗率
    private String commision; // 管理费

    public String getCategoryName() {
        return categoryName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public double getAmount() {
        return amount;
    }

    public String getBuyUserName() {
        return buyUserName;
    }

    public String getSaleUserName() {
        return saleUserName;
    }

    public String getPrice() {
        return price;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getNetWegiht() {
        return netWegiht;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getBuyerPhoneNumber() {
        return buyerPhoneNumber;
    }

    public String getSellerPhoneNumber() {
        return sellerPhoneNumber;
    }

    public double getAttritionRate() {
        return attritionRate;
    }

    public String getCommision() {
        return commision;
    }
}
