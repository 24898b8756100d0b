/*
 * A read-only deal record for a shop, holding title, update time, amount and unit name as strings.
 * It builds on DtoObject.
 */
package cn.pellera.android.app.dto;

/**
 * 店铺成交记录
 */
public class OrderDto extends DtoObject {
    private String title;
    private String update_time;
    private String amount;
    private String unit_name;

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit_name() {
        return unit_name;
    }
}
