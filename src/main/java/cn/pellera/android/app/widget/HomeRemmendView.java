/*
 * Home-screen block that inflates the recommended-supply layout, binds its MyListView to a
 * RecommendAdapter that starts with an empty list, and lets callers pass in a list of
 * MyPublishProductDto through setData.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.RecommendAdapter;
import cn.pellera.android.app.dto.MyPublishProductDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 推荐货源列表
 */
public class HomeRemmendView extends LinearLayout {

    private RecommendAdapter adapter;

    public HomeRemmendView(Context context) {
        super(context);
        init(context);
    }

    public HomeRemmendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.home_item_recommend, null);
        MyListView listView = (MyListView) view.findViewById(R.id.home_recommend_list);
        // The list gets an adapter before any data arrives; both constructors run init, so adapter
        // is set by the time setData can be called.
        adapter = new RecommendAdapter(context, new ArrayList<MyPublishProductDto>());
        listView.setAdapter(adapter);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<MyPublishProductDto> list) {
        adapter.setData(list);
    }
}
