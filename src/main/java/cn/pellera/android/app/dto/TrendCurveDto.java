/*
 * Holds one point of a price curve: the price, kept as text, and its date, kept as a long number.
 */
package cn.pellera.android.app.dto;

public class TrendCurveDto {
    private String price;
    private long priceDate;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(long priceDate) {
        this.priceDate = priceDate;
    }
}
