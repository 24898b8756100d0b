/*
 * One of the user's quotes against a demand. It holds the demand and push IDs, category, status,
 * price with its unit and price type, amount, address and distance, with getters only.
 */
package cn.pellera.android.app.dto;

/**
 * 我的报价
 */
public class MyQuotationDto {
    private int demandId;
    private int demandPushId;
    private String categoryName;
    private int status;
    /**
     * The price is kept as a string and shown with unitName; no number is parsed here.
     */
    private String price;
    private String unitName;
    /**
     * No value besides 1 is defined here.
     */
    private int priceType; // 1 车价
    private String amount;
    private String address;
    private String distance;

    public int getDemandId() {
        return demandId;
    }

    public int getDemandPushId() {
        return demandPushId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
