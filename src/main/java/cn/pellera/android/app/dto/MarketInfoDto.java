/*
 * Holds a market's address, distance, service hotline and two lists of FeaturesDto entries, one
 * for pictures and one for special categories. It does not extend DtoObject, so toString is
 * Object's default rather than JSON.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 市场的详细信息
 */
public class MarketInfoDto
{
	String address;
	/**
	 * Distance is kept as text, so any units or formatting arrive with the value as received.
	 */
	String distance;
	List<FeaturesDto> marketPicList;
	String serviceHotline;
	List<FeaturesDto> specialCategoryList;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public List<FeaturesDto> getMarketPicList()
	{
		return marketPicList;
	}

	public void setMarketPicList(List<FeaturesDto> marketPicList)
	{
		this.marketPicList = marketPicList;
	}

	public String getServiceHotline()
	{
		return serviceHotline;
	}

	public void setServiceHotline(String serviceHotline)
	{
		this.serviceHotline = serviceHotline;
	}

	public List<FeaturesDto> getSpecialCategoryList()
	{
		return specialCategoryList;
	}

	public void setSpecialCategoryList(List<FeaturesDto> specialCategoryList)
	{
		this.specialCategoryList = specialCategoryList;
	}

}
