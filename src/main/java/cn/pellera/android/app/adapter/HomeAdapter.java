/*
 * Shows the whole home page as a single list row. getCount is fixed at one, and getItem returns
 * the held HomeDto whatever the position. getView inflates the row once and keeps a ViewHolder in
 * its tag. On every call it then sizes the banner, attaches click listeners and pushes the dto
 * into the banner, rotating text, produce views, recommend view and market list. setData swaps the
 * dto and calls notifyDataSetChanged, which runs getView again. Taps are routed by onClick, and
 * each banner page opens its http or https link in H5Activity.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PriceTrendActivity;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.dto.HomeDto;
import cn.pellera.android.app.dto.HomePageDto;
import cn.pellera.android.app.dto.MiddleBannerDto;
import cn.pellera.android.app.dto.MyMarketDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.RandomUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.AutoTextView;
import cn.pellera.android.app.widget.HomeFruitView;
import cn.pellera.android.app.widget.HomeRemmendView;
import cn.pellera.android.app.widget.HomeVegetableView;
import cn.pellera.android.app.widget.MyListView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

/**
 * The adapter itself is the click listener for the four views that setListener registers.
 */
public class HomeAdapter extends BaseAdapter implements Button.OnClickListener {
    private Activity context;
    private HomeDto homeDto;
    /**
     * Rebuilt from the top banner image URLs on each refreshUI that has page data.
     */
    private List<String> networkImages;
    /**
     * Created at most once per adapter, so repeated refreshes never start a second text-rotation
     * loop.
     */
    private Runnable runnable;

    /**
     * A null dto is replaced by an empty HomeDto, so getView and refreshUI always have a non-null
     * item to read.
     */
    public HomeAdapter(Activity context, HomeDto homeDto) {
        this.context = context;
        if (homeDto == null) {
            this.homeDto = new HomeDto();
        } else {
            this.homeDto = homeDto;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public HomeDto getItem(int position) {
        return homeDto;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null argument is ignored, and the previous data stays on screen.
     */
    public void setData(HomeDto homeDto) {
        if (homeDto != null) {
            this.homeDto = homeDto;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no view is recycled, so homeRemmend is cleared with null only the
            // first time.
            convertView = View.inflate(context, R.layout.home_page_item_layout, null);
            holder = new ViewHolder(convertView);
            holder.homeRemmend.setData(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position is ignored; with a count of one, the only row always shows the held dto.
        HomeDto homeDto = getItem(position);
        //动态设置轮播图的高度
        setConvenientBannerParams(holder);
        //设置各个监听
        setListener(holder);
        //动态刷新UI上绑定的数据
        refreshUI(holder, homeDto);
        // Runs after refreshUI and does not depend on page data, so the market list updates even
        // when getHomePageDto is null.
        setMarketViewData(holder, homeDto);
        return convertView;
    }

    /**
     * Reuses an existing MarketAdapter and replaces its data only with a non-empty list, so a null
     * or empty list keeps the old rows. Without an adapter, one is created from the list as given,
     * even null.
     */
    private void setMarketViewData(ViewHolder holder, HomeDto homeDto) {
        ListAdapter listAdapter = holder.marketList.getAdapter();
        List<MyMarketDto> list = homeDto.getList();
        if (listAdapter != null && listAdapter instanceof MarketAdapter) {
            MarketAdapter marketAdapter = (MarketAdapter) listAdapter;
            if (list != null && !list.isEmpty()) {
                marketAdapter.setData(list);
            }
        } else {
            MarketAdapter adapter = new MarketAdapter(context, list);
            holder.marketList.setAdapter(adapter);
        }
    }

    /**
     * Does nothing when the dto has no page data, so the banner, text and produce views keep their
     * previous content.
     */
    public void refreshUI(final ViewHolder holder, HomeDto homeDto) {
        HomePageDto homePageDto = homeDto.getHomePageDto();
        if (homePageDto != null) {
            holder.autoTextView.next();
            // The Handler uses the calling thread's looper, which is the thread getView runs on.
            // Only the first call with page data captures it, together with that holder.
            Handler handler = new Handler();
            if (runnable == null) {
                // Shows a random line from RandomUtil every 3000 ms by reposting itself. The loop
                // stops once the activity reports it is finishing.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        holder.autoTextView.setText(RandomUtil.getRandomInfo(context));
                        if (!context.isFinishing()) {
                            handler.postDelayed(this, 3000);
                        }
                    }
                };
                handler.post(runnable);
            }
            //开始设置banner的数据
            String[] strings = new String[homePageDto.getTopBannerImage().size()];
            // Copies each banner entry's image URL into the array in order, so page index i
            // matches getTopBannerImage().get(i) for the click lookup.
            for (int i = 0; i < homePageDto.getTopBannerImage().size(); i++) {
                MiddleBannerDto middleBannerDto = homePageDto.getTopBannerImage().get(i);
                strings[i] = middleBannerDto.getImageUrl();
            }
            networkImages = Arrays.asList(strings);
            // Auto-turning every 3000 ms starts only with two or more images; a single image stays
            // still.
            if (networkImages.size() > 1) { //判断至少是两张图才显示轮播
                holder.convenientBanner.startTurning(3000);
            }
            // Pages are set again on every refresh, each one shown by a new NetworkImageHolderView
            // over networkImages.
            holder.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages)
                    //设置指示器的方向
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
            //蔬菜数据
            List<MiddleBannerDto> vagetableBannerData = homePageDto.getVegetableBannerData();
            //水果数据
            List<MiddleBannerDto> fruitBannerData = homePageDto.getFruitBannerData();
            // The vegetable, fruit and recommend lists are passed through unchanged, and each view
            // deals with its own null or empty data.
            holder.homeVegetable.setData(vagetableBannerData);
            holder.homeFruit.setData(fruitBannerData);
            holder.homeRemmend.setData(homePageDto.getRecommendProducts());
        }
    }

    /**
     * Only these four views get the adapter as listener. The other buttons held in the ViewHolder
     * get no listener here.
     */
    private void setListener(ViewHolder holder) {
        holder.pubSource.setOnClickListener(this);
        holder.pubDemand.setOnClickListener(this);
        //行情趋势
        holder.btnPriceTrend.setOnClickListener(this);
        //我的行情
        holder.btnMarket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //防止快速重复点击
        if (ClickDelayUtils.isFastDoubleClick()) return;
        // intent stays null for branches that start nothing themselves, so the check below skips
        // startActivity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.pubSource:
                intent = new Intent(context, SearchListActivity.class);
                // pubSource opens the search list with isSource false, and pubDemand opens it with
                // isSource true.
                intent.putExtra("isSource", false);
                break;
            case R.id.pubDemand:
                intent = new Intent(context, SearchListActivity.class);
                intent.putExtra("isSource", true);
                break;
            case R.id.btnPriceTrend:
                // Started through IntentBus, leaving intent null so no second activity is
                // launched.
                IntentBus.StartActivity(context, PriceTrendActivity.class);
                break;
            case R.id.btnMarket:
                intent = new Intent(context, MyPublishActivity.class);
                intent.putExtra("flag", Const.MORE_MARKET_REVIEW);
                // Opens the publish list in the market-review mode from Const, for the user id
                // held by SpUtil.
                intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Renders one banner page: createView builds a stretched ImageView, and UpdateUI loads that
     * page's URL into it.
     */
    public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY); //FIT_XY 拉伸至完全填充
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The image is requested at the page URL with "-homepage" appended, using the
            // Option.options_title display settings.
            ImageLoader.getInstance().displayImage(data + "-homepage", imageView, Option.options_title);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDelayUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The link is read from the current homeDto by page position, not from the
                    // image URL. An index past the current list is ignored.
                    if (homeDto != null) {
                        HomePageDto homePageDto = homeDto.getHomePageDto();
                        if (homePageDto != null && homePageDto.getTopBannerImage() != null && homePageDto.getTopBannerImage().size() > position) {
                            MiddleBannerDto middleBannerDto = homePageDto.getTopBannerImage().get(position);
                            if (middleBannerDto != null) {
                                String linkUrl = middleBannerDto.getLinkUrl();
                                if (linkUrl != null && (linkUrl.startsWith("http://") || linkUrl.startsWith("https://"))) {
                                    Intent intent = new Intent(context, H5Activity.class);
                                    intent.putExtra("url", linkUrl);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 动态设置轮播图的长宽
     */
    private void setConvenientBannerParams(ViewHolder holder) {
        // Sets the banner to full screen width at a 375:225 aspect.
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        int screenWidth = dm.widthPixels;
        // The product and division are done in int before widening to double, so the result is
        // already truncated. For example, a width of 1080 gives 243000 / 375 = 648, and 1079 gives
        // 242775 / 375 = 647.
        double layoutHeight = screenWidth * 225 / 375;
        // Edits the banner's existing layout params in place, then reapplies them so the new size
        // takes effect.
        ViewGroup.LayoutParams layoutParams = holder.convenientBanner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) layoutHeight;
        holder.convenientBanner.setLayoutParams(layoutParams);
    }

    static class ViewHolder {
        @Bind(R.id.convenientBanner)
        ConvenientBanner convenientBanner;
        @Bind(R.id.autoTextView)
        AutoTextView autoTextView;
        @Bind(R.id.line1)
        View line1;
        @Bind(R.id.pubSource)
        RelativeLayout pubSource;
        @Bind(R.id.pubDemand)
        RelativeLayout pubDemand;
        @Bind(R.id.btnPubSource)
        Button btnPubSource;
        @Bind(R.id.home_sale2)
        ImageView homeSale2;
        @Bind(R.id.line2)
        View line2;
        @Bind(R.id.btnPubNeed)
        Button btnPubNeed;
        @Bind(R.id.home_buy2)
        ImageView homeBuy2;
        @Bind(R.id.btnMyOrder)
        Button btnMyOrder;
        @Bind(R.id.btnMyPub)
        Button btnMyPub;
        @Bind(R.id.home_vegetable)
        HomeVegetableView homeVegetable;
        @Bind(R.id.home_fruit)
        HomeFruitView homeFruit;
        @Bind(R.id.tv_group)
        TextView tvGroup;
        @Bind(R.id.market_list)
        MyListView marketList;
        @Bind(R.id.btnPriceTrend)
        Button btnPriceTrend;
        @Bind(R.id.btnMarket)
        Button btnMarket;
        @Bind(R.id.home_remmend)
        HomeRemmendView homeRemmend;

        ViewHolder(View view) {
            // Fills every @Bind field from the inflated row before getView reads any of them.
            ButterKnife.bind(this, view);
        }
    }
}
