/*
 * Base adapter for CustomListView: subclasses supply the count, items, ids and views, and
 * notifyDataSetChanged asks the list bound through setAdapter to rebuild its children from them.
 */
package cn.pellera.android.app.widget.CustomListView;

import android.view.View;
import android.view.ViewGroup;

/**
 * CustomListView 的数据适配器
 */
public abstract class CustomAdapter {

    /**
     * Set by CustomListView.setAdapter; while it is null, notifyDataSetChanged does nothing.
     */
    CustomListView customListView;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * @param convertView 该位置已有的子View（没有时为null）
     * @return 要显示的View；返回null表示沿用已有的子View
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 数据变化后刷新所属的CustomListView
     */
    public void notifyDataSetChanged() {
        if (customListView != null) {
            customListView.fillChildren();
        }
    }
}
