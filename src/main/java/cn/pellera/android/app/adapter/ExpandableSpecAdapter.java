/*
 * Drives an expandable list in which each group is a spec category and its one child is a list of
 * that category's values that the user toggles on and off. The chosen values live in
 * newChoiceList, which holds one ChoiceSpecList per spec id with the chosen value ids. Each time a
 * child is bound, getChildView rebuilds that child's chosen values from this state through
 * getChosenValues and select. Its click handler then updates both the child adapter's choose list
 * and newChoiceList, through addToList and deleteChoice. getChoiceList hands the resulting state
 * to the caller.
 */
package cn.pellera.android.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.ChoiceSpecActivity;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.ChoiceSpecList;
import cn.pellera.android.app.dto.SpecValueDto;
import cn.pellera.android.app.widget.CustomListView.CustomListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpandableSpecAdapter extends BaseExpandableListAdapter {

    /**
     * Category list backing the groups; the constructor and setData keep it non-null.
     */
    private ArrayList<CategorySpecDto> mList;
    /**
     * Selection state, kept by reference, so changes made here also show in the list the caller
     * passed in.
     */
    private ArrayList<ChoiceSpecList> newChoiceList;
    private LayoutInflater inflater;
    private ChoiceSpecActivity activity;

    public ExpandableSpecAdapter(LayoutInflater inflater, ChoiceSpecActivity activity, ArrayList<CategorySpecDto> list,ArrayList<ChoiceSpecList> choiceList) {
        this.inflater = inflater;
        this.activity = activity;
        if (list == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = list;
        }
        if (choiceList == null)
            newChoiceList = new ArrayList<>();
        else
            newChoiceList = choiceList;

    }

    /**
     * A null response keeps the current data but still refreshes the view.
     */
    public void setData(ArrayList<CategorySpecDto> response) {
        if (response != null)
            this.mList = response;
        notifyDataSetChanged();
    }

    public ArrayList<ChoiceSpecList> getChoiceList() {
        return this.newChoiceList;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when there is no recycled one to reuse.
            convertView = inflater.inflate(R.layout.item_categoty_content, null);
        }
        // The cast relies on the child layout's root being a CustomListView.
        CustomListView specList = (CustomListView) convertView;
        final List<SpecValueDto> specValueList = mList.get(groupPosition).getSpecValueList();
        final int specId = mList.get(groupPosition).getSpecId();
        SpecAdapter specAdapter;
        // This is null when the spec has no entry in newChoiceList yet.
        List<SpecValueDto> choose = getChosenValues(specId, specValueList);
        // A recycled child already has a SpecAdapter, so its data is swapped in instead of
        // building a new adapter.
        if (specList.getMyCustomAdapter() != null) {
            specAdapter = (SpecAdapter) specList.getMyCustomAdapter();
            specAdapter.setDatas(specValueList, choose);
        } else {
            specAdapter = new SpecAdapter(activity, specValueList, specList, choose);
            specList.setAdapter(specAdapter);
        }
        // The listener is set again on every bind so that it captures this group's specValueList
        // and specId; otherwise a reused view would act on its previous group.
        specList.setOnItemClickListener(new cn.pellera.android.app.widget.CustomListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpecValueDto specValueDto = specValueList.get(position);
                // A click on a chosen value unselects it in both the adapter and newChoiceList;
                // any other click selects it.
                if (specAdapter.getChoose().contains(specValueDto)) {
                    specAdapter.getChoose().remove(specValueDto);
                    // Integer.valueOf makes this remove the matching value rather than the element
                    // at that index; for example, value id 5 removes the entry 5, not the sixth
                    // element.
                    select(specId).remove(Integer.valueOf(specValueDto.getSpecValueId()));
                    specAdapter.notifyDataSetChanged();
                    // Once the last value is unselected, the spec's entry is dropped, so select
                    // returns null for it again.
                    if (specAdapter.getChoose().isEmpty()) {
                        deleteChoice(specId);
                    }
                } else {
                    specAdapter.getChoose().add(specValueDto);
                    addToList(specId, specValueDto.getSpecValueId(), specAdapter);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_title, null);
        }
        CategorySpecDto bean = mList.get(groupPosition);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(bean.getName());
        return convertView;
    }

    /**
     * 必须重写
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * 必须重写
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has a single child row that shows the whole value list, or no child when the
        // category has no values.
        return mList.get(groupPosition).getSpecValueList().size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Removes every entry whose spec id matches, using the iterator so the removal is made during
     * iteration.
     */
    private void deleteChoice(int specId) {
        Iterator<ChoiceSpecList> iterator = newChoiceList.iterator();
        while (iterator.hasNext()) {
            ChoiceSpecList list = iterator.next();
            if (specId == list.getSpecId()) {
                iterator.remove();
            }
        }
    }

    /**
     * The value is appended to the first entry for the spec, or a new entry is created. For
     * example, choosing 7 and then 9 for spec 3 gives one entry, 3 with [7, 9]. No duplicate check
     * is done here; the click handler only calls this method for values that are not already
     * chosen.
     */
    private void addToList(int specId, int specValueId, SpecAdapter specAdapter) {
        ChoiceSpecList l = null;
        for (ChoiceSpecList choiceSpecList : newChoiceList) {
            if (choiceSpecList.getSpecId() == specId) {
                l = choiceSpecList;
                break;
            }
        }
        if (l == null) {
            l = new ChoiceSpecList();
            l.setSpecId(specId);
            ArrayList<Integer> iList = new ArrayList<>();
            iList.add(specValueId);
            l.setSpecValueIdList(iList);
            newChoiceList.add(l);

        } else {
            l.getSpecValueIdList().add(specValueId);
        }
        specAdapter.notifyDataSetChanged();

    }

    /**
     * 获取已经选中的规格列表
     *
     * @param specId        规格id
     * @param specValueList 规格值列表
     * @return 选中的规格值，该规格未选择时为 null
     */
    private List<SpecValueDto> getChosenValues(int specId, List<SpecValueDto> specValueList) {
        List<Integer> select = select(specId);
        if (select == null)
            return null;
        List<SpecValueDto> list = new ArrayList<>();
        // Keeps the order of specValueList, not the order in which the values were picked.
        for (int i = 0; i < specValueList.size(); i++) {
            SpecValueDto dto = specValueList.get(i);
            if (isThis(select, dto.getSpecValueId())) {
                list.add(dto);
            }

        }
        return list;
    }

    /**
     * Linear scan; each Integer is unboxed for the int comparison.
     */
    private boolean isThis(List<Integer> select, int specValueId) {
        for (Integer integer : select)
            if (specValueId == integer) {
                return true;
            }
        return false;
    }

    /**
     * Returns the live id list, so removing from it changes the stored selection, or returns null
     * when the spec has no entry.
     */
    private List<Integer> select(int specId) {
        for (ChoiceSpecList list : newChoiceList)
            if (specId == list.getSpecId()) {
                return list.getSpecValueIdList();
            }
        return null;
    }
}
