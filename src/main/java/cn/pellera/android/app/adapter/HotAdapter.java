/*
 * Fills a CustomListView with Search entries, showing each entry's search text in an item_category
 * row and marking one chosen position as selected. Rows already attached to the list are kept.
 * Whenever data is set, the list's child count is recorded and trimmed to the data size, and
 * getView uses that count to return views only for newer positions. setDatas and
 * setCurrentPosition both end with notifyDataSetChanged so the list redraws.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.widget.CustomListView.CustomAdapter;
import cn.pellera.android.app.widget.CustomListView.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends CustomAdapter {
    private List<Search> mHotList;
    private Context mContext;
    /**
     * The list's child count as read by checkChildCount. getView returns a view only for positions
     * at or above it.
     */
    private int count;
    /**
     * Selected position. -1 matches no row.
     */
    private int currentFilterPosition = -1;
    private CustomListView customListView;
    public HotAdapter(Context context,List<Search> hotList,CustomListView customListView){
        this.customListView = customListView;
        mContext = context;
        if(null != hotList){
            mHotList = hotList;
        }else{
            mHotList = new ArrayList<Search>();
        }
        checkChildCount();
    }

    public void setDatas(List<Search> hot){
        // A null list keeps the current data, but the child check and the refresh still run.
        if(hot != null){
            mHotList = hot;
        }
        checkChildCount();
        notifyDataSetChanged();
    }

    private void checkChildCount(){
        // 移除多出数据条数的子视图
        if (customListView != null) {
            count = customListView.getChildCount();
            int size = mHotList.size();
            if(size < count){
                // Each removal shifts the later children down, so index size is removed count -
                // size times. With 5 children and 3 items, index 3 is removed twice, which leaves
                // 3 children.
                for(int i = size; i < count; i++){
                    customListView.removeViewAt(size);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return mHotList.size();
    }

    @Override
    public Search getItem(int i) {
        return mHotList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_category, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_search);
        tv.setText(getItem(i).getSearchContent());
        if (i == currentFilterPosition) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
        // 已有的子视图不再返回
        if (i < count) {
            return null;
        } else
            return view;
    }

    public int getCurrentPostion() {
        return currentFilterPosition;
    }

    public void setCurrentPosition(int pos) {
        currentFilterPosition = pos;
        notifyDataSetChanged();
    }
}
