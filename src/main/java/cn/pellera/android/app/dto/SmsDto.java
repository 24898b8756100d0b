/*
 * Carries one contact's name and mobile number plus a checked flag, and can be passed between
 * components as a Parcelable. The static getIndexString turns a name into an uppercase sort key
 * for indexing.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cn.pellera.android.app.sms.ChinesePinyinUtility;

public class SmsDto implements Parcelable{
    public SmsDto(){}
    private boolean isCheck;
    private String mobileNumber;
    private String name;
    /**
     * A single utility instance is shared by every SmsDto and every getIndexString call.
     */
    private static ChinesePinyinUtility chinesePinyinUtility=new ChinesePinyinUtility();

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 or 0. The constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.name);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected SmsDto(Parcel in) {
        this.isCheck = in.readByte() != 0;
        this.mobileNumber = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<SmsDto> CREATOR = new Parcelable.Creator<SmsDto>() {
        @Override
        public SmsDto createFromParcel(Parcel source) {
            return new SmsDto(source);
        }

        @Override
        public SmsDto[] newArray(int size) {
            return new SmsDto[size];
        }
    };
    /**
     * Returns whatever sort key the utility gives for the name, converted to uppercase. It needs
     * no instance.
     */
    public static String getIndexString(String name){

        return chinesePinyinUtility.getSortKey(name).toUpperCase();
    }
}
