/*
 * Shows one shop's page: a header with a picture carousel, the owner's avatar, name, address,
 * introduction and certification icons, then a list of the shop's products and orders, and a
 * contact bar at the bottom. The shop is chosen by the "ownerId" intent extra. initData sends that
 * id to the FIND_USER_SHOP endpoint. A successful reply fills the header and the list through
 * updateView; any failure shrinks the carousel to the action bar's size and gives the bar a solid
 * colour. The page looks different when ownerId matches the logged-in user: the title, the edit
 * button, a one-time guide overlay, the bottom bar and the "more" target all change. A
 * REFRESH_SHOP_DETAIL notification is observed from setup until onDestroy, and each one triggers a
 * full reload.
 */
package cn.pellera.android.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.adapter.ShopDetailAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.OrderDto;
import cn.pellera.android.app.dto.ShopDetailDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.GradientUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientLv;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情
 */
public class ShopDetailActivity extends BaseActivity implements WWNotificationCenter.NotificationCenterDelegate {

    /**
     * Builds and binds one carousel page. createView makes a single ImageView and keeps it in a
     * field, so each holder instance serves exactly one page. UpdateUI then loads that page's URL
     * into it and wires the tap that opens the full-screen pager.
     */
    private class LocalImageHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The "-mid" suffix is appended to the raw URL, while the avatar in initViewData uses
            // "-small". The carousel therefore requests a different image size than the avatar
            // does.
            ImageLoader.getInstance().displayImage(data + "-mid", imageView, Option.options_head);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // shopPics is replaced on every reload, so the position is checked against the
                    // current list before it is used as the pager's starting index.
                    if (shopPics != null && shopPics.size() > position) {
                        Intent intent = new Intent(ShopDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("pos", position);
                        intent.putStringArrayListExtra("pics", (ArrayList<String>) shopPics);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 集合数据源
     */
    private List<Object> mDatas = new ArrayList<>();
    /**
     * The adapter is given mDatas itself, and updateView refills that same list before calling
     * setDatas. The list holds product briefs first, then optionally a bare Object followed by
     * orders.
     */
    private ShopDetailAdapter adapter;
    /**
     * Comes from the "ownerId" intent extra and can be replaced in onNewIntent. It is compared as
     * a string with the stored user id to decide whether this is the viewer's own shop.
     */
    private String ownerId;

    @Bind(R.id.list)
    GradientLv listView;

    /**
     * 公司图标、头像、姓名、地址
     */
    CircleImageView userAvater;
    TextView showName, showPhone, tvIntroduce, tvGroup;
    TextView tvMore;
    LinearLayout userInfoParent, statusParent;
    /**
     * Set from the loaded shop in initViewData. The banner click handler and onResume read it, so
     * it is null until the first successful load.
     */
    private List<String> shopPics;
    /**
     * Stays null until a load returns data. The chat and call handlers check for null before they
     * use it.
     */
    private ShopDetailDto shopDetailDto;

    @Bind(R.id.sourceDetailsOrders)
    LinearLayout sourceDetailsOrders;//交易记录
    @Bind(R.id.sourceDetailsTalk)
    LinearLayout sourceDetailsTalk;//联系货主
    @Bind(R.id.sourceDetailsPhone)
    LinearLayout sourceDetailsPhone;//联系电话
    @Bind(R.id.parent)
    RelativeLayout parent;
    private TextView right,titleTv;
    private TextView backTv;
    private GradientActionBar gradientActionBar;
    ConvenientBanner convenientBanner;
    View bottomView;

    /**
     * ownerId is read here, before any view logic runs, because every own-shop check depends on
     * it. The observer registered here is removed in onDestroy.
     */
    @Override
    protected void setUpContentView() {
        ownerId = getIntent().getStringExtra("ownerId");
        addViewToContent(R.layout.layout_shop_detail);
        addNotification();
    }

    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.REFRESH_SHOP_DETAIL);
    }

    @Override
    protected void initCustomTitle() {
        // initCustomTitle calls methods on right and titleTv, which initView assigns. The method
        // therefore depends on initView having already run.
        setVisiblityForActionBar(false);
        String userId = SpUtil.getInstance().getDfsUserId();
        if(!TextUtils.equals(ownerId,userId)){
            // INVISIBLE hides the edit button but keeps its space in the bar, so the title layout
            // stays the same for both kinds of shop.
            right.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.equals(userId, ownerId)) {
            titleTv.setText(R.string.my_store);
            // For the viewer's own shop the title becomes a fixed string. For other shops
            // updateView later replaces the title with the shop name.
            isShowMask();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /*
        如果上一家店铺与当前店铺为不同店铺,则重新初始化数据
         */
        String userId = intent.getStringExtra("ownerId");
        // If the new intent carries the same owner, nothing is reloaded and the current page stays
        // as it is. Otherwise the title, the section label and the data are rebuilt for the new
        // owner.
        if (!TextUtils.equals(userId, ownerId)) {
            ownerId = userId;
            initCustomTitle();
            tvGroup.setText(TextUtils.equals(SpUtil.getInstance().getDfsUserId(), ownerId)
                    ? R.string.new_goods_source : R.string.his_goods_source);
            initData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //1.顶部区域
        sourceDetailsOrders.setVisibility(View.GONE);//交易记录去除
        // The header is built in code from its own layout, so its views are found through
        // headerView rather than through findViewById on the activity.
        View headerView = View.inflate(this, R.layout.list_view_header, null);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);//自定义的轮播图片
        //公司图标
        userAvater = (CircleImageView) headerView.findViewById(R.id.user_avater);
        //公司名称
        showName = (TextView) headerView.findViewById(R.id.show_name);
        //公司地址
        showPhone = (TextView) headerView.findViewById(R.id.show_phone);
        //容器(公司图标、头像、姓名、地址)
        userInfoParent = (LinearLayout) headerView.findViewById(R.id.info_parent);
        userInfoParent.setBackgroundResource(R.color.white);
        //公司简介
        tvIntroduce = (TextView) headerView.findViewById(R.id.introduce);
        //资格认证图标容器
        statusParent = (LinearLayout) headerView.findViewById(R.id.status_parent);
        //更多
        tvMore = (TextView) headerView.findViewById(R.id.txtVegetableMore);
        tvGroup = (TextView) headerView.findViewById(R.id.tv_group);
        //2.底部区域
        bottomView = findViewById(R.id.bottom_view);
        // The header is added before setAdapter below, an order that older ListView versions
        // require.
        listView.addHeaderView(headerView);
        backTv = (TextView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        gradientActionBar = (GradientActionBar) findViewById(R.id.actionBar);
        right = (TextView) findViewById(R.id.right);

        // The section label depends only on ownerId, so it can be set here before any data has
        // arrived.
        String userId = SpUtil.getInstance().getDfsUserId();
        if (TextUtils.equals(userId, ownerId)) {
            tvGroup.setText(R.string.new_goods_source);
        } else {
            tvGroup.setText(R.string.his_goods_source);
        }
        adapter = new ShopDetailAdapter(this, mDatas);
        listView.setAdapter(adapter);
        /**
         * 初始化轮播图
         */
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, null)

                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        //设置翻页的效果，不需要翻页效果可用不设
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
    }

    /**
     * Sizes the banner to the full screen width with a height in the ratio 321:375. The product is
     * computed in int arithmetic before it is widened to double, so the fraction is dropped. For
     * example, a width of 1080 gives 1080*321/375 = 346680/375 = 924.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void setConvenientBannerParams() {
        /**
         * 按屏幕宽度以375:321的比例计算轮播图高度
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        double layoutHeight = width * 321 / 375;
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) layoutHeight;
        convenientBanner.setLayoutParams(layoutParams);
    }
    /**
     * 判断是否显示这些矢量图标
     * <p/>
     * if TRUE : show ImageView icon(addView)
     * else : don't show(don't addView)
     *
     * @param shopDetailDto
     */
    public void addStatus(ShopDetailDto shopDetailDto) {
        //1.remove all views except the first
        int childcount = statusParent.getChildCount();
        // The first child is kept and all later icons are removed, so repeated loads do not stack
        // duplicate icons. This assumes the layout gives status_parent at least one child of its
        // own.
        statusParent.removeViews(1, childcount - 1);
        //1.vip
        if (shopDetailDto.getIsVIP() == 1) {//1.if 是否注册为会员
            // Icons are appended in a fixed order: VIP, CP, sport, company, personal. The VIP, CP
            // and sport flags count when equal to 1, while the company and personal flags count
            // only when equal to 2.
            ImageView vip = CreateWidgetUtil.createImageView(this);
            vip.setImageResource(R.drawable.biaoshi01);
            statusParent.addView(vip);
        }
        //2.
        if (shopDetailDto.getIsCpUser() == 1) {//是否是CP用户
            ImageView cp = CreateWidgetUtil.createImageView(this);
            cp.setImageResource(R.drawable.biaoshi05);
            statusParent.addView(cp);
        }
        //3.体育认证
        if (1 == shopDetailDto.getIsSportAuthen()) {//1.if 是否是体育认证
            ImageView sport = CreateWidgetUtil.createImageView(this);
            sport.setImageResource(R.drawable.biaoshi02);
            statusParent.addView(sport);
        }
        //4.公司认证
        if (2 == shopDetailDto.getIsCorpAuthen()) {//1.if 是否是公司认证
            ImageView corp = CreateWidgetUtil.createImageView(this);
            corp.setImageResource(R.drawable.biaoshi04);
            statusParent.addView(corp);
        }
        //5.个人认证
        if (2 == shopDetailDto.getIsPersonAuthen()) {//1.if 是否是个人认证
            ImageView person = CreateWidgetUtil.createImageView(this);
            person.setImageResource(R.drawable.biaoshi03);
            statusParent.addView(person);
        }
    }

    /**
     * 初始化业务界面中的各控件中的数据
     * <p> 各控件已经被改造:
     * 顾客名称 ==> 公司名称
     * 联系方式 ==> 公司地址
     * 头像  ==> 公司图标
     *
     * @param shopDetailDto
     */
    private void initViewData(ShopDetailDto shopDetailDto) {
        //1.头像(头像装载公司图标)
        ImageLoader.getInstance().displayImage(shopDetailDto.getOwnerPic() + "-small", userAvater, Option.options_head);
        //2.用户名称(装载公司名称)
        showName.setText(shopDetailDto.getOwnerName());
        showName.setTextColor(getResources().getColor(R.color.black));
        //3.联系方式(公司地址)
        showPhone.setText(shopDetailDto.getOwnerAddress());
        showPhone.setTextColor(getResources().getColor(R.color.shop_detail_introduce_txt_color));
        //4.简介(公司简介)
        if (TextUtils.isEmpty(shopDetailDto.getShopDescription())) {//(为空时)
            tvIntroduce.setText(R.string.no_area_introduce);//(显示无简介提示)
        } else {//(不为空)
            tvIntroduce.setText(shopDetailDto.getShopDescription());
        }

        shopPics = shopDetailDto.getShopPics();//init
        // With no pictures, the banner is collapsed to the action bar's size and the bar is given
        // a solid theme colour, since there is nothing for the gradient to fade over.
        if (shopPics == null || shopPics.isEmpty()) {
            /**
             * 轮播图片为空设置轮播图的大小为actionBar大小,不能设置为0
             */
            setCategoryBannerMinParams();
            setGradientActionBarBg();
        } else {
            // With pictures, the banner gets its full ratio-based height, and that height is
            // handed to GradientUtil as the scroll range over which the bar and title change
            // colour.
            setConvenientBannerParams();
            ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
            new GradientUtil().
                    setColorMode(1, 255, 198, 0, 255, 255, 255).
                    bind(titleTv, gradientActionBar, listView, params.height);
            // The bar starts transparent so the first picture shows through it until the list is
            // scrolled.
            gradientActionBar.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Auto-turning every 3000 ms happens only when there are at least two pictures.
            // onResume applies the same rule.
            if (shopDetailDto.getShopPics().size() > 1) {
                convenientBanner.startTurning(3000);
            }
            convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, shopPics);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself handles every click, and onClick tells the buttons apart by view id.
        sourceDetailsPhone.setOnClickListener(this);//联系电话
        sourceDetailsTalk.setOnClickListener(this);//联系货主
        tvMore.setOnClickListener(this);
        //2个按钮监听
        backTv.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll callback is passed on to the GradientLv's own onScroll, which keeps
                // its scroll handling working while this listener is installed.
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    private void isShowMask() {
        // The "my shop" flag is saved as true before the overlay is shown. The guide image
        // therefore appears only on the first visit to the viewer's own shop, even if it is never
        // tapped.
        boolean flag = SharedPreferenceUtil.getInstance().getMyShop();
        if (!flag) {
            SharedPreferenceUtil.getInstance().setMyShop(true);
            final ImageView mask = new ImageView(this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mask.setLayoutParams(param);
            mask.setImageResource(R.drawable.mb3);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the full-screen overlay removes it from the root
                    // RelativeLayout.
                    parent.removeView(mask);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(mask, params);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // The banner is restored to its full ratio height before each request, which undoes a
        // collapse left over from an earlier empty or failed load.
        setConvenientBannerParams();
        ShowMask(getString(R.string.loading));
        // Both callbacks hide the loading mask before anything else, so the mask is cleared
        // whether or not the reply can be used.
        DFSJsonHttpResponseHandler httpResponseHandler = new DFSJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {

                HideMask();
                requestSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                HideMask();
                /**
                 * 请求失败时设置actionBar背景及轮播图最小尺寸
                 */
                setGradientActionBarBg();
                setCategoryBannerMinParams();
            }

        };

        RequestParams requestParams = new RequestParams();
        requestParams.put("shopOwnerId", ownerId);
        // Asks the server to return at most 5 product briefs for the header list.
        requestParams.put("productPageSize", 5);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.FIND_USER_SHOP, requestParams, true, true, "", this, httpResponseHandler);
        HttpUtil.request(httpParameter);
    }

    private void requestSuccess(String resultString) {
        DtoContainer<ShopDetailDto> results = RequestSuccessUtil.getShopDetailDto(resultString);
        // There are three outcomes. Parsed success updates the views. A parsed failure shows the
        // server's message. An unparsable reply shows a generic error. Both failure paths collapse
        // the banner and make the bar solid.
        if (results != null && results.isSuccess()) {
            updateView(results);
        } else if (results != null) {
            ToastUtil.shortToast(results.getMsg());
            setCategoryBannerMinParams();
            setGradientActionBarBg();
        } else {
            ToastUtil.shortToast(R.string.get_data_failed);
            setCategoryBannerMinParams();
            setGradientActionBarBg();
        }
    }

    private void updateView(DtoContainer<ShopDetailDto> results) {

        //1.
        shopDetailDto = results.getData();
        //1.1 if null
        if (shopDetailDto == null) {
            // A successful reply with no data is treated like an empty shop: the banner is
            // collapsed, the bar is made solid, and the list keeps its previous contents.
            setGradientActionBarBg();
            setCategoryBannerMinParams();
            return;
        }
        initViewData(shopDetailDto);
        addStatus(shopDetailDto);//图标
        //2.地址
        showPhone.setText(shopDetailDto.getOwnerAddress());

        String myUserId = SpUtil.getInstance().getDfsUserId();
        // The owner id from the reply is turned into a string so it can be compared with the
        // stored user id.
        String shopOwnerId = String.valueOf(shopDetailDto.getOwnerId());
        //3.非本人店铺时标题显示店铺名称
        if (!TextUtils.equals(myUserId, ownerId)) {
            String shopName = shopDetailDto.getShopName();//公司名称
            if (TextUtils.isEmpty(shopName)) {
                titleTv.setText(getString(R.string.store_name));
            } else {
                titleTv.setText(shopName);
            }
        }
        if (TextUtils.equals(myUserId, shopOwnerId)) {  //4.is myself?
            // The contact bar is hidden on the viewer's own shop.
            bottomView.setVisibility(View.GONE);    //(底部布局隐藏)
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        //5.列表数据
        mDatas.clear();
        // The list is rebuilt from scratch on each load: products first, and then, only if there
        // are orders, a bare Object followed by the orders. The Object marks in the shared list
        // where the order section begins.
        List<MyPublishProductDto> datas = shopDetailDto.getProductBriefs();
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(shopDetailDto.getProductBriefs());
        }
        List<OrderDto> mOrders = shopDetailDto.getOrders();
        if (mOrders != null && !mOrders.isEmpty()) {
            mDatas.add(new Object());
            mDatas.addAll(shopDetailDto.getOrders());
        }
        adapter.setDatas(mDatas);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turning is restarted here because onPause stops it. The same rule of at least two
        // pictures applies.
        if (shopPics != null && shopPics.size() > 1) {
            convenientBanner.startTurning(3000);
        }
        MobclickAgent.onPageStart("MyShop");
    }

    @Override
    protected void onPause() {
        // The carousel is stopped before super.onPause so it does not keep paging while the
        // activity is in the background.
        convenientBanner.stopTurning();
        MobclickAgent.onPageEnd("MyShop");
        super.onPause();
    }

    /**
     * Used on every failure or empty path: the bar gets a solid theme colour and a white title, in
     * place of the gradient set up in initViewData.
     */
    private void setGradientActionBarBg() {
        Resources resources = getResources();
        int color = resources.getColor(R.color.theme_color);
        gradientActionBar.setBackgroundColor(color);
        color = resources.getColor(R.color.white);
        titleTv.setTextColor(color);
    }

    /**
     * Copies the action bar's laid-out width and height into the banner's layout params. The
     * result reflects the bar's size at the moment this runs.
     */
    private void setCategoryBannerMinParams() {
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        layoutParams.width = gradientActionBar.getWidth();
        layoutParams.height = gradientActionBar.getHeight();
        convenientBanner.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Branches compare view ids, so each listened view needs a distinct id.
        if (v.getId() == sourceDetailsPhone.getId()) {//联系电话
            getConnecBroker();
        } else if (v.getId() == sourceDetailsTalk.getId()) {//联系货主
            //跳转聊天
            if (shopDetailDto != null) {
                // Chat opens only after a shop has loaded, and it uses the owner id from the
                // reply, not the intent extra.
                RongIM.getInstance().startPrivateChat(
                        this, String.valueOf(shopDetailDto.getOwnerId()), "");
            }
        } else if (v.getId() == tvMore.getId()) {
            String userId = SpUtil.getInstance().getDfsUserId();
            int flag;
            if (TextUtils.equals(userId, ownerId)) {
                // Flag 1 is sent for the viewer's own shop and 5 for anyone else's. The owner id
                // goes along so MyPublishActivity knows whose items to list.
                flag = 1;
            } else {
                flag = 5;
            }
            Intent intent = new Intent(this, MyPublishActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("userId", ownerId);
            startActivity(intent);
        } else if (v.getId() == backTv.getId()) {
            onBackPressed();
        } else if (v.getId() == right.getId()) {
            // The loaded shop DTO is put on the intent so the edit screen opens with the current
            // values.
            Intent intent = new Intent(this, EditShopActivity.class);
            intent.putExtra("shopDetailDto", shopDetailDto);
            startActivity(intent);
        }
    }

    /**
     * 获取连接经纪人/联系客服接口
     */
    private void getConnecBroker() {
        // The request is skipped until a shop with a positive owner id has loaded, so a tap before
        // loading does nothing.
        if (shopDetailDto != null && shopDetailDto.getOwnerId() > 0) {
            ShowMask(getString(R.string.loading));
            RequestParams parameters = new RequestParams();
            // Sends both the current user's id and the shop owner's id. A success reply only opens
            // the call-confirmation dialog.
            parameters.put("userId", SpUtil.getInstance().getDfsUserId());//当前用户
            parameters.put("targetId", String.valueOf(shopDetailDto.getOwnerId()));//经纪人用户id
            HttpParameter parameter = new HttpParameter(NetworkApi.CALL_BROKER, parameters, true, true, "", this, new DFSJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(String resultString) {
                    HideMask();
                    // The reply is parsed as a raw DtoContainer because only its success flag and
                    // message are read.
                    Type type = new TypeToken<DtoContainer>() {
                    }.getType();
                    DtoContainer results = new Gson().fromJson(resultString, type);
                    if (results.isSuccess()) {
                        popDialog();
                    } else {
                        //失败
                        ToastUtil.shortToast(results.getMsg());
                    }
                }

                @Override
                public void onFailed(Request request, IOException e) {
                    HideMask();
                }
            });
            HttpUtil.request(parameter);
        }
    }

    private void popDialog() {
        // The message is a centred 13-size black TextView passed to DialogUtil as the dialog's
        // content.
        TextView messageView = CreateWidgetUtil.createTextView(this, R.color.black, 13, R.string.call_broker);
        messageView.setGravity(Gravity.CENTER);
        DialogUtil.show(this, getString(R.string.dialog_title_cue), R.string.cancel, R.string.confirm, messageView, false, 1, new DialogCallback() {
            @Override
            public void onCancle(Dialog dialog) {
                // Cancel only dismisses the dialog. Confirm dismisses it and then starts the call.
                dialog.cancel();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                responseToConfirm(dialog);
            }

        });
    }

    private void responseToConfirm(Dialog dialog) {
        dialog.cancel();
        // The number dialled is the fixed service number in Const, not the shop owner's number.
        String value = StringUtil.together("tel:", Const.SEVEN_TWENTYFOUR_SERVICE);
        Uri uri = Uri.parse(value);
        // ACTION_CALL starts the call without showing the dialer first, and it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in addNotification, so notifications stop reaching this
        // activity once it is destroyed.
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.REFRESH_SHOP_DETAIL);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == WWNotificationCenter.REFRESH_SHOP_DETAIL) {
            // Any REFRESH_SHOP_DETAIL notification reloads the whole page for the current ownerId.
            // Other notification ids are ignored.
            initData();
        }
    }
}
