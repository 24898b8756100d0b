package cn.pellera.android.app.widget;

import cn.pellera.android.app.dto.SearchCategoryDto;

import java.util.List;

/**
 * MyAutoCompleteTextView 输入变化时向外取提示数据
 */
public interface MyAutoCompleteTextViewHelperListener {

    /**
     * @param keyStr 当前输入
     * @return 要显示的提示列表
     */
    List<SearchCategoryDto> refreshPostData(String keyStr);

    /**
     * 输入变化时重置已选中的位置
     */
    void resetMarkNum();
}
