/*
 * One node of a category tree. Each node has an ID, name, initial, pinyin and a list of child
 * nodes of the same type. The node is Parcelable and writes its subtree recursively, so a whole
 * branch can pass through one Parcel. writeToParcel and the Parcel constructor must use the same
 * field order.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 品类树的节点（最多四级）
 */
public class MyCategoryDto implements Parcelable {
    private int categoryId;
    private String name;
    private String initial; // 首字母
    private String pinyin;
    /**
     * Starts as an empty list, so a node built with either public constructor returns a non-null,
     * growable children list.
     */
    private ArrayList<MyCategoryDto> children = new ArrayList<MyCategoryDto>();

    public MyCategoryDto() {
    }

    /**
     * Sets only the ID and name; initial and pinyin stay null.
     */
    public MyCategoryDto(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public String getPinyin() {
        return pinyin;
    }

    public ArrayList<MyCategoryDto> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeString(this.initial);
        dest.writeString(this.pinyin);
        // writeTypedList writes each child with its own writeToParcel, which writes that child's
        // children in turn, so the full depth is flattened.
        dest.writeTypedList(this.children);
    }

    protected MyCategoryDto(Parcel in) {
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.initial = in.readString();
        this.pinyin = in.readString();
        // Rebuilds the children through CREATOR, which again calls this constructor, and this
        // recursion restores the subtree. A null list written on the other side reads back as null
        // here.
        this.children = in.createTypedArrayList(MyCategoryDto.CREATOR);
    }

    public static final Parcelable.Creator<MyCategoryDto> CREATOR = new Parcelable.Creator<MyCategoryDto>() {
        @Override
        public MyCategoryDto createFromParcel(Parcel source) {
            return new MyCategoryDto(source);
        }

        @Override
        public MyCategoryDto[] newArray(int size) {
            return new MyCategoryDto[size];
        }
    };
}
