/*
 * Shows each CategorySearchDto as an expandable group: the group row is its title, and its single
 * child row is a CustomListView that shows every Search of the group as tags through a HotAdapter.
 * One tag across all groups is remembered as selected in selectedGroup and selectedChild. A tap
 * stores that tag and rebuilds the rows so only it is highlighted, then acts on its Search. With
 * ChooseCategory set, the tap ends the host Activity and returns the category as its result;
 * otherwise it opens SearchListActivity for that category.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.dto.CategorySearchDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.widget.CustomListView.CustomListView;
import cn.pellera.android.app.widget.CustomListView.OnItemClickListener;

import java.util.List;

/**
 * 品类页的“热门”/“历史”列表：每组一个标题，组内是一排搜索标签
 */
public class ExpandableHotAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<CategorySearchDto> mList;
    /**
     * A value of -1 in selectedGroup and selectedChild means no tag is highlighted; setData resets
     * both to it.
     */
    int selectedGroup = -1;
    int selectedChild = -1;
    /**
     * When true, a tap finishes the host Activity with the chosen category as its result; when
     * false, a tap opens a search instead.
     */
    boolean ChooseCategory;

    public ExpandableHotAdapter(LayoutInflater inflater, Activity activity, List<CategorySearchDto> mList, boolean ChooseCategory) {
        this.inflater = inflater;
        this.activity = activity;
        this.mList = mList;
        this.ChooseCategory = ChooseCategory;
    }

    /**
     * A null list keeps the current data, but the selection is still cleared and the view
     * refreshed.
     */
    public void setData(List<CategorySearchDto> mList) {
        if (mList != null) {
            this.mList = mList;
        }
        selectedGroup = -1;
        selectedChild = -1;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_categoty_content, null);
        }
        final CustomListView hotList = (CustomListView) convertView;
        final List<Search> searchList = mList.get(groupPosition).getList();
        HotAdapter hotAdapter;
        // A recycled row keeps its HotAdapter, so only the data is swapped; a new row gets a new
        // adapter bound to that list.
        if (hotList.getMyCustomAdapter() != null) {
            hotAdapter = (HotAdapter) hotList.getMyCustomAdapter();
            hotAdapter.setDatas(searchList);
        } else {
            hotAdapter = new HotAdapter(activity, searchList, hotList);
            hotList.setAdapter(hotAdapter);
        }
        // Only the selected group's row receives the selected index; every other group gets -1, so
        // a reused row drops an old highlight.
        if (groupPosition == selectedGroup) {
            hotAdapter.setCurrentPosition(selectedChild);
        } else {
            hotAdapter.setCurrentPosition(-1);
        }
        hotList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selection is stored and the list refreshed before the tap is acted on, so
                // the highlight is set even when the tap finishes the Activity.
                dataChange(groupPosition, arg2);
                onItemViewClick(searchList.get(arg2));
            }
        });
        return convertView;
    }

    private void dataChange(int pos1, int pos2) {
        selectedGroup = pos1;
        selectedChild = pos2;
        notifyDataSetChanged();
    }

    // 选择品类时返回所选品类，否则按该条搜索去搜索列表
    private void onItemViewClick(Search search) {
        if (ChooseCategory) {
            Intent data = new Intent();
            data.putExtra("categoryName", search.getSearchContent());
            data.putExtra("categoryID", search.getSearchIds());
            data.putExtra("upperCategoryId", search.getUpperCategoryId());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            Intent goTo = new Intent(activity, SearchListActivity.class);
            goTo.putExtra("categoryName", search.getSearchContent());
            goTo.putExtra("categoryID", search.getSearchIds());
            activity.startActivity(goTo);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Search> searchList = mList.get(groupPosition).getList();
        // Each group has exactly one child row that carries all of its tags; a null or empty list
        // gives 0, so the group shows only its title.
        return searchList != null && searchList.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_title, null);
        }
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(mList.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; the inner list's item listener takes the taps.
        return false;
    }
}
