/*
 * AutoCompleteTextView whose suggestions come synchronously from a
 * MyAutoCompleteTextViewHelperListener instead of an adapter Filter. Non-empty text goes through
 * performFiltering, which fetches a list into HintAdapter and lets the platform show or hide the
 * dropdown; empty text reaches the same refreshData through a TextWatcher. A suggestion click is
 * forwarded to the listener given to setOnItemSelectedListener, with selecting set around the call
 * so text changes made inside it fetch nothing, and the chosen text is never written into the
 * field.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.SearchCategoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入时由 MyAutoCompleteTextViewHelperListener 提供提示列表的输入框；
 * 点击提示项时回调 setOnItemSelectedListener 设置的监听
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

    private MyAutoCompleteTextViewHelperListener helperListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private final HintAdapter hintAdapter = new HintAdapter();
    /** 选中提示项时外部会清空输入框，此时不刷新提示数据（外部还要按位置取选中的项） */
    private boolean selecting;

    public MyAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With threshold 1 any non-empty text is filtered, so only empty text fails enoughToFilter
        // and takes the TextWatcher path.
        setThreshold(1);
        setAdapter(hintAdapter);
        // A later setOnItemClickListener call would replace this and stop forwarding clicks to the
        // item-selected listener.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectedListener != null) {
                    // While true, afterTextChanged skips its refresh, so clearing the field inside
                    // the callback leaves the list the callback reads by position unchanged.
                    selecting = true;
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                    selecting = false;
                }
            }
        });
        // 输入清空时也通知外部（有内容时由 performFiltering 处理）
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is already handled by performFiltering; here an empty string is
                // sent to the helper listener.
                if (!enoughToFilter() && !selecting) {
                    refreshData(s);
                }
            }
        });
    }

    public void setAutoCompleteTextViewHelpListener(MyAutoCompleteTextViewHelperListener listener) {
        helperListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // The listener is only stored, never passed to the platform, so it fires only from
        // suggestion clicks and not when the dropdown highlight moves.
        itemSelectedListener = listener;
    }

    /**
     * 在主线程向外取数据并显示
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Runs on the main thread in place of the platform's call into the adapter Filter; keyCode
        // is not used, and the UI waits until the helper listener returns.
        refreshData(text);
        // onFilterComplete decides from the count whether to show or dismiss the dropdown, as a
        // Filter result would.
        onFilterComplete(hintAdapter.getCount());
    }

    /**
     * 选中提示项后不把它填进输入框
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    /**
     * Shared by both text paths; with no helper listener set the suggestions stay as they were.
     * resetMarkNum is called before every fetch, and null text is sent as an empty string.
     */
    private void refreshData(CharSequence text) {
        if (helperListener == null) {
            return;
        }
        helperListener.resetMarkNum();
        List<SearchCategoryDto> result = helperListener.refreshPostData(text == null ? "" : text.toString());
        // A null result clears the suggestions.
        hintAdapter.setData(result);
    }

    /**
     * Keeps its own copy of the latest results; it implements Filterable because
     * AutoCompleteTextView.setAdapter accepts only Filterable adapters.
     */
    private class HintAdapter extends BaseAdapter implements Filterable {
        private final List<SearchCategoryDto> data = new ArrayList<>();

        void setData(List<SearchCategoryDto> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SearchCategoryDto getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so the id passed on click equals the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused rows are cast to TextView, so only the rows made below may come back as
            // convertView.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(getContext());
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            // Row text is the DTO's toString.
            textView.setText(getItem(position).toString());
            return textView;
        }

        /**
         * 数据由 performFiltering 在主线程取得，这里不再过滤
         */
        @Override
        public Filter getFilter() {
            // The returned Filter filters and publishes nothing; typing never reaches it because
            // performFiltering is overridden above.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                }
            };
        }
    }
}
