/*
 * Wraps one integer flag, which reads as 0 until it is set.
 */
package cn.pellera.android.app.dto;

public class CheckAuthorityDto
{
	int flag;

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}
}
