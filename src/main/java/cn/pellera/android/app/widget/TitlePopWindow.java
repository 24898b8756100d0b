/*
 * Shows a popup list of strings, marks the row whose text equals the current value as selected,
 * and on a row click reports that string with the caller's viewId and closes. init must run before
 * the popup is shown, because it finds the ListView and builds the adapter from the data. Each row
 * gets its own click handler inside getView rather than through a list item listener.
 */
package cn.pellera.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.ArrayListAdatper;
import cn.pellera.android.app.util.ClickDelayUtils;

import java.util.List;

public class TitlePopWindow extends BasePopupWindow {


    private ListView mListView;

    private MyListAdapter mAdapter;

    private OnSelectListener mOnSelectListener ;

    /**
     * Row index that init scrolls the list to; it starts at 0 and nothing in this class changes
     * it.
     */
    public int mCurrenDistrictPosition=0;

    /**
     * Value whose matching row is drawn selected; it is compared with equals, so duplicate entries
     * in the list all show as selected.
     */
    private String currentStr;
    private int viewId;
    @Override
    protected int getLayoutId() {
        return R.layout.title_filter_popup_window;
    }

    public TitlePopWindow(Context context) {
        super(context);
    }



    public TitlePopWindow(Context context,
                          OnSelectListener onSelectListener) {
        super(context);
        mOnSelectListener = onSelectListener;

    }

    public interface OnSelectListener {

        void onSelectListener( String displayValue,int viewId);
    }


    /**
     * Builds a new adapter on every call, so the same popup can be refilled with different data;
     * the highlight follows _currentStr rather than a position.
     */
    public void init(List<String> _data,String _currentStr,int _viewId){
        currentStr=_currentStr;
        mListView = (ListView) contentView.findViewById(R.id.list_view);
        mAdapter = new MyListAdapter((Activity) context,_data);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mCurrenDistrictPosition);
        viewId=_viewId;
    }

    class MyListAdapter extends ArrayListAdatper<String> {
        private int currentFilterPosition = 0;
        public MyListAdapter(Activity context, List<String> list) {
            super(context,list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(mList == null||mList.size() == 0){
                return null;
            }
            ViewHolder viewHolder = null;
            if(convertView==null){
                convertView = getInflator().inflate(R.layout.item_pop, null);
                viewHolder = new ViewHolder();
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String  cityE = mList.get(position);

            if(cityE!=null){
                viewHolder.cityText.setText(cityE);
            }
            // The highlight comes from a text match; a null currentStr highlights nothing.
            if(currentStr!=null&&currentStr.equals(cityE)){
                viewHolder.cityText.setSelected(true);

            }else {
                viewHolder.cityText.setSelected(false);

            }
            // cityE is final so the listener captures this row's value; a recycled view gets a new
            // listener on each bind, which replaces the old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks for which ClickDelayUtils.isFastDoubleClick returns true are ignored;
                    // with no listener set, the popup stays open.
                    if(ClickDelayUtils.isFastDoubleClick()) return;
                    if(mOnSelectListener!=null){
                        mOnSelectListener.onSelectListener(cityE,viewId);
                        dismiss();
                    }
                }
            });
            return convertView;
        }

        private LayoutInflater getInflator(){
            return LayoutInflater.from(mContext);
        }

        public int getCurrentPostion(){
            return currentFilterPosition;
        }

        /**
         * Stores a position and redraws, but getView highlights by currentStr, so this value does
         * not change which row looks selected.
         */
        public void setCurrentPosition(int position){
            currentFilterPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView cityText;
        }
    }


}
