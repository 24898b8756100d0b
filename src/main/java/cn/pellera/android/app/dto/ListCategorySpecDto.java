/*
 * Wraps an ArrayList of CategorySpecDto entries, which toString serializes under the key list.
 */
package cn.pellera.android.app.dto;

import java.util.ArrayList;

public class ListCategorySpecDto extends DtoObject
{
	ArrayList<CategorySpecDto> list;

	public ArrayList<CategorySpecDto> getList()
	{
		return list;
	}

	public void setList(ArrayList<CategorySpecDto> list)
	{
		this.list = list;
	}
}
