/*
 * Holds a single picture URL string behind a getter and setter.
 */
package cn.pellera.android.app.dto;

public class AuthPicDto
{
	String picUrl;

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}
}
