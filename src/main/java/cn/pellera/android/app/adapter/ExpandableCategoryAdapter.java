/*
 * Drives a two-level category picker for CategoryActivity. Each group row shows a top-level
 * category's name. A group with children gets one child row: a CustomListView whose
 * CategoryAdapter lists all those children. selectedGroup and selectedChild record the last tapped
 * child across all groups, and each child view binds from them so only that entry is marked
 * current. A tap records the selection; then onItemViewClick opens CategoryInfoActivity for a
 * category with children. For a leaf, it returns the category as the activity result when
 * ChooseCategory is true, or opens SearchListActivity otherwise.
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
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.activity.CategoryInfoActivity;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.dto.MyCategoryDto;
import cn.pellera.android.app.widget.CustomListView.CustomListView;
import cn.pellera.android.app.widget.CustomListView.OnItemClickListener;

import java.util.List;

public class ExpandableCategoryAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private CategoryActivity activity;
    private List<MyCategoryDto> mList;
    /**
     * Group and child index of the last tapped entry; -1 means nothing is selected.
     */
    int selectedGroup = -1;
    int selectedChild = -1;
    /**
     * When true, a leaf tap returns a result instead of opening search. Along with Unlimited and
     * isShowTotal, it is forwarded to CategoryInfoActivity.
     */
    boolean ChooseCategory;
    boolean Unlimited;
    boolean isShowTotal;


    public ExpandableCategoryAdapter(LayoutInflater inflater, CategoryActivity activity, List<MyCategoryDto> mList, boolean ChooseCategory, boolean Unlimited,boolean isShowTotal) {
        this.inflater = inflater;
        this.activity = activity;
        this.mList = mList;
        this.ChooseCategory=ChooseCategory;
        this.Unlimited=Unlimited;
        this.isShowTotal = isShowTotal;
    }

    /**
     * Both indices reset to -1 even for a null argument, which keeps the current list.
     */
    public void setData(List<MyCategoryDto> mList){
        if(mList!=null){
            this.mList=mList;
        }
        selectedGroup = -1;
        selectedChild = -1;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child or group objects are exposed, since the views read mList directly. Every id is
        // 0, and hasStableIds returns false.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if(convertView==null){
            // The layout root must be a CustomListView, because convertView is cast to one below.
            convertView = inflater.inflate(R.layout.item_categoty_content, null);
        }
        final CustomListView categoryList= (CustomListView) convertView;
        final List<MyCategoryDto> childrenList = mList.get(groupPosition).getChildren();
        CategoryAdapter categoryAdapter = null;
        // A recycled list keeps its CategoryAdapter and only receives this group's children; a
        // fresh list gets a new adapter bound to it.
        if (categoryList.getMyCustomAdapter() != null) {
            categoryAdapter = (CategoryAdapter) categoryList.getMyCustomAdapter();
            categoryAdapter.setDatas(childrenList);
        } else {
            categoryAdapter = new CategoryAdapter(activity, childrenList, categoryList);
            categoryList.setAdapter(categoryAdapter);
        }
        // Only the selected group passes selectedChild on. Every other group passes -1, so at most
        // one entry is marked across all groups.
        if (groupPosition == selectedGroup) {
            categoryAdapter.setCurrentPosition(selectedChild);
        } else {
            categoryAdapter.setCurrentPosition(-1);
        }
        // Set on every bind so the listener uses this group's position and children; arg2 is the
        // tapped index in childrenList.
        categoryList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                // The selection is recorded and the groups redrawn before navigation starts.
                dataChange(groupPosition, arg2);
                onItemViewClick(childrenList.get(arg2));
            }
        });
        return convertView;
    }

    /**
     * notifyDataSetChanged rebinds every child view, which moves the mark to the newly tapped
     * entry.
     */
    public void dataChange(int pos1,int pos2){
        selectedGroup = pos1;
        selectedChild = pos2;
        notifyDataSetChanged();
    }

    private void onItemViewClick(MyCategoryDto cate){
        // A category with a non-empty child list opens CategoryInfoActivity with request code
        // 10000. It passes the three flags, the children, the category's name, and its own id as
        // upperCategoryId.
        if (cate.getChildren()!=null&&!cate.getChildren().isEmpty()){
            Intent goTo = new Intent(activity, CategoryInfoActivity.class);
            goTo.putExtra("ChooseCategory", ChooseCategory);
            goTo.putExtra("Unlimited", Unlimited);
            goTo.putParcelableArrayListExtra("childrenList",cate.getChildren());
            goTo.putExtra("parentName", cate.getName());
            goTo.putExtra("IsShowTotal", isShowTotal);
            // 上级目录的ID
            goTo.putExtra("upperCategoryId", cate.getCategoryId());
            activity.startActivityForResult(goTo, 10000);
        }else{
            // In choose mode a leaf sends its name and id back with RESULT_OK and closes the
            // screen; upperCategoryId carries the leaf's own id here too.
            if (ChooseCategory){
                Intent data = new Intent();
                data.putExtra("categoryName", cate.getName());
                data.putExtra("categoryID", cate.getCategoryId());
                data.putExtra("upperCategoryId", cate.getCategoryId());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }else {
                Intent goTo = new Intent(activity, SearchListActivity.class);
                goTo.putExtra("categoryID", cate.getCategoryId());
                activity.startActivity(goTo);
            }
        }
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Returns 1 or 0, not the child count, because all children share one embedded list row. A
        // group without children has no child row to expand into.
        return mList.get(groupPosition).getChildren().size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return null;
    }
    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public void onGroupCollapsed(final int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(final int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled group view is reused, and only its title text is reset.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_category_title, null);
        }
        MyCategoryDto myCategoryDto=mList.get(groupPosition);
        ((TextView)convertView.findViewById(R.id.txtTitle)).setText(myCategoryDto.getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Child rows are not selectable in the ExpandableListView; the embedded list's own
        // listener handles taps.
        return false;
    }
}
