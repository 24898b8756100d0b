/*
 * Serializable holder pairing a market ID with a picture URL, with plain accessors and no
 * validation.
 */
package cn.pellera.android.app.dto;

import java.io.Serializable;

public class MarketPicDto implements Serializable
{

	int marketId;

	String picUrl;

	public int getMarketId()
	{
		return marketId;
	}

	public void setMarketId(int marketId)
	{
		this.marketId = marketId;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

}
