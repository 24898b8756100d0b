/*
 * Holds one shop's details for transfer between Android components: the owner's identity and
 * status flags, product briefs, orders, description and pictures. writeToParcel flattens the
 * sixteen fields in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence, so the two must always change together. The platform rebuilds instances through
 * CREATOR, which calls the Parcel constructor. Every other method is a plain getter or setter with
 * no checks.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailDto implements Parcelable {
    private int isCorpAuthen;
    private int isPersonAuthen;
    private int isSportAuthen;
    private int isVIP;
    private int isCpUser;
    private String ownerAddress;
    private int ownerId;
    private String ownerName;
    private String ownerPhoneNumber;
    private String ownerPic;
    /**
     * Elements of productBriefs and orders must be values that Parcel.writeList can handle,
     * because writeList records each element together with its type.
     */
    private List<MyPublishProductDto> productBriefs;
    private List<OrderDto> orders;
    private int shopId;
    private String shopName;
    private String shopDescription;
    private List<String> shopPics;

    public int getIsCpUser() {
        return isCpUser;
    }

    public void setIsCpUser(int isCpUser) {
        this.isCpUser = isCpUser;
    }

    public List<String> getShopPics() {
        return shopPics;
    }

    public void setShopPics(List<String> shopPics) {
        this.shopPics = shopPics;
    }

    public String getShopDescription() {
        return shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public List<OrderDto> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderDto> orders) {
        this.orders = orders;
    }

    public String getOwnerPic() {
        return ownerPic;
    }

    public void setOwnerPic(String ownerPic) {
        this.ownerPic = ownerPic;
    }

    public void setIsCorpAuthen(int isCorpAuthen) {
        this.isCorpAuthen = isCorpAuthen;
    }

    public void setIsPersonAuthen(int isPersonAuthen) {
        this.isPersonAuthen = isPersonAuthen;
    }

    public void setIsSportAuthen(int isSportAuthen) {
        this.isSportAuthen = isSportAuthen;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        this.ownerPhoneNumber = ownerPhoneNumber;
    }

    public void setProductBriefs(List<MyPublishProductDto> productBriefs) {
        this.productBriefs = productBriefs;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getIsCorpAuthen() {

        return isCorpAuthen;
    }

    public int getIsPersonAuthen() {
        return isPersonAuthen;
    }

    public int getIsSportAuthen() {
        return isSportAuthen;
    }

    public int getIsVIP() {
        return isVIP;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerPhoneNumber() {
        return ownerPhoneNumber;
    }

    public List<MyPublishProductDto> getProductBriefs() {
        return productBriefs;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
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
        // Each write here has a matching read at the same position in the Parcel constructor.
        // Inserting, dropping or reordering one shifts every later value, for example reading
        // ownerId from the bytes of a string.
        dest.writeInt(this.isCorpAuthen);
        dest.writeInt(this.isPersonAuthen);
        dest.writeInt(this.isSportAuthen);
        dest.writeInt(this.isVIP);
        dest.writeInt(this.isCpUser);
        dest.writeString(this.ownerAddress);
        dest.writeInt(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerPhoneNumber);
        dest.writeString(this.ownerPic);
        // A null list still writes a length marker. The constructor reads into a fresh ArrayList,
        // so after a round trip these fields are non-null lists.
        dest.writeList(this.productBriefs);
        dest.writeList(this.orders);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopDescription);
        // The string list pairs with createStringArrayList in the constructor rather than with
        // writeList and readList, so no element type or class loader is needed.
        dest.writeStringList(this.shopPics);
    }

    /**
     * Leaves the lists null, the strings null and the numbers zero until the setters run.
     */
    public ShopDetailDto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Only CREATOR is meant to call
     * this.
     */
    protected ShopDetailDto(Parcel in) {
        this.isCorpAuthen = in.readInt();
        this.isPersonAuthen = in.readInt();
        this.isSportAuthen = in.readInt();
        this.isVIP = in.readInt();
        this.isCpUser = in.readInt();
        this.ownerAddress = in.readString();
        this.ownerId = in.readInt();
        this.ownerName = in.readString();
        this.ownerPhoneNumber = in.readString();
        this.ownerPic = in.readString();
        // readList appends into the list it is given, so a new list is created first. The element
        // class's loader lets the stored item types be resolved.
        this.productBriefs = new ArrayList<>();
        in.readList(this.productBriefs, MyPublishProductDto.class.getClassLoader());
        this.orders = new ArrayList<>();
        in.readList(this.orders, OrderDto.class.getClassLoader());
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.shopDescription = in.readString();
        this.shopPics = in.createStringArrayList();
    }

    /**
     * The platform looks up this public static final field by the name CREATOR to rebuild
     * instances.
     */
    public static final Parcelable.Creator<ShopDetailDto> CREATOR = new Parcelable.Creator<ShopDetailDto>() {
        @Override
        public ShopDetailDto createFromParcel(Parcel source) {
            return new ShopDetailDto(source);
        }

        @Override
        public ShopDetailDto[] newArray(int size) {
            // Returns an array whose slots are all null; the platform fills them.
            return new ShopDetailDto[size];
        }
    };
}
