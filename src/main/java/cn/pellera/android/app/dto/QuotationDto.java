/*
 * Carries one purchase demand together with the user's own published products that can be offered
 * as a quote against it. The demand part is its id, category, amount with unit, buyer name,
 * address and description. All fields are read through getters only.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 报价准备数据（采购信息及我的货源）
 */
public class QuotationDto extends DtoObject {
    private int demandId;
    private String categoryName;
    /**
     * Kept as a string, so no numeric parsing or rounding happens here; the unit is separate in
     * unitName.
     */
    private String amount; // 采购数量
    private String unitName;
    private String displayName; // 采购方
    private String userAddress;
    private String demandDesc;
    private List<MyPublishProductDto> productList; // 可用于报价的货源

    public int getDemandId() {
        return demandId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getDemandDesc() {
        return demandDesc;
    }

    public List<MyPublishProductDto> getProductList() {
        return productList;
    }
}
