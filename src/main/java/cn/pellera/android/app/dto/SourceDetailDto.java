/*
 * Full detail record of one supply listing. It covers the product id and title, category ids and
 * names at two levels, and the price as one value or a min/max range with a price type. Also held
 * are the supply amount and unit, start and end dates, texts, pictures, specification lists, and
 * the publisher's profile, location, distance and verification flags. Every field is private and
 * read through a getter; the boolean getters reuse the is_ field names, and cpUser uses isCpUser.
 */
package cn.pellera.android.app.dto;

import java.util.ArrayList;
import java.util.Date;

/**
 * 货源详情
 */
public class SourceDetailDto {
    /**
     * prd_id is a string while user_id and category_id are ints, so ids of different kinds are not
     * interchangeable.
     */
    private String prd_id;
    private String title;
    private int category_id;
    private String category1; // 一级品类名
    private String category2; // 二级品类名
    private int upperCategoryId;
    /**
     * price, price_min and price_max are all strings; the class does no numeric handling, so
     * comparing or averaging them needs parsing first.
     */
    private String price;
    private String price_min;
    private String price_max;
    private int priceType;
    private String supplyAmount;
    private int unitId;
    private String unit_name;
    /**
     * date_start and date_end are Date objects, while date and publishRelativeDate are text that
     * is already formatted.
     */
    private Date date_start;
    private Date date_end;
    private String date;
    private String publishRelativeDate;
    private String productDesc;
    private String description;
    /**
     * The getter returns this same ArrayList, so a caller that adds or removes pictures changes
     * this object's list too.
     */
    private ArrayList<String> pics;
    /**
     * Both spec lists are ArrayList-typed, so callers can index them directly; either may be null
     * if it was never set.
     */
    private ArrayList<CategorySpecDto> categorySpecList;
    private ArrayList<ChoiceSpecList> specList; // 已选规格
    private int user_id;
    private String display_name;
    private String headPortraitUrl;
    private String storeName;
    private String area_full_name;
    private String detail_addr;
    private String distance;
    /**
     * All the flags below read false unless something sets them.
     */
    private boolean is_vip;
    private boolean is_jpcq;
    private boolean is_spotAuthen;
    private boolean is_corpAuthen;
    private boolean is_personAuthen;
    private boolean cpUser;

    public String getPrd_id() {
        return prd_id;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }

    public int getUpperCategoryId() {
        return upperCategoryId;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_min() {
        return price_min;
    }

    public String getPrice_max() {
        return price_max;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getSupplyAmount() {
        return supplyAmount;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public Date getDate_start() {
        return date_start;
    }

    public Date getDate_end() {
        return date_end;
    }

    public String getDate() {
        return date;
    }

    public String getPublishRelativeDate() {
        return publishRelativeDate;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public ArrayList<CategorySpecDto> getCategorySpecList() {
        return categorySpecList;
    }

    public ArrayList<ChoiceSpecList> getSpecList() {
        return specList;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getArea_full_name() {
        return area_full_name;
    }

    public String getDetail_addr() {
        return detail_addr;
    }

    public String getDistance() {
        return distance;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public boolean is_jpcq() {
        return is_jpcq;
    }

    public boolean is_spotAuthen() {
        return is_spotAuthen;
    }

    public boolean is_corpAuthen() {
        return is_corpAuthen;
    }

    public boolean is_personAuthen() {
        return is_personAuthen;
    }

    public boolean isCpUser() {
        return cpUser;
    }
}
