/*
 * Read-only market quote row with category name, price and volume, all kept as strings.
 */
package cn.pellera.android.app.dto;

/**
 * 市场行情
 */
public class IndustryDto {
    private String categoryName;
    private String price;
    private String volume; // 成交量

    public String getCategoryName() {
        return categoryName;
    }

    public String getPrice() {
        return price;
    }

    public String getVolume() {
        return volume;
    }
}
