/*
 * Shows spec values in a CustomListView, putting each value's text in an item_spec row and marking
 * rows whose value is in the chosen list as selected. The constructor and setDatas both store the
 * lists and then trim the list view's children down to the data size. That trim records the child
 * count in a shared field, and getView later compares positions against it.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.SpecValueDto;
import cn.pellera.android.app.widget.CustomListView.CustomAdapter;
import cn.pellera.android.app.widget.CustomListView.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class SpecAdapter extends CustomAdapter {

    private Context mContext;

    private List<SpecValueDto> mSpecList;
    /**
     * Values shown as selected; getView tests membership with contains, so the result depends on
     * SpecValueDto's equals.
     */
    private List<SpecValueDto> choose;
    private CustomListView customListView;
    /**
     * Child count of the list view at the last trim, read before any children are removed.
     */
    private int count;

    public SpecAdapter(Context context, List<SpecValueDto> specValues, CustomListView customListView,
                       List<SpecValueDto> choose) {
        this.customListView = customListView;

        this.mContext = context;

        // Null arguments become empty lists, so getCount and getView never dereference null.
        if (choose == null) this.choose = new ArrayList<SpecValueDto>();
        else this.choose = choose;

        if (specValues != null) {
            this.mSpecList = specValues;
        } else this.mSpecList = new ArrayList<SpecValueDto>();
        checkChildCount();
    }

    public void setDatas(List<SpecValueDto> specValues, List<SpecValueDto> choose) {

        if (specValues != null) {
            this.mSpecList = specValues;
        }

        // A null or empty choose leaves the previous selection in place rather than clearing it.
        if (choose != null && !choose.isEmpty()) {
            this.choose = choose;
        }
        checkChildCount();
        notifyDataSetChanged();
    }

    private void checkChildCount() {

        if (customListView == null) return;
        count = customListView.getChildCount();

        // drop the child views beyond the current data size
        int currentCount = mSpecList.size();
        if (currentCount < count) {
            for (int i = currentCount; i < count; i++) {

                // Removes at the same index on each pass because later children shift down; with 5
                // children and 3 items, index 3 is removed twice.
                customListView.removeViewAt(currentCount);

            }
        }
    }

    @Override
    public int getCount() {
        return mSpecList.size();
    }

    @Override
    public SpecValueDto getItem(int i) {
        return mSpecList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            // The cast requires mContext to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_spec, viewGroup, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_spec);
        SpecValueDto dto = getItem(i);
        tv.setText(dto.getValue());

        if (choose.contains(dto)) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }

        // Positions below the recorded child count return null; only positions at or past it
        // return the bound view.
        if (i < count) return null;
        else
            return convertView;
    }

    /**
     * Returns the stored list itself, so callers that change it also change what getView marks as
     * selected.
     */
    public List<SpecValueDto> getChoose() {
        return choose;
    }
}
