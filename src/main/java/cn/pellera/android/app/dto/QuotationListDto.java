/*
 * Describes one bid on a purchase: the category, the price with its unit and an int price type,
 * and the bidder's display name, address, distance and external uid. It also holds the bid text
 * and time, and the id of the related product.
 */
package cn.pellera.android.app.dto;

/**
 * 采购的报价列表
 */
public class QuotationListDto {
    private String categoryName;
    private String price;
    private String unitName;
    /**
     * An int code whose values are not defined in this class.
     */
    private int priceType;
    private String bidderDisplayName;
    private String bidderAddress;
    private String distance;
    private String quotationDesc;
    private String quotationTime;
    /**
     * A string, unlike the int relProductId, so the two ids cannot be compared directly.
     */
    private String bidderExUid;
    private int relProductId;

    public String getCategoryName() {
        return categoryName;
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

    public String getBidderDisplayName() {
        return bidderDisplayName;
    }

    public String getBidderAddress() {
        return bidderAddress;
    }

    public String getDistance() {
        return distance;
    }

    public String getQuotationDesc() {
        return quotationDesc;
    }

    public String getQuotationTime() {
        return quotationTime;
    }

    public String getBidderExUid() {
        return bidderExUid;
    }

    public int getRelProductId() {
        return relProductId;
    }
}
