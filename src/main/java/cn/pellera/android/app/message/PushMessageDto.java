/*
 * Carries one demand-push record between Android components as a Parcelable: two int ids and six
 * text fields. An instance is filled through the no-argument constructor and the setters.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor, called
 * through CREATOR, reads them back in the same order. Distance and amount are kept as strings, so
 * no number parsing or formatting happens here.
 */
package cn.pellera.android.app.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 需求推送消息
 */
public class PushMessageDto implements Parcelable {
    /**需求推送id*/
    private int demandPushId;
    /**需求id*/
    private int demandId;
    /**账号*/
    private String displayName;
    /**用户地址*/
    private String userAddress;
    /**距离*/
    private String distance;
    /**需求类型*/
    private String categoryName;
    /**预算*/
    private String amount;
    /**需求描述*/
    private String demandDesc;

    public int getDemandPushId() {
        return demandPushId;
    }

    public void setDemandPushId(int demandPushId) {
        this.demandPushId = demandPushId;
    }

    public int getDemandId() {
        return demandId;
    }

    public void setDemandId(int demandId) {
        this.demandId = demandId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDemandDesc() {
        return demandDesc;
    }

    public void setDemandDesc(String demandDesc) {
        this.demandDesc = demandDesc;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. The Parcel constructor must read the two ints and
        // then the six strings in exactly this sequence. If the order differs, the values shift,
        // for example distance would be read into userAddress.
        dest.writeInt(this.demandPushId);
        dest.writeInt(this.demandId);
        // writeString accepts null, so any unset text field comes back as null after the round
        // trip.
        dest.writeString(this.displayName);
        dest.writeString(this.userAddress);
        dest.writeString(this.distance);
        dest.writeString(this.categoryName);
        dest.writeString(this.amount);
        dest.writeString(this.demandDesc);
    }

    /**
     * Lets callers build an empty instance, with ids at 0 and strings null, before calling the
     * setters.
     */
    public PushMessageDto() {
    }

    protected PushMessageDto(Parcel in) {
        this.demandPushId = in.readInt();
        this.demandId = in.readInt();
        this.displayName = in.readString();
        this.userAddress = in.readString();
        this.distance = in.readString();
        this.categoryName = in.readString();
        this.amount = in.readString();
        this.demandDesc = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PushMessageDto> CREATOR = new Parcelable.Creator<PushMessageDto>() {
        @Override
        public PushMessageDto createFromParcel(Parcel source) {
            return new PushMessageDto(source);
        }

        @Override
        public PushMessageDto[] newArray(int size) {
            return new PushMessageDto[size];
        }
    };
}
