/*
 * Carries one category spec (its id, its name and its list of SpecValueDto choices) and can be
 * passed in a Parcel or through Java serialization.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 品类规格（如 大小、产地）及其可选值
 */
public class CategorySpecDto implements Parcelable, Serializable {
    private int specId;
    private String name;
    private List<SpecValueDto> specValueList;

    public int getSpecId() {
        return specId;
    }

    public String getName() {
        return name;
    }

    public List<SpecValueDto> getSpecValueList() {
        return specValueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.specId);
        dest.writeString(this.name);
        // The parcel constructor reads the fields back in this exact order: id, name, list. A new
        // field must be added to both in the same place.
        dest.writeTypedList(this.specValueList);
    }

    public CategorySpecDto() {
    }

    protected CategorySpecDto(Parcel in) {
        this.specId = in.readInt();
        this.name = in.readString();
        // The list is rebuilt through SpecValueDto.CREATOR, so its element type has to stay
        // Parcelable.
        this.specValueList = in.createTypedArrayList(SpecValueDto.CREATOR);
    }

    public static final Parcelable.Creator<CategorySpecDto> CREATOR = new Parcelable.Creator<CategorySpecDto>() {
        @Override
        public CategorySpecDto createFromParcel(Parcel source) {
            return new CategorySpecDto(source);
        }

        @Override
        public CategorySpecDto[] newArray(int size) {
            return new CategorySpecDto[size];
        }
    };
}
