/*
 * Holds one specification ID with the IDs of its chosen values, and can move between Android
 * components as a Parcelable or through Java serialization. The Parcel form stores the ID first
 * and then the list.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceSpecList implements Parcelable, Serializable
{
	int specId;
	List<Integer> specValueIdList;// 勾选的规格属性值的ID集合

	public ChoiceSpecList()
	{

	}

	public int getSpecId()
	{
		return specId;
	}

	public void setSpecId(int specId)
	{
		this.specId = specId;
	}

	public List<Integer> getSpecValueIdList()
	{
		return specValueIdList;
	}

	public void setSpecValueIdList(ArrayList<Integer> specValueIdList)
	{
		this.specValueIdList = specValueIdList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the Parcel constructor, which reads the int first and then
		// the list.
		dest.writeInt(this.specId);
		dest.writeList(this.specValueIdList);
	}

	/**
	 * Allocates a fresh list before filling it, so a restored object never has a null list.
	 */
	protected ChoiceSpecList(Parcel in)
	{
		this.specId = in.readInt();
		this.specValueIdList = new ArrayList<Integer>();
		in.readList(this.specValueIdList, List.class.getClassLoader());
	}

	public static final Creator<ChoiceSpecList> CREATOR = new Creator<ChoiceSpecList>()
	{
		public ChoiceSpecList createFromParcel(Parcel source)
		{
			return new ChoiceSpecList(source);
		}

		public ChoiceSpecList[] newArray(int size)
		{
			return new ChoiceSpecList[size];
		}
	};
}
