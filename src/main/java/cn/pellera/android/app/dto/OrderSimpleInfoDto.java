/*
 * Read-only order summary with ID, counterpart name, status, address, unit price, quantity, unit,
 * extra charges and thumbnail. No total is worked out here.
 */
package cn.pellera.android.app.dto;

/**
 * 订单简要信息
 */
public class OrderSimpleInfoDto {
    private String order_id;
    private String target_name;
    private int status;
    private String address;
    /**
     * The price is a double while the amount and incidentals are ints, so any total is computed by
     * the caller.
     */
    private double price;
    private int amount;
    private String unit_name;
    private int incidentals; // 其他费用
    private String thumb;

    public String getOrder_id() {
        return order_id;
    }

    public String getTarget_name() {
        return target_name;
    }

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public double getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public int getIncidentals() {
        return incidentals;
    }

    public String getThumb() {
        return thumb;
    }
}
