/*
 * Gathers the details of one demand record: ids, category names, amount and unit, publish and
 * update times, address, origin area, pictures, and both the chosen and the available spec lists.
 * Every field is package-private and has a plain getter and setter with no checks. int fields read
 * 0 and object fields read null until they are set. toString from DtoObject renders the record as
 * JSON keyed by field names, such as demand_id and publish_time.
 */
package cn.pellera.android.app.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemandDetailDto extends DtoObject
{

	int userId;/* 用户ID */

	int demand_id;/* 需求单ID */

	int category_id;/* 品类ID */

	String category1;/* 一级品类 */

	String category2;/* 二级品类 */

	int amount;/* 数量 */

	/**
	 * Date is mutable and the getter returns the stored instance, so a caller that changes it also
	 * changes this object.
	 */
	Date publish_time;/* 发布时间 */

	String detail_addr;/* 店铺地址 */

	int unit_id;/* 单位ID */

	String unit_name;/* 单位名称 */

	String user_name;/* 购货商名称 */

	Date update_time;/* 更新时间 */

	String title;/* 标题 */

	int area_id;/* 产地ID */

	String display_name;/* 商品名称 */

	String demand_desc;/* 需求描述 */

	String area_name;/* 产地名称 */

	/**
	 * Kept apart from category_id; nothing in this class sets either one from the other.
	 */
	int upperCategoryId;

	/**
	 * Picture entries as strings; null until setPics is called.
	 */
	List<String> pics;
	/**
	 * Stored as a ready-made string, separate from publish_time and update_time. Nothing here
	 * derives it from those dates.
	 */
	String relativeDateTime;
	/**
	 * Origin area id is held as a String, while area_id is an int. The two are stored
	 * independently.
	 */
	String originAreaId;
	String originAreaName;
	ArrayList<ChoiceSpecList> specList;// 勾选的规格属性
	/**
	 * Kept apart from specList. Both are typed ArrayList, so their setters accept only an
	 * ArrayList, not any List.
	 */
	ArrayList<CategorySpecDto> categorySpecList;

	public ArrayList<CategorySpecDto> getCategorySpecList()
	{
		return categorySpecList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show through this
	 * object.
	 */
	public void setCategorySpecList(ArrayList<CategorySpecDto> categorySpecList)
	{
		this.categorySpecList = categorySpecList;
	}

	public String getOriginAreaId()
	{
		return originAreaId;
	}

	public void setOriginAreaId(String originAreaId)
	{
		this.originAreaId = originAreaId;
	}

	public String getOriginAreaName()
	{
		return originAreaName;
	}

	public void setOriginAreaName(String originAreaName)
	{
		this.originAreaName = originAreaName;
	}

	public ArrayList<ChoiceSpecList> getSpecList()
	{
		return specList;
	}

	public void setSpecList(ArrayList<ChoiceSpecList> specList)
	{
		this.specList = specList;
	}

	public String getArea_name()
	{
		return area_name;
	}

	public void setArea_name(String area_name)
	{
		this.area_name = area_name;
	}

	public String getCategory1()
	{
		return category1;
	}

	public void setCategory1(String category1)
	{
		this.category1 = category1;
	}

	public String getCategory2()
	{
		return category2;
	}

	public void setCategory2(String category2)
	{
		this.category2 = category2;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public String getDemand_desc()
	{
		return demand_desc;
	}

	public void setDemand_desc(String demand_desc)
	{
		this.demand_desc = demand_desc;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	public int getUpperCategoryId()
	{
		return upperCategoryId;
	}

	public void setUpperCategoryId(int upperCategoryId)
	{
		this.upperCategoryId = upperCategoryId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getArea_id()
	{
		return area_id;
	}

	public void setArea_id(int area_id)
	{
		this.area_id = area_id;
	}

	public String getDisplay_name()
	{
		return display_name;
	}

	public void setDisplay_name(String display_name)
	{
		this.display_name = display_name;
	}

	public String getUnit_name()
	{
		return unit_name;
	}

	public void setUnit_name(String unit_name)
	{
		this.unit_name = unit_name;
	}

	public Date getUpdate_time()
	{
		return update_time;
	}

	public void setUpdate_time(Date update_time)
	{
		this.update_time = update_time;
	}

	public int getDemand_id()
	{
		return demand_id;
	}

	public void setDemand_id(int demand_id)
	{
		this.demand_id = demand_id;
	}

	public int getCategory_id()
	{
		return category_id;
	}

	public void setCategory_id(int category_id)
	{
		this.category_id = category_id;
	}

	public Date getPublish_time()
	{
		return publish_time;
	}

	public void setPublish_time(Date publish_time)
	{
		this.publish_time = publish_time;
	}

	public String getDetail_addr()
	{
		return detail_addr;
	}

	public void setDetail_addr(String detail_addr)
	{
		this.detail_addr = detail_addr;
	}

	public int getUnit_id()
	{
		return unit_id;
	}

	public void setUnit_id(int unit_id)
	{
		this.unit_id = unit_id;
	}

	public List<String> getPics()
	{
		return pics;
	}

	/**
	 * Keeps the given list reference as is; passing null clears it.
	 */
	public void setPics(List<String> pics)
	{
		this.pics = pics;
	}

	public String getRelativeDateTime()
	{
		return relativeDateTime;
	}

	public void setRelativeDateTime(String relativeDateTime)
	{
		this.relativeDateTime = relativeDateTime;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}
}
