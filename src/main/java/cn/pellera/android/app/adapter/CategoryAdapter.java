/*
 * Adapts a list of category records into text rows for a CustomListView and marks one row as
 * selected. When the data shrinks, surplus child views are removed from the list view directly
 * before the refresh is requested.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.MyCategoryDto;
import cn.pellera.android.app.widget.CustomListView.CustomAdapter;
import cn.pellera.android.app.widget.CustomListView.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：单列列表数据适配器
 *
 */
public class CategoryAdapter extends CustomAdapter {
    private List<MyCategoryDto> categoryList;

    private Context mContext;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int currentFilterPosition = -1;
    /**
     * Child count of customListView taken at the last check and compared against the position in
     * getView.
     */
    private int count;
    private CustomListView customListView;

    public CategoryAdapter(Context context, List<MyCategoryDto> categories, CustomListView customListView) {
        super();
        this.customListView = customListView;
        mContext = context;
        // A null list becomes an empty one, so getCount and getItem always have a list to read.
        if (categories != null) {
            categoryList = categories;
        } else {
            categoryList = new ArrayList<MyCategoryDto>();
        }
        checkChildCount();
    }

    /**
     * A null argument keeps the current list but still prunes children and refreshes.
     */
    public void setDatas(List<MyCategoryDto> categories){
        if(categories != null){
            this.categoryList = categories;
        }
        checkChildCount();
        this.notifyDataSetChanged();
    }

    /**
     * Removing at the fixed index size on each pass drops every child past the data. With 3 items
     * and 5 children, index 3 is removed twice, leaving 3 children.
     */
    private void checkChildCount() {
        if(customListView!=null){
            count = customListView.getChildCount();
            int size = categoryList.size();
            if(size < count){
                for (int i = size; i < count; i++) {
                    customListView.removeViewAt(size);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return categoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =
                ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_category, viewGroup, false);
        }

        TextView tv = (TextView) view.findViewById(R.id.tv_search);
        // Each item must have a non-null name, since the name is trimmed for display.
        tv.setText(categoryList.get(i).getName().trim());

        if (i == currentFilterPosition) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }

        if(i<count){
            return null;
        }

        return view;
    }

    public int getCurrentPostion() {
        return currentFilterPosition;
    }

    /**
     * Setting a position redraws the list, so the old row loses the selected state and the new row
     * gains it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentFilterPosition = currentPosition;
        this.notifyDataSetChanged();
    }
}
