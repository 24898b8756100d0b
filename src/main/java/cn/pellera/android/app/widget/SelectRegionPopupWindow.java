/*
 * Shows a two-column region picker in a popup: clicking a province fills the city list, and
 * clicking a city reports the chosen pair through OnSelectListener and closes the popup. init must
 * run before the popup is used. It binds both ListViews, matches the given province and city codes
 * against the data to find the rows to highlight, and builds the two adapters. The committed
 * positions (mProvincePosition, mCityPosition) hold the last reported choice, while the Tmp
 * positions track the province being browsed. Because of this split, going back to the committed
 * province restores its city highlight. With the whole-nation constructor, clicking the province
 * at the given position reports that province alone, with city code "0".
 */
package cn.pellera.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.ArrayListAdatper;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;

import java.util.ArrayList;
import java.util.List;

public class SelectRegionPopupWindow extends BasePopupWindow implements AdapterView.OnItemClickListener {

    private List<Province> provinceList = new ArrayList<>();
    private List<City> cityList = new ArrayList<>();
    private ListView mListView,mListView2;
    private MyProvinceAdapter mProvinceAdapter;
    private MyCityAdapter mCityAdapter;
    /**
     * Committed row indexes of the last reported selection, -1 when there is none; they change
     * only in init and on a city click.
     */
    public int mProvincePosition=-1,mCityPosition=-1;
    /**
     * Row indexes while browsing: a province click moves mProvinceTmpPosition and sets
     * mCityTmpPosition, which only highlights a city row until a city click commits the province.
     */
    public int mProvinceTmpPosition=-1,mCityTmpPosition=-1;
    /**
     * Province row that is reported by itself, instead of opening its cities, when wholeNation is
     * true; it stays -1 unless the four-argument constructor sets it.
     */
    private int pos=-1;
    private int viewId;
    private City cityNow;
    private Province provinceNow;

    /**
     * Codes of the region to preselect, copied by init; the search only runs when both are
     * non-empty.
     */
    private String provinceId,cityId;
    private boolean wholeNation;

    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener {
        /**
         * @param provinceName
         * @param cityName
         * @param provinceId
         * @param cityId
         * @param viewId
         */
        void onSelectListener(String provinceName,String cityName,String provinceId,String cityId,int viewId);
    }


    public SelectRegionPopupWindow(Context context) {
        super(context);
    }

    public SelectRegionPopupWindow(Context context,OnSelectListener onSelectListener) {
        super(context);
        mOnSelectListener = onSelectListener;
    }


    public SelectRegionPopupWindow(Context context,boolean wholeNation,int position,OnSelectListener onSelectListener) {
        super(context);
        mOnSelectListener = onSelectListener;
        this.wholeNation=wholeNation;
        pos=position;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.filter_select_region;
    }


    /**
     * Resets all four selection positions to -1 before the search, so an earlier selection does
     * not survive a new call. The search matches provinces by code; on a match it loads that
     * province's cities and looks for cityId. Example: if pId matches province 3 and city 5 of
     * that province has cId, then mProvincePosition is 3 and mCityPosition is 5; if cId is absent,
     * the province is still highlighted with no city. When either code is empty, cityList keeps
     * its earlier contents.
     */
    public void init(List<Province> _data,String pId,String cId,int _viewId){
        provinceId=pId;
        cityId=cId;
        initPopFindViews();
        provinceList = _data;
        viewId = _viewId;
        mProvincePosition=-1;
        mCityPosition=-1;
        mProvinceTmpPosition=-1;
        mCityTmpPosition=-1;
        if(!TextUtils.isEmpty(provinceId)&&!TextUtils.isEmpty(cityId)){
            boolean found=false;
            for (int i = 0; i < provinceList.size(); i++) {
                if(provinceList.get(i).getCode().equals(provinceId)){
                    mProvincePosition=mProvinceTmpPosition=i;
                    provinceNow=provinceList.get(i);
                    cityList=provinceList.get(i).getCity();
                    for (int j = 0; j <cityList.size() ; j++) {
                        if(cityList.get(j).getCode().equals(cityId)){
                            mCityPosition=j;
                            found=true;
                            break;
                        }
                    }
                }
                // The outer break is needed because the inner break only leaves the city loop; a
                // province match without a city match lets the search carry on through the
                // remaining provinces.
                if(found){
                    break;
                }
            }
        }

        initListView();
    }
    /**
     * Looks up the two ListViews in contentView and routes both to this window's onItemClick,
     * which tells them apart by its parent argument.
     */
    public void initPopFindViews(){
        mListView = (ListView) contentView.findViewById(R.id.list_view_province);
        mListView2 = (ListView) contentView.findViewById(R.id.list_view_city);
        mListView.setOnItemClickListener(this);
        mListView2.setOnItemClickListener(this);
    }

    /**
     * Does nothing when there are no provinces, so both adapters stay unset. Each adapter's
     * highlight comes from the committed position, and -1 means no row is drawn selected. A city
     * index past the end of the current city list is reset to -1, so it cannot highlight or scroll
     * to a missing row.
     */
    private void initListView(){
        if(provinceList!=null&&provinceList.size()>0){
            mProvinceAdapter = new MyProvinceAdapter((Activity) context,provinceList);
            mListView.setAdapter(mProvinceAdapter);
            mListView.setSelection(mProvincePosition);
            mProvinceAdapter.setCurrentPosition(mProvincePosition);
            if(cityList!=null){
                if(mCityPosition>=cityList.size()){
                    mCityPosition=-1;
                }
                mCityAdapter = new MyCityAdapter((Activity) context,cityList);
                mListView2.setAdapter(mCityAdapter);
                mListView2.setSelection(mCityPosition);
                mCityAdapter.setCurrentPosition(mCityPosition);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Province click: only the Tmp positions change here, so browsing a province and leaving
        // without a city click does not alter the committed choice.
        if(parent == mListView){
            mProvinceTmpPosition=position;
            mProvinceAdapter.setCurrentPosition(mProvinceTmpPosition);
            provinceNow=provinceList.get(mProvinceTmpPosition);
            cityList = provinceList.get(mProvinceTmpPosition).getCity();
            // A province without cities yields an empty list, so the later setData call and city
            // clicks get a list rather than null.
            if(cityList==null){
                cityList=new ArrayList<>();
            }
            // Going back to the committed province restores its city highlight; any other province
            // starts with no city highlighted.
            if(mProvinceTmpPosition==mProvincePosition){
                mCityTmpPosition=mCityPosition;
            }else{
                mCityTmpPosition=-1;
            }
            mListView2.setSelection(mCityTmpPosition);

            mCityAdapter.setCurrentPosition(mCityTmpPosition);
            // Whole-nation shortcut: the province name fills both name slots and the city code is
            // reported as "0". The city list is not refreshed because the popup closes.
            if(mOnSelectListener!=null&&wholeNation&& position==pos){
                mOnSelectListener.onSelectListener(provinceNow.getName()
                , provinceNow.getName(),provinceNow.getCode(),"0",viewId);
                dismiss();
            }else{
                mCityAdapter.setData(cityList);

            }



        }else if(parent == mListView2){
            // A city click commits the browsed province together with this city, so the committed
            // province is the one whose cities are listed.
            mProvincePosition=mProvinceTmpPosition;
            mCityPosition=position;
            mCityAdapter.setCurrentPosition(mCityPosition);
            mCityAdapter.notifyDataSetChanged();
            cityNow=cityList.get(mCityPosition);

            if(mOnSelectListener != null){
                // Both objects must be set before reporting; otherwise the click only moves the
                // highlight and the popup stays open, as it also does when there is no listener.
                if(provinceNow==null||cityNow==null){
                    return;
                }
                mOnSelectListener.onSelectListener(provinceNow.getName()
                        , cityNow.getName(),provinceNow.getCode(),cityNow.getCode(),viewId);
                dismiss();
            }
        }
    }


    /**
     * Province column adapter: each row shows the province name and is drawn selected when its
     * index equals currentFilterPosition.
     */
    class MyProvinceAdapter extends ArrayListAdatper<Province>{
        /**
         * Starts at 0, so row 0 is highlighted until setCurrentPosition runs; a value of -1
         * highlights no row.
         */
        private int currentFilterPosition = 0;
        public MyProvinceAdapter(Activity context,List<Province> list) {
            super(context,list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(mList == null||mList.size() == 0){
                return null;
            }
            ViewHolder viewHolder = null;
            // Rows are recycled: a view is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null.
            if(convertView==null){
                convertView = getInflator().inflate(R.layout.item_area, null);
                viewHolder = new ViewHolder();
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Province  province = mList.get(position);
            String cityE = province.getName();
            if(cityE!=null){
                viewHolder.cityText.setText(cityE);
            }
            if(position ==currentFilterPosition){
                viewHolder.cityText.setSelected(true);

            }else {
                viewHolder.cityText.setSelected(false);

            }
            return convertView;
        }

        private LayoutInflater getInflator(){
            return LayoutInflater.from(mContext);
        }

        public int getCurrentPostion(){
            return currentFilterPosition;
        }

        /**
         * Calls notifyDataSetChanged, so the highlight moves on screen even when the data has not
         * changed.
         */
        public void setCurrentPosition(int position){
            currentFilterPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView cityText;
        }
    }

    /**
     * Uses the same row and highlight logic as MyProvinceAdapter, applied to the cities of the
     * browsed province.
     */
    class MyCityAdapter extends ArrayListAdatper<City>{
        /**
         * Starts at 0 like the province adapter; initListView and onItemClick overwrite it, with
         * -1 meaning no city row is highlighted.
         */
        private int currentFilterPosition = 0;
        public MyCityAdapter(Activity context,List<City> list) {
            super(context,list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(mList == null||mList.size() == 0){
                return null;
            }
            ViewHolder viewHolder = null;
            if(convertView==null){
                convertView = getInflator().inflate(R.layout.item_area, null);
                viewHolder = new ViewHolder();
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            City  city = mList.get(position);
            String cityE = city.getName();
            if(cityE!=null){
                viewHolder.cityText.setText(cityE);
            }
            if(position ==currentFilterPosition){
                viewHolder.cityText.setSelected(true);

            }else {
                viewHolder.cityText.setSelected(false);

            }
            return convertView;
        }

        private LayoutInflater getInflator(){
            return LayoutInflater.from(mContext);
        }

        public int getCurrentPostion(){
            return currentFilterPosition;
        }

        public void setCurrentPosition(int position){
            currentFilterPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView cityText;
        }
    }
}
