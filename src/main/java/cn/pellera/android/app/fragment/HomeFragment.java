/*
 * Runs the app's home screen: it shows a top image carousel, a market picture, vegetable, fruit
 * and recommended-product sections, shortcut links and a search bar whose hint text changes on a
 * timer. The root view is inflated once and reused, and the widgets are bound to it again on each
 * onCreateView. The page data comes from one server request that carries up to three category ids
 * taken from browsing history. A pull on the scroll view or a REFRESH_HOME_PAGE notification
 * re-runs that request. onResume starts the hint-text loop and onStop stops it; on the first run
 * onResume also lays a full-screen guide image over the activity, and a tap removes it.
 */
package cn.pellera.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.IndustryActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PriceTrendActivity;
import cn.pellera.android.app.activity.PurchaseHallActivity;
import cn.pellera.android.app.activity.SearchActivity;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.HomePageDto;
import cn.pellera.android.app.dto.MiddleBannerDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.GradientUtil;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LocationUtil;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.RandomUtil;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.AutoTextView;
import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientSV;
import cn.pellera.android.app.widget.HomeFruitView;
import cn.pellera.android.app.widget.HomeRemmendView;
import cn.pellera.android.app.widget.HomeVegetableView;
import cn.pellera.android.app.widget.PullToRefreshScrollView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends FragmentBase implements View.OnClickListener, WWNotificationCenter.NotificationCenterDelegate {
    @Bind(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @Bind(R.id.autoTextView)
    AutoTextView autoTextView;
    @Bind(R.id.pubSource)
    TextView pubSource;
    @Bind(R.id.pubDemand)
    TextView pubDemand;
    @Bind(R.id.pubMarket)
    TextView pubMarket;
    @Bind(R.id.pubPriceTrend)
    TextView pubPriceTrend;
    @Bind(R.id.industrial_belt)
    ImageView industrialBelt;
    @Bind(R.id.home_vegetable)
    HomeVegetableView homeVegetable;
    @Bind(R.id.home_fruit)
    HomeFruitView homeFruit;
    @Bind(R.id.home_remmend)
    HomeRemmendView homeRemmend;
    @Bind(R.id.scrollview)
    PullToRefreshScrollView pullToRefreshScrollView;
    @Bind(R.id.txtCategroy)
    TextView txtCategroy;
    /**
     * Not bound by ButterKnife: getUIController sets it to the pull-to-refresh container's inner
     * view, so it is null until that runs.
     */
    GradientSV scrollView;
    @Bind(R.id.etSearch)
    EditText etSearch;
    @Bind(R.id.search_title)
    GradientActionBar searchTitle;
    private MainActivity activity;
    /**
     * Holds the last successful response; getData uses it to skip the first load, and banner
     * clicks read their links from it.
     */
    private HomePageDto homePageDto;
    /**
     * Handler() attaches to the Looper of the thread that builds the fragment, and the hint-text
     * loop runs on it.
     */
    private Handler handler = new Handler();
    /**
     * Banner image URLs, in the same order as the DTO's top banner list, so a page index also
     * indexes that list.
     */
    private List<String> networkImages;
    /**
     * Built once and kept so onStop and later onResume calls can cancel the same queued callback.
     */
    private Runnable runnable;
    /**
     * Cached root view that is reused when the fragment's view is created again.
     */
    private View view;
    private Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned; adding it again while still attached would throw.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragment_main, null);
        } else {
            ViewGroup group = (ViewGroup) view.getParent();
            if (group != null) {
                group.removeView(view);
            }
        }
        // The cast expects a MainActivity host; any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        // Binding runs on every call because onDestroyView unbinds; onDestroyView also removes the
        // observer added just after.
        ButterKnife.bind(this, view);
        addNotification();
        return view;
    }

    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.REFRESH_HOME_PAGE);
    }

    @Override
    public void getUIController(View view) {
        // Location is read once here; getAppLog later sends it if it is non-null.
        location = LocationUtil.getInstance().getLocation();
        if (view != null) {
            scrollView = pullToRefreshScrollView.getRefreshableView();
            // The header's labels get the formatted refresh time now and again on each pull.
            final ILoadingLayout headerLabels = pullToRefreshScrollView.getLoadingLayoutProxy(true, false);
            headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
            pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GradientSV>() {

                @Override
                public void onRefresh(PullToRefreshBase<GradientSV> refreshView) {
                    headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
                    // Each pull starts a new request; isHide ends the refresh animation when the
                    // response or the failure arrives.
                    GetHomepageData();
                }
            });
            // Must run after scrollView is assigned above, since it binds the search title bar to
            // that scroll view.
            new GradientUtil().setColorMode(1,255, 198, 0).bind(searchTitle,scrollView);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All seven views share onClick, which tells them apart by id.
        txtCategroy.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        pubSource.setOnClickListener(this);
        pubDemand.setOnClickListener(this);
        pubPriceTrend.setOnClickListener(this);
        pubMarket.setOnClickListener(this);
        industrialBelt.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        super.getData();
        setConvenientBannerParams();
        setIndustrialBelt();
        getAppLog();
        // The loading mask and the request run only while no data is held; isHide removes the mask
        // whatever the outcome.
        if (homePageDto == null) {
            activity.ShowMask(getString(R.string.loading));
            GetHomepageData();
        }
    }

    /**
     * Reports an app start; latitude and longitude are sent only when a location was found, and
     * the response and failure are both ignored.
     */
    private void getAppLog() {
        RequestParams parameters = new RequestParams();
        if (location != null) {
            double longtitude = location.getLongitude();
            double latitude = location.getLatitude();
            parameters.put("longitude", longtitude);
            parameters.put("latitude", latitude);
        }
        // Unlike the home page request, this one passes the login state from LoginUtil.
        HttpParameter parameter = new HttpParameter(NetworkApi.START_APP, parameters, true, LoginUtil.isLogin(), "", getActivity(), new DFSJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(Request request, IOException e) {

            }
        });
        HttpUtil.request(parameter);
    }

    @Override
    public void onClick(View view) {
        // A click that comes too soon after the last one is dropped entirely.
        if (!ClickDelayUtils.isFastDoubleClick()) {
            // Some cases start their screen at once through IntentBus; the others only build an
            // intent, which the shared startActivity at the end launches.
            Intent intent = null;
            switch (view.getId()) {
                case R.id.etSearch:
                    MobclickAgent.onEvent(getActivity(), "onSearchHome");
                    IntentBus.StartActivity(getActivity(), SearchActivity.class);
                    break;
                case R.id.txtCategroy:
                    MobclickAgent.onEvent(getActivity(), "onTypeHome");
                    IntentBus.StartActivity(getActivity(), CategoryActivity.class);
                    break;
                case R.id.pubSource:
                    intent = new Intent(getActivity(), PurchaseHallActivity.class);
                    break;
                case R.id.pubDemand:
                    IntentBus.StartActivity(getActivity(), SearchListActivity.class);
                    break;
                case R.id.pubMarket:
                    intent = new Intent(getActivity(), MyPublishActivity.class);
                    // The market review list is opened with the MORE_MARKET_REVIEW flag and the
                    // current user's id.
                    intent.putExtra("flag", Const.MORE_MARKET_REVIEW);
                    intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
                    break;
                case R.id.pubPriceTrend:
                    IntentBus.StartActivity(getActivity(), PriceTrendActivity.class);
                    break;
                case R.id.industrial_belt:
                    intent = new Intent(getActivity(), IndustryActivity.class);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }

        }
    }


    /**
     * Fetches the home page content; the category parameter is left out when getHistory yields no
     * ids.
     */
    private void GetHomepageData() {
        RequestParams parameters = new RequestParams();
        if (getHistory() != null) {
            parameters.put("category", getHistory());
        }
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_HOMEPAGE_INFO, parameters, true, false, "", activity, new DFSJsonHttpResponseHandler(activity) {

            @Override
            public void onSuccess(String resultString) {
                // Called first so the mask and the pull indicator end on success as well as on a
                // server error.
                isHide();
                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                // Date fields are read as numeric millisecond counts, so a value of 0 becomes the
                // epoch start.
                builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                });
                Gson gson = builder.create();
                // The anonymous TypeToken subclass keeps the generic type, so Gson fills the
                // container's data as a HomePageDto.
                Type type = new TypeToken<DtoContainer<HomePageDto>>() {
                }.getType();
                DtoContainer<HomePageDto> results = gson.fromJson(resultString, type);
                // On success the response is stored and drawn; a server-side failure shows its
                // message; a null parse result, as Gson gives for an empty body, does nothing.
                if (results != null && results.isSuccess()) {
                    homePageDto = results.getData();
                    refreshUI(homePageDto);
                } else if (results != null) {
                    ToastUtil.shortToast(results.getMsg());
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                isHide();
            }
        });
        HttpUtil.request(parameter);

    }

    private void setConvenientBannerParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Integer math runs before the cast: a width of 1080 gives 1080 * 225 / 375 = 648, a
        // 225:375 height-to-width ratio.
        double layoutHeight = ((width * 225 / 375));
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) layoutHeight;
        convenientBanner.setLayoutParams(layoutParams);
    }

    private void setIndustrialBelt() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // A width of 1080 gives 259; a width of 720 gives 186480 / 1080 = 172, with the fraction
        // cut off by integer division.
        double layoutHeight = ((width * 259 / 1080));
        ViewGroup.LayoutParams layoutParams = industrialBelt.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) layoutHeight;
        industrialBelt.setLayoutParams(layoutParams);
    }

    public void refreshUI(HomePageDto homePageDto) {
        // Draws only if the fragment is the activity's current one; otherwise the data stays in
        // homePageDto and the widgets are left as they are.
        if (homePageDto != null && activity != null && this == activity.getCurrentFragment()) {
            /*** 顶部宣传图**/
            updateBanner(homePageDto);
            List<MiddleBannerDto> vegetable = homePageDto.getVegetableBannerData();
            List<MiddleBannerDto> fruit = homePageDto.getFruitBannerData();
            // Expects a market picture in every response; its market id is saved in SpUtil along
            // with the image.
            ImageLoader.getInstance().displayImage(homePageDto.getMarketPic().getPicUrl(), industrialBelt, Option.options_title);
            SpUtil.getInstance().setMarketId(homePageDto.getMarketPic().getMarketId());
             /*** 精品蔬菜**/
            homeVegetable.setData(vegetable);
            /*** 精品水果**/
            homeFruit.setData(fruit);

            /*** 底部图**/
            homeRemmend.setData(homePageDto.getRecommendProducts());
        }
    }

    private void updateBanner(HomePageDto homePageDto) {
        List<MiddleBannerDto> list = homePageDto.getTopBannerImage();
        // URLs are copied in list order, which keeps page positions lined up with
        // getTopBannerImage for the click handler.
        String[] strings = new String[list.size()];
        for (int i = 0; i < strings.length; i++) {
            MiddleBannerDto dto = list.get(i);
            strings[i] = dto.getImageUrl();
        }
        networkImages = Arrays.asList(strings);
        // The carousel turns every 3000 ms only when it has more than one image.
        if (networkImages.size() > 1) {
            convenientBanner.startTurning(3000);
        }
        initConvenientBanner();
    }

    private void initConvenientBanner() {
        // Each page gets a new NetworkImageHolderView, which shows the URL at its position.
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);  //设置特效
    }


    /**
     * Non-static so its click handler reads the fragment's current homePageDto rather than the
     * data from when the page was drawn.
     */
    public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final String data) {
            ImageLoader.getInstance().displayImage(data, imageView, Option.options_title);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A refresh may have replaced or shortened the banner list since this page was
                    // drawn, so the position is checked against the current list before use.
                    if (ClickDelayUtils.isFastDoubleClick())
                        return;
                    if (homePageDto == null || homePageDto.getTopBannerImage() == null || homePageDto.getTopBannerImage().size() <= position) {
                        return;
                    }
                    MiddleBannerDto middleBannerDto = homePageDto.getTopBannerImage().get(position);
                    if (middleBannerDto == null) {
                        return;
                    }
                    String url = middleBannerDto.getLinkUrl();
                    if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                        return;
                    }
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Ends both loading indicators; the null check covers a response that arrives after
     * ButterKnife.unbind cleared the field.
     */
    private void isHide() {
        activity.HideMask();
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Takes search ids from the first three history entries at most, e.g. five entries give the
     * ids of the first three. It returns null when the history is null or empty, so the caller can
     * leave the parameter out.
     */
    public List getHistory() {
        List history = HistoryUtils.getBrowsingHistory();
        List category = null;
        if (history != null && !history.isEmpty()) {
            category = new ArrayList<>();
            Iterator<Search> iterator = history.iterator();
            while (iterator.hasNext() && category.size() < 3) {    //推送的服务器最多3个
                Search search = iterator.next();
                category.add(Integer.valueOf(search.getSearchIds()));
            }
            if (category.size() == 0) {
                category = null;
            }
        }
        return category;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The first-run overlay is checked before the hint loop is restarted.
        isShowMask();
        setAutoTextView();
    }

    private void isShowMask() {
        // The flag is saved as shown before the image is added, so the overlay appears once while
        // that preference is kept, even if it is never tapped.
        boolean flag = SharedPreferenceUtil.getInstance().getPurchaseHall();
        if (!flag) {
            SharedPreferenceUtil.getInstance().setPurchaseHall(true);

            final ImageView mask = new ImageView(activity);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mask.setLayoutParams(param);
            mask.setImageResource(R.drawable.mb);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getMainParent().removeView(mask);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added to the activity's main container rather than this fragment's view, so it
            // covers the whole screen, and its own tap listener removes it.
            activity.getMainParent().addView(mask, params);
        }


    }

    private void setAutoTextView() {
        autoTextView.next();
        // The runnable sets a random hint and queues itself again every 3000 ms, so only one copy
        // may be queued at a time, or the text would change twice as often.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    autoTextView.setText(RandomUtil.getRandomInfo(getActivity()));
                    handler.postDelayed(this, 3000L);
                }
            };
            handler.post(runnable);
        } else {
            handler.removeCallbacks(runnable); // resumed without a stop: the chain is still queued
            handler.post(runnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the hint loop while the screen is hidden; onResume queues it again.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, while the root view stays cached in view for the next
        // onCreateView.
        ButterKnife.unbind(this);
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.REFRESH_HOME_PAGE);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only REFRESH_HOME_PAGE is acted on. The observer is registered only between onCreateView
        // and onDestroyView, so the scroll view is bound whenever this runs.
        if (id == WWNotificationCenter.REFRESH_HOME_PAGE) {
            pullToRefreshScrollView.setRefreshing();
        }
    }
}
