/*
 * Bank card details, with nine strings for holder, bank, card number, branch, area code and place
 * names. The card can pass through a Parcel, so it can travel in Intent extras or Bundles.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡
 */
public class BankCardDto implements Parcelable {
    private String name; // 持卡人
    private String bankId;
    private String bankName;
    private String cardNumber;
    private String bankBranch; // 开户支行
    private String bankAreaID; // 开户地区编码
    private String provinceName;
    private String cityName;
    private String countyName;

    public String getName() {
        return name;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public String getBankAreaID() {
        return bankAreaID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    /**
     * Zero, since the card holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine fields are written in declared order. The Parcel constructor reads them back in
        // exactly this sequence.
        dest.writeString(this.name);
        dest.writeString(this.bankId);
        dest.writeString(this.bankName);
        dest.writeString(this.cardNumber);
        dest.writeString(this.bankBranch);
        dest.writeString(this.bankAreaID);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.countyName);
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public BankCardDto() {
    }

    /**
     * The read order must match writeToParcel one for one. A field added to only one side, or out
     * of place, shifts every later value into the wrong field.
     */
    protected BankCardDto(Parcel in) {
        this.name = in.readString();
        this.bankId = in.readString();
        this.bankName = in.readString();
        this.cardNumber = in.readString();
        this.bankBranch = in.readString();
        this.bankAreaID = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.countyName = in.readString();
    }

    /**
     * The Parcelable mechanism uses CREATOR to rebuild single cards and arrays of cards.
     */
    public static final Parcelable.Creator<BankCardDto> CREATOR = new Parcelable.Creator<BankCardDto>() {
        @Override
        public BankCardDto createFromParcel(Parcel source) {
            return new BankCardDto(source);
        }

        @Override
        public BankCardDto[] newArray(int size) {
            return new BankCardDto[size];
        }
    };
}
