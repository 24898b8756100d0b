/*
 * Holds a user's profile stamp: authentication statuses, VIP and other flags, head portrait URL,
 * real name, account creation time and a count of solved demands. It moves between Android
 * components as a Parcelable. writeToParcel writes the ten fields in a fixed sequence, the Parcel
 * constructor reads them back in the same sequence, and CREATOR connects that constructor to the
 * platform.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStampInfoDto implements Parcelable {
    /**
     * The status and flag fields here are Strings, unlike the int flags in ShopDetailDto, so
     * callers compare them as text. Any of them can be null.
     */
    private String corpAuthenStatus;
    private String personAuthenStatus;
    private String isSpotAuthen;
    private String isVip;
    private String headPortraitUrl;
    private String isDfs;
    private String realName;
    private String isCpUser;
    /**
     * The creation time is kept as a long. It is written with writeLong and read with readLong, so
     * a change of type must update both places.
     */
    private long userCreateTime;
    private int demandSolvedCount;

    public long getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(long userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public int getDemandSolvedCount() {
        return demandSolvedCount;
    }

    public void setDemandSolvedCount(int demandSolvedCount) {
        this.demandSolvedCount = demandSolvedCount;
    }

    public String getIsCpUser() {
        return isCpUser;
    }

    public void setIsCpUser(String isCpUser) {
        this.isCpUser = isCpUser;
    }

    public String getCorpAuthenStatus() {
        return corpAuthenStatus;
    }

    public void setCorpAuthenStatus(String corpAuthenStatus) {
        this.corpAuthenStatus = corpAuthenStatus;
    }

    public String getPersonAuthenStatus() {
        return personAuthenStatus;
    }

    public void setPersonAuthenStatus(String personAuthenStatus) {
        this.personAuthenStatus = personAuthenStatus;
    }

    public String getIsDfs() {
        return isDfs;
    }

    public void setIsDfs(String isDfs) {
        this.isDfs = isDfs;
    }

    public String getIsSpotAuthen() {
        return isSpotAuthen;
    }

    public void setIsSpotAuthen(String isSpotAuthen) {
        this.isSpotAuthen = isSpotAuthen;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings come first, then the long, then the int. The constructor must read them in
        // exactly this order, or each later value is read from the wrong bytes.
        dest.writeString(this.corpAuthenStatus);
        dest.writeString(this.personAuthenStatus);
        dest.writeString(this.isSpotAuthen);
        dest.writeString(this.isVip);
        dest.writeString(this.headPortraitUrl);
        dest.writeString(this.isDfs);
        dest.writeString(this.realName);
        dest.writeString(this.isCpUser);
        dest.writeLong(this.userCreateTime);
        dest.writeInt(this.demandSolvedCount);
    }

    /**
     * Leaves every string null and the numbers zero until the setters run.
     */
    public UserStampInfoDto() {
    }

    /**
     * Mirrors writeToParcel field by field. A field added to one method must be added at the same
     * position in the other.
     */
    protected UserStampInfoDto(Parcel in) {
        this.corpAuthenStatus = in.readString();
        this.personAuthenStatus = in.readString();
        this.isSpotAuthen = in.readString();
        this.isVip = in.readString();
        this.headPortraitUrl = in.readString();
        this.isDfs = in.readString();
        this.realName = in.readString();
        this.isCpUser = in.readString();
        this.userCreateTime = in.readLong();
        this.demandSolvedCount = in.readInt();
    }

    /**
     * The platform finds this field by the name CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UserStampInfoDto> CREATOR = new Parcelable.Creator<UserStampInfoDto>() {
        @Override
        public UserStampInfoDto createFromParcel(Parcel source) {
            return new UserStampInfoDto(source);
        }

        @Override
        public UserStampInfoDto[] newArray(int size) {
            return new UserStampInfoDto[size];
        }
    };
}
