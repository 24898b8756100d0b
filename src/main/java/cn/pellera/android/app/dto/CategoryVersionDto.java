/*
 * Carries only a category version string. toString from DtoObject renders it as JSON with the key
 * categoryVersion.
 */
package cn.pellera.android.app.dto;

/**
 * 分类版本号Dto
 */
public class CategoryVersionDto extends DtoObject {
    String categoryVersion;

    public String getCategoryVersion() {
        return categoryVersion;
    }

    public void setCategoryVersion(String categoryVersion) {
        this.categoryVersion = categoryVersion;
    }
}
