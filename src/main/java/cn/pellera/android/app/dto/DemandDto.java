/*
 * Holds one purchase request for display: title, amount and unit, area, audit note, quote count,
 * and int flags for VIP and status. No constructor fills the fields, and relativeDateTime is the
 * only field with a setter.
 */
package cn.pellera.android.app.dto;

/**
 * 我的采购
 */
public class DemandDto {
    private int demandId;
    private String title;
    private int amount; // 采购数量
    private String unitName;
    private String relativeDateTime;
    private int isVip;
    private int status;
    private String auditDesc; // 审核说明
    private int quotationCount; // 报价数
    private String areaFullName;

    public int getDemandId() {
        return demandId;
    }

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRelativeDateTime() {
        return relativeDateTime;
    }

    /**
     * The only setter; it lets a caller replace the relative time text after the object is built.
     */
    public void setRelativeDateTime(String relativeDateTime) {
        this.relativeDateTime = relativeDateTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getStatus() {
        return status;
    }

    public String getAuditDesc() {
        return auditDesc;
    }

    public int getQuotationCount() {
        return quotationCount;
    }

    public String getAreaFullName() {
        return areaFullName;
    }
}
