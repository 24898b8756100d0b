/*
 * Click callback for CustomListView items, with the same signature as
 * AdapterView.OnItemClickListener, so its parent argument is always null here.
 */
package cn.pellera.android.app.widget.CustomListView;

import android.view.View;
import android.widget.AdapterView;

/**
 * CustomListView 的子项点击监听（parent 为 null）
 */
public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
