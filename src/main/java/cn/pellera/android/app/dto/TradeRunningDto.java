/*
 * Parcelable record of one card transaction entry: an id, an int type, a signed amount, date and
 * time strings and a description. It can be passed between Android components because
 * writeToParcel and the Parcel constructor handle the same six fields in the same order.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CP卡交易流水
 */
public class TradeRunningDto implements Parcelable {
    private String tradeId;
    private int tradeType; // 交易类型
    private double amount; // 金额，支出为负
    private String tradeDate;
    private String tradeTime;
    private String tradeDesc;

    public String getTradeId() {
        return tradeId;
    }

    public int getTradeType() {
        return tradeType;
    }

    public double getAmount() {
        return amount;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeDesc() {
        return tradeDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is string, int, double, string, string, string. The protected constructor reads in
     * exactly this order; a mismatch shifts every later field and corrupts the values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tradeId);
        dest.writeInt(this.tradeType);
        dest.writeDouble(this.amount);
        dest.writeString(this.tradeDate);
        dest.writeString(this.tradeTime);
        dest.writeString(this.tradeDesc);
    }

    /**
     * The no-argument constructor leaves every field at its default: null strings and 0 numbers.
     */
    public TradeRunningDto() {
    }

    protected TradeRunningDto(Parcel in) {
        this.tradeId = in.readString();
        this.tradeType = in.readInt();
        this.amount = in.readDouble();
        this.tradeDate = in.readString();
        this.tradeTime = in.readString();
        this.tradeDesc = in.readString();
    }

    /**
     * Android finds this field by its exact name when rebuilding instances from a parcel.
     */
    public static final Parcelable.Creator<TradeRunningDto> CREATOR = new Parcelable.Creator<TradeRunningDto>() {
        @Override
        public TradeRunningDto createFromParcel(Parcel source) {
            return new TradeRunningDto(source);
        }

        @Override
        public TradeRunningDto[] newArray(int size) {
            return new TradeRunningDto[size];
        }
    };
}
