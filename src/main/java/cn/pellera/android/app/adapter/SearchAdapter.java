/*
 * Lists search terms in one of two modes fixed at construction. With local true it shows the
 * strings of mList, each with a delete icon that asks the SearchActivity to remove that entry.
 * With local false it shows the search content of the Search items in mHotList, with the icon
 * hidden. getCount, getItem and getView all read whichever list the flag selects.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SearchActivity;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.util.ClickDelayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private List<Search> mHotList;
    private Boolean local = true;

    public SearchAdapter(Context context, List<String> list, List<Search> hotList, boolean local) {
        mContext = context;
        this.local = local;

        // Null lists are replaced by empty ones, so getCount returns 0 instead of throwing.
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<>();
        }

        if (hotList != null) {
            mHotList = hotList;
        } else {
            mHotList = new ArrayList<>();
        }
    }

    /**
     * A null argument keeps the current list, but the list view is still told to refresh.
     */
    public void setLocalData(List<String> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return local ? mList.size() : mHotList.size();
    }

    @Override
    public Object getItem(int position) {
        return local ? mList.get(position) : mHotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Casting mContext to Activity for its inflater means the adapter needs an Activity
            // context, and the delete handler below needs a SearchActivity specifically.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_search, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_search);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_delete);

        if (local) {
            iv.setVisibility(View.VISIBLE);
            tv.setText(mList.get(position));

            // The handler is attached on every getView call, so a recycled row deletes the
            // position it now shows rather than the one it was created for.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ClickDelayUtils.isFastDoubleClick()) {
                        SearchActivity activity = (SearchActivity) mContext;
                        activity.delete(position);
                    }
                }
            });
        } else {
            iv.setVisibility(View.GONE);
            tv.setText(mHotList.get(position).getSearchContent()+"");
        }

        return convertView;
    }

}
