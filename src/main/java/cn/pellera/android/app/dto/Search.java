/*
 * Holds search inputs: a parent category id, the search text and a category-search marker. Three
 * constructors cover the common cases.
 */
package cn.pellera.android.app.dto;

public class Search
{
	int upperCategoryId;// 上级品类id, 全站搜索传0 ,品类搜索的时候传触发搜索的品类的ID
	String searchContent;// 搜索内容,品类搜索的时候传品类名称
	int searchIds;// 是否品类搜索的标识 ,0=不是，大于0是品类搜索,非0值使用品类ID 品类Id:1:二级品类;2:三级品类;

	public Search()
	{

	}

	/**
	 * Leaves upperCategoryId at 0, which the field comment treats as a site-wide search. For
	 * example, new Search("pear", 0) gives 0, "pear", 0.
	 */
	public Search(String searchContent, int searchIds)
	{
		this.searchContent = searchContent;
		this.searchIds = searchIds;
	}

	public Search(int upperCategoryId, String searchContent, int searchIds)
	{
		this.upperCategoryId = upperCategoryId;
		this.searchContent = searchContent;
		this.searchIds = searchIds;
	}

	public int getUpperCategoryId()
	{
		return upperCategoryId;
	}

	public void setUpperCategoryId(int upperCategoryId)
	{
		this.upperCategoryId = upperCategoryId;
	}

	public String getSearchContent()
	{
		return searchContent;
	}

	public void setSearchContent(String searchContent)
	{
		this.searchContent = searchContent;
	}

	public int getSearchIds()
	{
		return searchIds;
	}

	public void setSearchIds(int searchIds)
	{
		this.searchIds = searchIds;
	}
}
