/*
 * One album image that can be passed between components inside a Parcel, carrying its image path,
 * thumbnail path and selection flag.
 */
package cn.pellera.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Parcelable {
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;

    public ImageItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the fixed order image path, thumbnail path, flag, and the Parcel
     * constructor must read them back in that same order; the boolean goes out as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbnailPath);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ImageItem(Parcel in) {
        this.imagePath = in.readString();
        this.thumbnailPath = in.readString();
        // Any non-zero byte reads back as selected.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
