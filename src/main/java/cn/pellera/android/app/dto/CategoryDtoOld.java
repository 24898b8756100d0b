/*
 * Describes one category node that can hold child nodes of the same type, so nested childrenArray
 * lists form a tree. toString renders the whole subtree as JSON.
 */
package cn.pellera.android.app.dto;

import java.util.List;

public class CategoryDtoOld extends DtoObject
{
	private String categoryParrentID;

	private String categroyID;

	private String categroyName;

	private List<CategoryDtoOld> childrenArray;

	/**
	 * Returns the categroyID field. JSON from toString uses field names, so the key there is
	 * categroyID, not categoryID.
	 */
	public String getCategoryID()
	{
		return categroyID;
	}

	public void setCategoryID(String categoryID)
	{
		this.categroyID = categoryID;
	}

	public String getCategoryName()
	{
		return categroyName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categroyName = categoryName;
	}

	public String getCategoryParrentID()
	{
		return categoryParrentID;
	}

	public void setCategoryParrentID(String categoryParrentID)
	{
		this.categoryParrentID = categoryParrentID;
	}

	public List<CategoryDtoOld> getChildrenArray()
	{
		return childrenArray;
	}

	public void setChildrenArray(List<CategoryDtoOld> childrenArray)
	{
		this.childrenArray = childrenArray;
	}
}
