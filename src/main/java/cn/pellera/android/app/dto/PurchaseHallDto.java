/*
 * Carries eight values: amount, category and origin names, two int ids, a title, a spec
 * description and a status. It implements Parcelable so Android can pass it between components.
 * writeToParcel flattens the fields, and the Parcel constructor, reached through CREATOR, rebuilds
 * them. Fields are read back in exactly the order they were written, so writeToParcel and the
 * constructor must change together.
 */
package cn.pellera.android.app.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseHallDto implements Parcelable
{

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public int getDemandId()
	{
		return demandId;
	}

	public void setDemandId(int demandId)
	{
		this.demandId = demandId;
	}

	public int getDemandPushId()
	{
		return demandPushId;
	}

	public void setDemandPushId(int demandPushId)
	{
		this.demandPushId = demandPushId;
	}

	public String getDemandTitle()
	{
		return demandTitle;
	}

	public void setDemandTitle(String demandTitle)
	{
		this.demandTitle = demandTitle;
	}

	public String getOriginAreaName()
	{
		return originAreaName;
	}

	public void setOriginAreaName(String originAreaName)
	{
		this.originAreaName = originAreaName;
	}

	public String getSpecValueDesc()
	{
		return specValueDesc;
	}

	public void setSpecValueDesc(String specValueDesc)
	{
		this.specValueDesc = specValueDesc;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	String amount;
	String categoryName;
	int demandId;
	int demandPushId;
	String demandTitle;
	String originAreaName;
	String specValueDesc;
	int status;

	/**
	 * Returns 0 because none of the fields is a file descriptor, which is the only content this
	 * flag reports.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order is amount, categoryName, demandId, demandPushId, demandTitle,
		// originAreaName, specValueDesc, status. Reordering or adding a field here without the
		// same change in the Parcel constructor shifts every later read.
		dest.writeString(this.amount);
		dest.writeString(this.categoryName);
		dest.writeInt(this.demandId);
		dest.writeInt(this.demandPushId);
		dest.writeString(this.demandTitle);
		dest.writeString(this.originAreaName);
		dest.writeString(this.specValueDesc);
		dest.writeInt(this.status);
	}

	public PurchaseHallDto()
	{
	}

	protected PurchaseHallDto(Parcel in)
	{
		this.amount = in.readString();
		this.categoryName = in.readString();
		this.demandId = in.readInt();
		this.demandPushId = in.readInt();
		this.demandTitle = in.readString();
		this.originAreaName = in.readString();
		this.specValueDesc = in.readString();
		this.status = in.readInt();
	}

	/**
	 * Android requires this static CREATOR field to rebuild instances. newArray only allocates an
	 * array of nulls.
	 */
	public static final Creator<PurchaseHallDto> CREATOR = new Creator<PurchaseHallDto>()
	{
		public PurchaseHallDto createFromParcel(Parcel source)
		{
			return new PurchaseHallDto(source);
		}

		public PurchaseHallDto[] newArray(int size)
		{
			return new PurchaseHallDto[size];
		}
	};
}
