/*
 * Shows area names in one list that can hold either provinces or cities. setData swaps the whole
 * list between levels, and getView checks each item's type to choose which getName to call. Items
 * are held as untyped Objects, so no element type is enforced.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;

import java.util.List;

/**
 * 选择产地的列表：先列省份，选中省份后列该省的城市
 */
public class SelectProduceAreaAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A wildcard list lets the same adapter hold Province or City rows.
     */
    private List<?> mList;

    public SelectProduceAreaAdapter(Context context, List<?> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<?> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused and only its text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.item_text);
        Object item = getItem(position);
        // The runtime type decides which getter supplies the name, so a list may even mix
        // provinces and cities.
        if (item instanceof Province) {
            nameText.setText(((Province) item).getName());
        } else if (item instanceof City) {
            nameText.setText(((City) item).getName());
        }
        return convertView;
    }
}
