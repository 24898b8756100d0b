/*
 * Shows contacts in sections keyed by the first character of each name's index string and lets the
 * user tick at most count of them for an SMS. setData sorts the list with SmsSortRule and groups
 * it into indexs and groupExternalUsers. It then marks the entries passed to the constructor as
 * already selected and refreshes the list. Taps on a row or on its checkbox toggle the item's
 * isCheck flag and keep checkedList in step, refusing new picks once the limit is reached.
 * getSelection turns a section character into the flat position of that section's header, and
 * getCheckedList hands back the current picks.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.SmsDto;
import cn.pellera.android.app.pulltorefresh.PinnedHeaderListSectionedBaseAdapter;
import cn.pellera.android.app.sms.SmsSortRule;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SelectSmsPersonAdapter extends PinnedHeaderListSectionedBaseAdapter {
    /**
     * Section keys in display order, one per distinct first character; '#' collects names whose
     * index string is empty.
     */
    private ArrayList<Character> indexs;
    /**
     * Members of each section, keyed by the same characters as indexs; every key in indexs has a
     * list here.
     */
    private HashMap<Character, ArrayList<SmsDto>> groupExternalUsers;
    private Context context;
    /**
     * Largest number of entries that may be checked at once, enforced by checkSms.
     */
    private int count;
    /**
     * Entries selected before the adapter was built; they are matched to list items by mobile
     * number, not by object identity.
     */
    private ArrayList<SmsDto> smsDtos; //已选中的集合
    /**
     * Items from groupExternalUsers that are currently checked; this is the list that
     * getCheckedList returns.
     */
    private ArrayList<SmsDto> checkedList = new ArrayList<>();

    public SelectSmsPersonAdapter(Context context, int count, ArrayList<SmsDto> datas) {
        this.count = count;
        this.context = context;
        indexs = new ArrayList<>();
        groupExternalUsers = new HashMap<>();
        smsDtos = datas;
    }

    public void setData(ArrayList<SmsDto> users) {
        sortSmsDto(users);
    }


    // 给每条数据添加字母索引
    private void sortSmsDto(ArrayList<SmsDto> users) {
        indexs.clear();
        groupExternalUsers.clear();
        if (users.size() > 0) {
            // Sorting first means each section is created when its first member appears, so
            // section order follows SmsSortRule and members stay in sorted order inside each
            // section.
            Collections.sort(users, new SmsSortRule());
            for (SmsDto user : users) {
                if (TextUtils.isEmpty(SmsDto.getIndexString(user.getName()))) {
                    if (!indexs.contains('#')) {
                        indexs.add('#');
                        ArrayList<SmsDto> items = new ArrayList<>();
                        groupExternalUsers.put('#', items);
                    }
                    groupExternalUsers.get('#').add(user);
                } else {
                    // 将索引提取，根据索引来存放相同的数据
                    char firstchar = SmsDto.getIndexString(user.getName()).charAt(0);
                    if (!indexs.contains(firstchar)) {
                        indexs.add(firstchar);
                        ArrayList<SmsDto> items = new ArrayList<>();
                        groupExternalUsers.put(firstchar, items);
                    }
                    groupExternalUsers.get(firstchar).add(user);
                }
            }
        }
        // Preselected entries are applied only after grouping, because their lookup needs
        // groupExternalUsers to be filled.
        getCheckedData();
        notifyDataSetChanged();
    }

    /**
     * 传递过来的checkecked数据在列表中的位置替换
     */
    private void getCheckedData() {
        // For each preselected entry, the section key is derived the same way as in sortSmsDto and
        // only that section is searched. The first item with an equal mobile number is checked and
        // added to checkedList, and an entry with no match is dropped.
        if (null != smsDtos && !smsDtos.isEmpty()) {
            for (SmsDto smsDto : smsDtos) {
                String indexString = SmsDto.getIndexString(smsDto.getName());
                // 无索引的数据归入 '#' 分组
                char firstchar = TextUtils.isEmpty(indexString) ? '#' : indexString.charAt(0);
                ArrayList<SmsDto> items = groupExternalUsers.get(firstchar);
                if (null != items) {
                    for (SmsDto item : items) {
                        if (TextUtils.equals(smsDto.getMobileNumber(), item.getMobileNumber())) {
                            item.setIsCheck(true);
                            checkedList.add(item);
                            break;
                        }
                    }

                }
            }
        }
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return indexs.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Relies on every section key having a list in groupExternalUsers; the lookup goes through
        // indexs, so section numbers follow its order.
        return groupExternalUsers.get(indexs.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only LinearLayout rows are reused; any other kind of recycled view is replaced by a
        // freshly inflated row.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(this.context,
                    R.layout.select_sms_person_item_layout, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
            holder.phoneNum = (TextView) convertView.findViewById(R.id.phone_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SmsDto externalUser = groupExternalUsers.get(indexs.get(section)).get(position);
        // The checkbox state is always taken from the item's isCheck flag, so a recycled row never
        // shows the previous item's tick.
        holder.checkBox.setChecked(externalUser.isCheck());
        holder.phoneNum.setText(externalUser.getMobileNumber());
        holder.displayName.setText(externalUser.getName());
        setListener(holder, externalUser, convertView, section, position);
        return convertView;
    }

    /**
     * Both the checkbox and the whole row route to saveCheckData, so a tap anywhere on the row
     * toggles the same item.
     */
    private void setListener(final ViewHolder holder, final SmsDto externalUser, View parentView, final int section, final int position) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCheckData(holder, externalUser);
            }
        });

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheckData(holder, externalUser);
            }
        });
    }

    private void saveCheckData(ViewHolder holder, SmsDto externalUser) {
        // a tap on the checkbox itself has already toggled it: start from the item's own state
        holder.checkBox.setChecked(externalUser.isCheck());
        // On a fast double click nothing else happens, leaving the checkbox restored to the item's
        // state so the tap has no effect.
        if(!ClickDelayUtils.isFastDoubleClick()) {
            // A checked item can always be unchecked; only a new pick goes through the limit
            // check, and the contains test keeps an item from being listed twice.
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                externalUser.setIsCheck(false);
                checkedList.remove(externalUser);
            } else if (checkSms()) {
                holder.checkBox.setChecked(true);
                externalUser.setIsCheck(true);
                if (!checkedList.contains(externalUser)) {
                    checkedList.add(externalUser);
                }
            }
        }
    }

    /**
     * 检查可选择的短信的长度
     */
    private boolean checkSms() {
        boolean isCheck = false;
        // With count 5, a sixth pick finds five entries in checkedList and is refused with a toast
        // naming the limit.
        if (checkedList.size() >= count) {
            ToastUtil.shortToast(context.getString(R.string.select_sms_str, count));
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (null == convertView) {
            holder = new HeaderHolder();
            convertView = View.inflate(context, R.layout.header_item, null);
            holder.character = (TextView) convertView.findViewById(R.id.textItem);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // 返回首子母索引
        holder.character.setText(String.valueOf(indexs.get(section)));
        return convertView;
    }

    // 查询索引的位置
    public int getSelection(String selectIndex) {
        // -2 means there is no usable character or no sections at all, while -1 below means the
        // character has no section, so callers can tell the two cases apart.
        if (TextUtils.isEmpty(selectIndex) || null == indexs || indexs.size() == 0) {
            return -2;
        }
        // Each section takes one header row plus its items, so a header's position is the sum of
        // (size + 1) over the sections before it. With A holding 3 items and B holding 2, C maps
        // to 4 + 3 = 7, and a match on the first section returns 0.
        int index = 0;
        // 获取字母在listview中的位置
        if (selectIndex.charAt(0) != indexs.get(0)) {
            for (Character character : indexs) {
                if (selectIndex.charAt(0) == character) {
                    return index;
                }
                index = index + groupExternalUsers.get(character).size() + 1;
            }
        } else {
            return index;
        }
        return -1;
    }


    /**
     * Holds the header's character view, reused through the header view's tag.
     */
    static class HeaderHolder {
        TextView character;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView displayName;
        TextView phoneNum;
    }

    /**
     * Looks up by section and by position inside it, so ArrayList.get throws if either is out of
     * range.
     */
    public SmsDto getExternalUserForPosition(int section, int pos) {
        return groupExternalUsers.get(indexs.get(section)).get(pos);
    }

    /**
     * Returns the adapter's own list rather than a copy, so later taps keep changing what the
     * caller holds.
     */
    public ArrayList<SmsDto> getCheckedList() {
        return checkedList;
    }

}
