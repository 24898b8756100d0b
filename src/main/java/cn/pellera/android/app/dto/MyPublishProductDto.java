/*
 * Summarizes one supply listing for lists: id, title, price and spec as text, thumbnail, area,
 * dates and distance, audit note and status. It also holds boolean badges for VIP and several
 * kinds of authentication. Every field is read-only except relativeDateTime, and anything else the
 * object does comes from DtoObject.
 */
package cn.pellera.android.app.dto;

/**
 * 货源简要信息
 */
public class MyPublishProductDto extends DtoObject {
    private int prd_id;
    private String title;
    /**
     * price and distance are Strings, so this class shows them as given and never parses them as
     * numbers.
     */
    private String price;
    private String thumbnail;
    private String area_name;
    private String relativeDateTime;
    private String date;
    private String distance;
    private String productDesc;
    private String spceValue; // 规格
    private String auditDesc;
    private int status;
    private boolean is_vip;
    private boolean is_jpcq;
    private boolean cpUser;
    private boolean sportAuthen;
    private boolean corpAuthen;
    private boolean personAuthen;

    public int getPrd_id() {
        return prd_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getRelativeDateTime() {
        return relativeDateTime;
    }

    public void setRelativeDateTime(String relativeDateTime) {
        this.relativeDateTime = relativeDateTime;
    }

    public String getDate() {
        return date;
    }

    public String getDistance() {
        return distance;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getSpceValue() {
        return spceValue;
    }

    public String getAuditDesc() {
        return auditDesc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Getter names follow the field names as they stand, getIs_vip and is_jpcq, so callers must
     * use these exact forms.
     */
    public boolean getIs_vip() {
        return is_vip;
    }

    public boolean is_jpcq() {
        return is_jpcq;
    }

    public boolean isCpUser() {
        return cpUser;
    }

    public boolean isSportAuthen() {
        return sportAuthen;
    }

    public boolean isCorpAuthen() {
        return corpAuthen;
    }

    public boolean isPersonAuthen() {
        return personAuthen;
    }
}
