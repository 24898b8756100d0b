/*
 * Category price quote that can travel between Android components as a Parcel. writeToParcel and
 * the protected Parcel constructor handle the same five fields in the same order, and CREATOR ties
 * them together. Price and average price stay strings, while the change rate is a float.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品类价格行情
 */
public class PriceTrendDto implements Parcelable {
    private int categoryId;
    private String categoryName;
    private String price;
    private String averagePrice;
    private float priceChange; // 涨跌幅

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPrice() {
        return price;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public float getPriceChange() {
        return priceChange;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Write order is int, string, string, string, float. The Parcel constructor must read in
     * exactly this order, or every later field is read as the wrong value; a new field goes at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.price);
        dest.writeString(this.averagePrice);
        dest.writeFloat(this.priceChange);
    }

    public PriceTrendDto() {
    }

    protected PriceTrendDto(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.price = in.readString();
        this.averagePrice = in.readString();
        this.priceChange = in.readFloat();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparcelling.
     * newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<PriceTrendDto> CREATOR = new Parcelable.Creator<PriceTrendDto>() {
        @Override
        public PriceTrendDto createFromParcel(Parcel source) {
            return new PriceTrendDto(source);
        }

        @Override
        public PriceTrendDto[] newArray(int size) {
            return new PriceTrendDto[size];
        }
    };
}
