/*
 * Carries one spec value, an integer id plus its text, which Android can pass between components
 * as a Parcelable or Java can serialize.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SpecValueDto implements Parcelable, Serializable {
    int specValueId;
    String value;

    public int getSpecValueId() {
        return specValueId;
    }

    public void setSpecValueId(int specValueId) {
        this.specValueId = specValueId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, then the text; the Parcel constructor reads in this same order, so both
        // must change together.
        dest.writeInt(this.specValueId);
        dest.writeString(this.value);
    }

    protected SpecValueDto(Parcel in) {
        this.specValueId = in.readInt();
        this.value = in.readString();
    }

    public SpecValueDto() {
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SpecValueDto> CREATOR = new Parcelable.Creator<SpecValueDto>() {
        @Override
        public SpecValueDto createFromParcel(Parcel source) {
            return new SpecValueDto(source);
        }

        @Override
        public SpecValueDto[] newArray(int size) {
            return new SpecValueDto[size];
        }
    };
}
