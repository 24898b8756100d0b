/*
 * Wraps a list of Search entries, which its only getter returns as is.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 * 热门搜索
 */
public class SearchHotDto {
    private List<Search> list;

    public List<Search> getList() {
        return list;
    }
}
