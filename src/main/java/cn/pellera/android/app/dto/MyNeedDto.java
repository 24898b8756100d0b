/*
 * Summarizes one of the user's demand entries: product and origin names, a date string, a count,
 * an id and a unit. It does not extend DtoObject, so its toString gives no JSON.
 */
package cn.pellera.android.app.dto;

/**
 * 我的需求信息
 */
public class MyNeedDto {

    String display_name;// 商品名称
    String area_name;// 产地名称
    /**
     * Kept as a String, not a Date, so it is shown or compared as text, with no parsing here.
     */
    String date; // 需求单发布时间
    int count; // 未交易的供应商数量
    String requirementID; // 需求单ID
    String unit;// 需求单单位

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRequirementID() {
        return requirementID;
    }

    public void setRequirementID(String requirementID) {
        this.requirementID = requirementID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
