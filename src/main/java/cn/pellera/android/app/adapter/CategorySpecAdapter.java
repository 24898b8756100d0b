/*
 * Feeds a ListView of category specification rows in one of two modes, chosen by the choice flag.
 * With choice true it lists every CategorySpecDto in mList, shows the values picked for each, and
 * opens ChoiceSpecActivity on tap. With choice false it lists the ChoiceSpecList entries in
 * choiceList as read-only name and value rows. Both modes turn selected value ids into text by
 * finding each id in the matching spec's SpecValueDto list and joining the values with commas.
 * getCount, getItem, the row binders and setDivier all read whichever list the flag selects, so
 * the flag and the lists must change together.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.ChoiceSpecActivity;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.ChoiceSpecList;
import cn.pellera.android.app.dto.SpecValueDto;
import cn.pellera.android.app.util.ClickDelayUtils;

import java.util.ArrayList;
import java.util.List;

/* *************************************************
 * 商品、技术需求所属分类，分类规格参数Adapter
 * **************************************************
 */
public class CategorySpecAdapter extends BaseAdapter {

    /**
     * Every spec of the category with its possible values; in choice mode it gives one row per
     * spec, and in the other mode it is the lookup table for names and values.
     */
    private ArrayList<CategorySpecDto> mList;
    /**
     * Picked value ids grouped by spec id; when choice is false it gives one row per entry.
     */
    private ArrayList<ChoiceSpecList> choiceList;//所选择的规格
    private Context mContext;
    /**
     * True means one row per entry of mList; false means one row per entry of choiceList.
     */
    private boolean choice;//是列表还是已选列表

    /**
     * Null lists become new empty lists, so the other methods need no null checks. A non-null list
     * is kept by reference, not copied, so the caller's later changes appear on the next
     * notifyDataSetChanged.
     */
    public CategorySpecAdapter(Context context,ArrayList<CategorySpecDto> list,ArrayList<ChoiceSpecList> list1,boolean choice){
        mContext = context;
        this.choice = choice;
        if (list == null){
            mList = new ArrayList<>();
        }else{
            mList = list;
        }
        if (list1 == null){
            choiceList = new ArrayList<>();
        }else{
            choiceList = list1;
        }
    }

    /**
     * A null list clears the list the adapter holds in place, and that may be a list a caller
     * passed earlier. A non-null list replaces the reference. The view refreshes once, after the
     * flag and both lists are set.
     */
    public void setDatas(ArrayList<CategorySpecDto> list,ArrayList<ChoiceSpecList> list1,boolean choice){
        this.choice = choice;
        if (list == null){
            mList.clear();
        }else{
            mList = list;
        }
        if (list1 == null){
            choiceList.clear();
        }else{
            choiceList = list1;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the selections and leaves mList and the mode unchanged. Unlike the
     * three-argument form, a null list swaps in a new empty list instead of clearing the old one.
     */
    public void setDatas(ArrayList<ChoiceSpecList> list){
        if (list == null){
            choiceList = new ArrayList<>();
        }else{
            choiceList = list;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count and the item must come from the same list that getView binds from, so both
        // switch on choice.
        return choice?mList.size():choiceList.size();
    }

    @Override
    public Object getItem(int i) {
        return choice?mList.get(i):choiceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // The cast needs the adapter to be built with an Activity context. Inflating against
            // parent with attachToRoot false keeps the row's layout params.
            convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_spec_list,parent,false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.divier0 = convertView.findViewById(R.id.divier0);
            holder.divier1 = convertView.findViewById(R.id.divier1);
            holder.divier2 = convertView.findViewById(R.id.divier2);
            holder.right = (ImageView) convertView.findViewById(R.id.right);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The mode picks the binder: choice mode reads mList by position, and the other mode reads
        // choiceList.
        if (choice){
            setChoiceText(position, holder);
        }else{
            setText(position, holder);
        }
        setDivier(position, holder);
        return convertView;
    }

    /**
     * For each selection entry with this spec id, every chosen value id is matched against dto's
     * values, and each hit is appended with a separator. For example, hits Red and Blue give "Red,
     * Blue, "; trim drops the trailing space and substring drops the last comma, leaving "Red,
     * Blue". An empty result is returned unchanged.
     */
    private String getText(int id,CategorySpecDto dto){
        StringBuffer value = new StringBuffer();
        if (choiceList == null) return value.toString();
        for (ChoiceSpecList d : choiceList){//已选列表
            if (d.getSpecId() == id){
                for (int i : d.getSpecValueIdList()){//规格ID
                    for (SpecValueDto valDto : dto.getSpecValueList()){
                        if (i == valDto.getSpecValueId()){
                            value.append(valDto.getValue());
                            value.append(", ");
                        }
                    }
                }
            }
        }
        String s = value.toString().trim();
        return TextUtils.isEmpty(s) ? s:s.substring(0,s.length() - 1);
    }

    //已选择规格文本设置
    private void setChoiceText(int position, ViewHolder holder) {
        CategorySpecDto dto = mList.get(position);
        String name = dto.getName();
        int id = dto.getSpecId();

        holder.name.setText(name);
        holder.right.setVisibility(View.VISIBLE);
        // With no matching selection, the value is blanked and the hint asks the user to pick.
        // setText("") is needed because a recycled row may still show another spec's text.
        if (choiceList.size() > 0){
            String text = getText(id, dto);
            if (!TextUtils.isEmpty(text)){
                holder.value.setText(text);
            }else{
                holder.value.setText("");
                holder.value.setHint("请选择" + name);
            }
        }else{
            holder.value.setText("");
            holder.value.setHint("请选择" + name);
        }

        // The listener reads mList and choiceList at tap time, so it sends whatever lists the
        // adapter holds then. Taps flagged by ClickDelayUtils.isFastDoubleClick are ignored. The
        // picked result returns to the host activity's onActivityResult with request code 333.
        holder.value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDelayUtils.isFastDoubleClick()){
                    Intent intent = new Intent(mContext,ChoiceSpecActivity.class);
                    intent.putParcelableArrayListExtra("specList",mList);
                    intent.putParcelableArrayListExtra("choiceList",choiceList);
                    ((Activity)mContext).startActivityForResult(intent, 333);
                }
            }
        });
    }

    private void setText(int position, ViewHolder holder){
        // The first spec in mList with the same id gives the row's name, and each chosen value id
        // takes the first matching value in that spec.
        ChoiceSpecList dto = choiceList.get(position);
        int id = dto.getSpecId();
        List<Integer> idList = dto.getSpecValueIdList();

        holder.right.setVisibility(View.GONE);
        // Cleared first, so a selection whose spec id is not in mList shows an empty name instead
        // of a recycled row's text.
        holder.name.setText("");
        StringBuffer value = new StringBuffer();
        for(CategorySpecDto sp : mList){
            if (id == sp.getSpecId()){
                holder.name.setText(sp.getName());
                List<SpecValueDto> specValueList = sp.getSpecValueList();
                for (int i : idList){
                    for (SpecValueDto d : specValueList){
                        if (i == d.getSpecValueId()){
                            value.append(d.getValue());
                            value.append(", ");
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Uses the same trim-and-cut as getText, so "S, M, " becomes "S, M".
        String s = value.toString().trim();
        s = TextUtils.isEmpty(s) ? s:s.substring(0,s.length() - 1);
        holder.value.setText(s);
    }

    /**
     * The last row of the active list shows only divier2. Other rows show divier0 in choice mode
     * or divier1 otherwise. Every branch sets all three dividers, so a recycled row never keeps an
     * old one.
     */
    private void setDivier(int position, ViewHolder holder){
        if (choice?(position == mList.size() - 1):(position == choiceList.size() - 1)){
            holder.divier0.setVisibility(View.GONE);
            holder.divier1.setVisibility(View.GONE);
            holder.divier2.setVisibility(View.VISIBLE);
        }else{
            holder.divier2.setVisibility(View.GONE);
            if (choice){
                holder.divier0.setVisibility(View.VISIBLE);
                holder.divier1.setVisibility(View.GONE);
            }else{
                holder.divier0.setVisibility(View.GONE);
                holder.divier1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the row's child views, found once at inflation and stored as the row's tag.
     */
    static class ViewHolder{
        TextView name;
        TextView value;
        View divier0;
        View divier1;
        View divier2;
        ImageView right;
    }
}
