/*
 * Shows one market's detail screen as a list whose header holds a picture banner, the address, the
 * distance, a call button and a day picker, and whose rows mix that day's price entries with
 * featured categories. initData picks yesterday as both the selected day and the latest day
 * allowed, then asks the presenter for the market info and for the price list of the selected day.
 * The presenter reads the request parameters from getRequestParams and getListRequestParams and
 * answers through the two refreshUI overloads. Both overloads rebuild the shared mDatas list in
 * refreshAdapter. The previous and next day buttons move the date by one day and request the list
 * again.
 */
package cn.pellera.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IIndustry;
import cn.pellera.android.app.adapter.IndustryAdapter;
import cn.pellera.android.app.dto.FeaturesDto;
import cn.pellera.android.app.dto.IndustryDto;
import cn.pellera.android.app.dto.MarketInfoDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.presenter.IndustryPresenter;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.LocationUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 产业带详情
 *
 */
public class IndustryActivity extends BaseActivity<IIndustry,IndustryPresenter> implements IIndustry {

    /**
     * Bound by ButterKnife; the header view is added to it before the adapter is set.
     */
    @Bind(R.id.industry_list)
    ListView industryList;

    private IndustryAdapter adapter;

    /**
     * Row list handed to the adapter, rebuilt from industryData and featureData on every
     * refreshAdapter call.
     */
    private List<Object> mDatas;

    private List<FeaturesDto> featureData;
    private List<IndustryDto> industryData;


    ConvenientBanner industryBanner;
    /**
     * Banner picture entries; a tapped page's position indexes this list to find its link URL.
     */
    private List<FeaturesDto> marketPicUrlList;

    TextView txtName;
    TextView txtDistance;
    ImageView callCustomer;
    TextView lastDay, nextDay, showDay;
    /**
     * Left at 0.0 when no location is found, and sent as 0.0 in getRequestParams.
     */
    double longitude, latitude;
    int marketId;
    /**
     * The selected day; each day button moves it by one calendar day.
     */
    private Date date;
    private String dateString;
    /**
     * Yesterday in MMDD form, used as the upper bound for the next day button.
     */
    private String dateEnd;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_industry);
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.industry_belt);
    }

    @Override
    protected IndustryPresenter createPresenter() {
        presenter = new IndustryPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        View headerView = View.inflate(this, R.layout.industry_header_view, null);
        initHeaderView(headerView);
        industryList.addHeaderView(headerView);
        adapter = new IndustryAdapter(this, mDatas);
        industryList.setAdapter(adapter);
        // Market id stored in preferences, sent with both requests.
        marketId = SpUtil.getInstance().getMarketId();
        Location location = LocationUtil.getInstance().getLocation();
        // Falls back to the search location when the locator has none; if both are null the
        // coordinates keep their defaults.
        if(location == null){
            location = LocationUtil.getSearchLocation(this);
        }
        //获取坐标
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        featureData = new ArrayList<>();
        industryData = new ArrayList<>();
        marketPicUrlList = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // Starts on yesterday, so the first list shown is the last full day.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        date = cal.getTime();

        dateEnd = DateUtil.getCurrentTime(date,DateUtil.MMDD);

        showLoading();
        // The flag is set before each request: 2 before the market info request here, 1 before the
        // price list request in refreshData.
        presenter.setFlag(2);
        presenter.getMarketInfo();
        refreshData();
    }


    //初始化headerView
    private void initHeaderView(View headerView) {
        industryBanner = (ConvenientBanner)headerView.findViewById(R.id.industryBanner);
        txtName = (TextView)headerView.findViewById(R.id.txtName);
        txtDistance = (TextView)headerView.findViewById(R.id.txtDistance);
        callCustomer = (ImageView)headerView.findViewById(R.id.ivPhone);
        lastDay = (TextView)headerView.findViewById(R.id.last_day);
        nextDay = (TextView)headerView.findViewById(R.id.next_day);
        showDay = (TextView)headerView.findViewById(R.id.show_day);
        callCustomer.setOnClickListener(this);
        lastDay.setOnClickListener(this);
        nextDay.setOnClickListener(this);
        // Centres the page dots and uses the accordion page transition.
        industryBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
        setConvenientBannerParams();
    }

    private void setConvenientBannerParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = industryBanner.getLayoutParams();
        layoutParams.width = width;
        // Keeps a 375:225 aspect ratio; a 1080 pixel wide screen gives 1080 * 225 / 375 = 648
        // pixels of height.
        layoutParams.height = width * 225 / 375;
        industryBanner.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivPhone:
                // 产业带拨打400电话按钮
                responseToIvPhone();
                break;
            case R.id.last_day:
                toLastDay();
                break;
            case R.id.next_day:
                toNextDay();
                break;
            default:
                break;
        }
    }

    private void responseToIvPhone() {
        // 产业带拨打400电话按钮
        MobclickAgent.onEvent(this, "Industria400CallButton");

        // Builds a tel: URI; ACTION_CALL dials straight away instead of only opening the dialer.
        String value = StringUtil.together("tel:", Const.SEVEN_TWENTYFOUR_SERVICE);
        Uri uri = Uri.parse(value);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(intent);
    }

    /**
     * There is no lower bound, so the user can step back any number of days.
     */
    private void toLastDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        date = cal.getTime();
        refreshData();
    }

    private void toNextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        date = calendar.getTime();
        refreshData();
    }

    /**
     * Formats the selected day, shows it, and requests that day's price list.
     */
    private void refreshData() {
        dateString = DateUtil.getCurrentTime(date, DateUtil.MMDD);
        showDay.setText(dateString);
        showLoading();
        presenter.setFlag(1);
        presenter.getMarketPriceList();
        // When the shown day equals dateEnd the next button is disabled, so the user cannot step
        // past yesterday.
        if(TextUtils.equals(dateString,dateEnd)){
            nextDay.setEnabled(false);
        }else{
            nextDay.setEnabled(true);
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("marketId", marketId);
        return params;
    }

    @Override
    public RequestParams getListRequestParams() {
        RequestParams params = new RequestParams();
        String dateString = DateUtil.getTimeToYY_MM_DD(date);
        params.put("start", 0);
        params.put("marketId",marketId);
        params.put("searchDate",dateString);
        return params;
    }

    @Override
    public void refreshUI(MarketInfoDto marketInfoDto) {
        txtName.setText(marketInfoDto.getAddress());
        txtDistance.setText(marketInfoDto.getDistance());
        // Replaces featureData with the server list; the banner URLs are copied out in order so
        // that page index i matches marketPicUrlList index i.
        featureData = marketInfoDto.getSpecialCategoryList();
        marketPicUrlList = marketInfoDto.getMarketPicList();

        String[] strings =  new String[marketPicUrlList.size()];
        for(int i=0;i<marketPicUrlList.size();i++){
            FeaturesDto dto = marketPicUrlList.get(i);
            strings[i] = dto.getPicUrl();
        }
        List<String> networkImages = Arrays.asList(strings);

        // Each banner page gets its own LocalImageHolderView, which loads the URL and handles
        // taps.
        industryBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, networkImages);
        refreshAdapter();
    }
    @Override
    public void refreshUI(List<IndustryDto> industryData) {
        this.industryData = industryData;
        refreshAdapter();
    }


    @Override
    public void refreshAdapter() {
        // For example, 3 price entries and 2 features give [p1, p2, p3, marker, f1, f2], six rows;
        // no prices and no features give a single empty string row.
        mDatas.clear();
        //保证mDatas非空,无数据时加一个空字符串占位,供adapter判断用
        if (null != industryData && !industryData.isEmpty()) {
            mDatas.addAll(industryData);
        } else {
            mDatas.add(new String());
        }
        if (null != featureData && !featureData.isEmpty()) {
            // A plain Object marker sits between the price rows and the feature rows, and is only
            // added when there are features.
            mDatas.add(new Object());
            mDatas.addAll(featureData);
        }
        adapter.setData(mDatas);
    }

    @Override
    public void showLoading() {
        String loading = getString(R.string.loading);
        ShowMask(loading);
    }

    @Override
    public void hideLoading() {
        HideMask();
    }
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("IndustrialBelt");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("IndustrialBelt");

        super.onPause();
    }

    /**
     * Banner page holder: createView makes a centre-cropped ImageView, and UpdateUI loads the URL
     * into it and sets its tap handler.
     */
    private class LocalImageHolderView implements CBPageAdapter.Holder<String>{
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, Option.options_title);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check guards against a position outside the current picture list.
                    if(marketPicUrlList != null && marketPicUrlList.size() > position){
                        String url = marketPicUrlList.get(position).getLinkUrl();
                        if(url != null && (url.startsWith("http://") || url.startsWith("https://"))){
                            Intent intent = new Intent(IndustryActivity.this,H5Activity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }

                }
            });
        }
    }
}
