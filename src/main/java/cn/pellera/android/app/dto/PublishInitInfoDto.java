/*
 * Carries a single remaining count that stays 0 until set. toString renders it as JSON.
 */
package cn.pellera.android.app.dto;

public class PublishInitInfoDto extends DtoObject
{

	// 剩余可发布数量
	int remainingTotalCount;

	public int getRemainingTotalCount()
	{
		return remainingTotalCount;
	}

	public void setRemainingTotalCount(int remainingTotalCount)
	{
		this.remainingTotalCount = remainingTotalCount;
	}
}
