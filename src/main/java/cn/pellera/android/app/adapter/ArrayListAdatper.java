/*
 * Base adapter that holds its rows in a List<T> and supplies the count, item and ID. Subclasses
 * only add getView.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据的 Adapter 基类，子类只需实现 getView
 */
public abstract class ArrayListAdatper<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public ArrayListAdatper(Context context) {
        // The one-argument constructor starts with an empty ArrayList.
        this(context, new ArrayList<T>());
    }

    public ArrayListAdatper(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<T> list) {
        // Stores the given list reference itself and redraws.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
