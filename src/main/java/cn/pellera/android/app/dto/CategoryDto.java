/*
 * Pairs a category version string with a list of MyCategoryDto entries. Because it is a DtoObject,
 * its toString renders both fields as JSON.
 */
package cn.pellera.android.app.dto;

import java.util.List;

public class CategoryDto  extends DtoObject{
	String categoryVersion;
	List<MyCategoryDto> list;
	
	public String getCategoryVersion() {
		return categoryVersion;
	}
	public void setCategoryVersion(String categoryVersion) {
		this.categoryVersion = categoryVersion;
	}
	public List<MyCategoryDto> getList() {
		return list;
	}
	public void setList(List<MyCategoryDto> list) {
		this.list = list;
	}
	
	

}
