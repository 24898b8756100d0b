/*
 * A titled group of Search entries, such as hot or history, with both values fixed by the
 * constructor.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 品类页的搜索分组（热门 / 历史）
 */
public class CategorySearchDto {
    private String title;
    private List<Search> list;

    public CategorySearchDto(String title, List<Search> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public List<Search> getList() {
        return list;
    }
}
