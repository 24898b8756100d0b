/*
 * Read-only holder for a price-trend curve: a list of curve points plus the highest and lowest
 * price, as doubles. No code here writes these fields.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 价格走势曲线
 */
public class PriceTrendCurveDto {
    private List<TrendCurveDto> mList;
    private double maxPrice;
    private double minPrice;

    public List<TrendCurveDto> getmList() {
        return mList;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }
}
