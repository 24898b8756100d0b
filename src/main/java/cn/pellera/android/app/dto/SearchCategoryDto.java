/*
 * Result of a category search, pairing a matched category with its parent category. The
 * four-argument constructor is the only way to set the fields, and there are no setters.
 */
package cn.pellera.android.app.dto;

/**
 * 品类搜索的匹配结果
 */
public class SearchCategoryDto {
    private int upperCategoryId;
    private String upperName; // 上级品类名称
    private int categoryId;
    private String name;

    public SearchCategoryDto(int upperCategoryId, String upperName, int categoryId, String name) {
        this.upperCategoryId = upperCategoryId;
        this.upperName = upperName;
        this.categoryId = categoryId;
        this.name = name;
    }

    public int getUpperCategoryId() {
        return upperCategoryId;
    }

    public String getUpperName() {
        return upperName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns just the name, so any widget that renders items through toString shows the category
     * name; a null name yields null.
     */
    @Override
    public String toString() {
        return name;
    }
}
