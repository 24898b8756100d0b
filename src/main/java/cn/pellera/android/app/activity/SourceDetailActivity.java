/*
 * Shows the detail page of one product source and lets the viewer act on it. initData reads the
 * product id from the launching intent and a location, then asks the presenter for details. The
 * loaded SourceDetailDto arrives through the ISourceDetail callback refreshUI, which fills the
 * header, image banner, spec list and badge row. refreshUI also stores the DTO in the data field
 * that the click handlers read; those handlers skip their work while it is still null. Apart from
 * back, the bottom actions run only for a logged-in user: open the store, request a broker, place
 * an order in a web page, chat, or call.
 */
package cn.pellera.android.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.ISourceDetail;
import cn.pellera.android.app.adapter.CategorySpecAdapter;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.dto.SourceDetailDto;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.presenter.SourceDetailPresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.GradientUtil;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LocationUtil;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientSV;
import cn.pellera.android.app.widget.MyListView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceDetailActivity extends BaseActivity<ISourceDetail, SourceDetailPresenter> implements ISourceDetail {
    private CategorySpecAdapter adapter;
    @Bind(R.id.MyStore)
    LinearLayout myStore;
    @Bind(R.id.sourceDetailsOrders)
    LinearLayout sourceDetailsOrders;
    @Bind(R.id.sourceDetailsTalk)
    LinearLayout sourceDetailsTalk;
    @Bind(R.id.sourceDetailsPhone)
    LinearLayout sourceDetailsPhone;
    @Bind(R.id.sourceDredge)
    LinearLayout sourceDredge;

    @Bind(R.id.layout_buttom)
    LinearLayout layoutButtom;
    @Bind(R.id.ivSourcePhoto)
    CircleImageView sourcePhoto;
    @Bind(R.id.txtCategory2)
    TextView txtCategory2;
    @Bind(R.id.txtSourceTitle)
    TextView sourceTitle;
    @Bind(R.id.txtSourceProductId)
    TextView sourceProductId;
    @Bind(R.id.txtSourceTime)
    TextView sourceTime;
    @Bind(R.id.txtSourceDisplayName)
    TextView sourceDisplayName;
    @Bind(R.id.txtSourceAreaName)
    TextView sourceAreaName;
    @Bind(R.id.txtSourceDistance)
    TextView sourceDistance;
    @Bind(R.id.txtCategory1)
    TextView txtCategory1;
    @Bind(R.id.txtPrice)
    TextView txtPrice;
    @Bind(R.id.txtPriceType)
    TextView txtPriceType;
    @Bind(R.id.txtSupplyAmount)
    TextView txtSupplyAmount;
    @Bind(R.id.txtData)
    TextView txtData;
    @Bind(R.id.txtProductDesc)
    TextView txtProductDesc;
    @Bind(R.id.txtArea)
    TextView txtArea;

    @Bind(R.id.categoryBanner)
    ConvenientBanner categoryBanner;
    @Bind(R.id.actionBar)
    GradientActionBar gradientActionBar;
    @Bind(R.id.title)
    TextView titleTv;
    @Bind(R.id.back)
    TextView backTv;
    @Bind(R.id.gradientsv)
    GradientSV gradientSV;
    @Bind(R.id.category_list)
    MyListView categoryList;
    @Bind(R.id.sourceStoreName)
    TextView sourceStoreName;
    @Bind(R.id.viewStub)
    ViewStub viewStub;
    @Bind(R.id.line)
    View line;


    /**
     * Stays null until refreshUI receives a non-null DTO, so every click path that reads it checks
     * for null first.
     */
    private SourceDetailDto data;
    /**
     * Both coordinates stay 0 when no location is found, and the presenter is then asked with (0,
     * 0).
     */
    double longitude = 0;
    double latitude = 0;

    private SpUtil sp;

    /**
     * Taken from the "product_id" intent extra, defaulting to 0; it is reused by the broker, call
     * and order actions.
     */
    private int product_id;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_source_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        // Sizes the banner to the full-width ratio before any data arrives; setGradient may later
        // shrink it when the product has no pictures.
        setCategoryBannerMaxParams();
    }

    @Override
    protected SourceDetailPresenter createPresenter() {
        // Assigns the inherited field as well as returning it, so presenter is usable before the
        // base class stores the return value.
        presenter = new SourceDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void initData() {
        super.initData();
        sp = SpUtil.getInstance();
        product_id = getIntent().getIntExtra("product_id", 0);
        // Prefers the live location and falls back to the stored search location; if both are null
        // the zero defaults are sent.
        Location location = LocationUtil.getInstance().getLocation();
        if (location == null) {
            location = LocationUtil.getSearchLocation(this);
        }
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        presenter.getProductSourceDetail(product_id, longitude, latitude);
    }

    @Override
    protected void initCustomTitle() {
        // Hides the base action bar because this screen draws its own GradientActionBar with the
        // title and back views bound above.
        setVisiblityForActionBar(false);
        titleTv.setText(getString(R.string.source_detail_str));
    }

    @Override
    protected void setListener() {
        super.setListener();
        sourceDetailsOrders.setOnClickListener(this);
        sourceDetailsTalk.setOnClickListener(this);
        sourceDetailsPhone.setOnClickListener(this);
        myStore.setOnClickListener(this);
        sourceDredge.setOnClickListener(this);
        backTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The double-click guard runs before everything, including back, so a second tap inside
        // its window is dropped.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        // Back is handled before the login check so an anonymous user can always leave the page.
        if (v.getId() == backTv.getId()) {
            onBackPressed();
            return;
        }
        // Every other button is handled only when LoginUtil reports a login.
        if (LoginUtil.isLogin(this)) {
            switch (v.getId()) {
                case R.id.MyStore: {
                    Intent intent = new Intent(this, ShopDetailActivity.class);
                    if (data != null) {
                        intent.putExtra("ownerId", String.valueOf(data.getUser_id()));
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.sourceDredge: {
                    //免费预约经纪人
                    MobclickAgent.onEvent(this, "ProductMatchButton");
                    // Sends only the product id, so it works even before data has loaded; the
                    // button itself is visible only for VIP sellers.
                    presenter.getConnecBroker(product_id);
                    break;
                }
                case R.id.sourceDetailsOrders: {// 下单
                    MobclickAgent.onEvent(this, "ProductOrderButton");
                    placeOrder();
                    break;
                }
                case R.id.sourceDetailsTalk: {// 融云
                    MobclickAgent.onEvent(this, "ProductIMButton");
                    if (data != null) {
                        // Opens a private chat keyed by the seller's user id, with the seller's
                        // display name as the conversation title.
                        RongIM.getInstance().startPrivateChat(this, String.valueOf(data.getUser_id()), data.getDisplay_name());
                    }
                    break;
                }
                case R.id.sourceDetailsPhone: {// 拨打电话
                    MobclickAgent.onEvent(this, "ProductPhoneCallButton");
                    if (data != null) {
                        // The call is routed through the presenter with product and seller ids.
                        presenter.getCallBroker(product_id, data.getUser_id());
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void setGradientActionBarBg() {
        // Used when there are no pictures: a fixed theme color replaces the scroll-driven gradient
        // that setGradient binds otherwise.
        int color = getResources().getColor(R.color.theme_color);
        gradientActionBar.setBackgroundColor(color);
    }

    /**
     * 卡槽实现类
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
        public void UpdateUI(Context context, final int position, String data) {
            // Loads a resized variant by appending "-mid" to the stored picture URL, while the
            // pager below receives the unmodified list.
            String url = StringUtil.together(data, "-mid");
            ImageLoader.getInstance().displayImage(url, imageView, Option.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDelayUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Rejects the click if the data was replaced or the position is past the end
                    // of the picture list, so the pager never opens at an invalid index.
                    if (SourceDetailActivity.this.data == null || SourceDetailActivity.this.data.getPics() == null || SourceDetailActivity.this.data.getPics().size() <= position) {
                        return;
                    }
                    Intent intent = new Intent(SourceDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("pos", position);
                    // Passes the whole list plus the tapped position so the pager can open on the
                    // same picture and swipe through the rest.
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) SourceDetailActivity.this.data.getPics());
                    startActivity(intent);

                }
            });
        }
    }

    public void setCategoryBannerMaxParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // The product 750 * 321 is computed in int and divided before widening, so a 750 px wide
        // screen gives 642 and any fraction is dropped.
        double h = width * 321 / 375;

        ViewGroup.LayoutParams params = categoryBanner.getLayoutParams();
        params.width = width;
        params.height = (int) h;
        categoryBanner.setLayoutParams(params);
    }

    @Override
    public void setCategoryBannerMinParams() {

        ViewGroup.LayoutParams params = categoryBanner.getLayoutParams();

        // Collapses the banner to exactly the action bar's current size, leaving only a header
        // strip when there are no pictures.
        params.width = gradientActionBar.getWidth();
        params.height = gradientActionBar.getHeight();
        categoryBanner.setLayoutParams(params);
        // The title is set white here because without pictures no gradient binding updates its
        // color.
        titleTv.setTextColor(Color.WHITE);
    }

    @Override
    public void refreshUI(SourceDetailDto data) {
        // A null result is ignored and the previously shown data, if any, stays in place.
        if (data != null) {
            this.data = data;
            // Records the product's first-level category and its parent category id as a
            // browsing-history search.
            Search search = new Search(data.getCategory1(), data.getUpperCategoryId());
            HistoryUtils.setBrowsingHistory(search);
            // Runs before the text fields are filled; it decides between the picture banner and
            // the collapsed header.
            setGradient(data);
            setVisibility(data);
            // Appends "-small" to the head portrait URL, just as the banner appends "-mid" to its
            // URLs.
            ImageLoader.getInstance().displayImage(data.getHeadPortraitUrl() + "-small", sourcePhoto, Option.options_head);
            txtCategory2.setText(data.getCategory2());
            sourceTitle.setText(data.getTitle());
            sourceProductId.setText(StringUtil.together(getString(R.string.source_number), data.getPrd_id()));
            sourceTime.setText(StringUtil.together(getString(R.string.publish_time), data.getPublishRelativeDate()));
            sourceDisplayName.setText(data.getDisplay_name());
            sourceAreaName.setText(data.getArea_full_name());
            // When the distance is empty the view keeps whatever text it had from the layout.
            if (!TextUtils.isEmpty(data.getDistance())) {
                sourceDistance.setText(data.getDistance());
            }
            txtCategory1.setText(data.getCategory1());
            txtPrice.setText(data.getPrice());
            // Price type 1 selects the price_of_the_car label; every other value selects
            // property_prices.
            txtPriceType.setText(data.getPriceType() == 1 ? R.string.price_of_the_car : R.string.property_prices);
            // A null amount or the exact string "0" shows no_limit; for example "20" is shown
            // built from "20" and the unit name.
            if (data.getSupplyAmount() != null && !data.getSupplyAmount().equals("0")) {
                txtSupplyAmount.setText(StringUtil.together(data.getSupplyAmount(), data.getUnit_name()));
            } else {
                txtSupplyAmount.setText(getString(R.string.no_limit));
            }
            txtData.setText(data.getDate());
            txtArea.setText(StringUtil.together(data.getArea_full_name(), data.getDetail_addr()));
            txtProductDesc.setText(data.getDescription());
            // The final false argument goes to CategorySpecAdapter with both the category spec
            // list and the product's spec values.
            adapter = new CategorySpecAdapter(this, data.getCategorySpecList(), data.getSpecList(), false);
            categoryList.setAdapter(adapter);
            // Must run after data is assigned, since updateStatus reads the field rather than the
            // parameter.
            updateStatus();

        }
    }

    private void setVisibility(SourceDetailDto data) {
        // Compares the logged-in user id with the seller's id; on one's own listing the whole
        // bottom action bar is hidden.
        if (sp.getDfsUserId().equals(String.valueOf(data.getUser_id()))) {
            layoutButtom.setVisibility(View.GONE);
        } else {
            layoutButtom.setVisibility(View.VISIBLE);
        }
        // The divider and the broker button are shown or hidden together, both following the
        // seller's VIP flag.
        if (data.is_vip()) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            sourceDredge.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line).setVisibility(View.GONE);
            sourceDredge.setVisibility(View.GONE);
        }
        String storeName = data.getStoreName();
        // An empty or null store name hides the label instead of showing a blank line.
        if (TextUtils.isEmpty(storeName)) {
            sourceStoreName.setVisibility(View.GONE);
        } else {
            sourceStoreName.setVisibility(View.VISIBLE);
            sourceStoreName.setText(storeName);
        }
    }

    private void setGradient(SourceDetailDto data) {
        // With at least one picture the header uses the gradient bound to the scroll view, and the
        // banner is filled; otherwise the collapsed header path below is taken.
        if (data.getPics() != null && data.getPics().size() > 0) {

            new GradientUtil().setColorMode(1, 0xFF, 0xC6, 0x00,0xFF, 0xFF, 0xFF).bind(titleTv, gradientActionBar, gradientSV);
            // Auto-turning every 3000 ms starts only for two or more pictures, since a single page
            // has nothing to rotate to.
            if (data.getPics().size() > 1) {
                categoryBanner.startTurning(3000);
            }
            categoryBanner.setVisibility(View.VISIBLE);
            categoryBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, data.getPics())
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                    //设置指示器的摆放方位
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    //设置翻页的效果，不需要翻页效果可用不设
                     .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
        } else {
            // Shrinks the banner before painting the bar, giving a solid theme-colored header with
            // a white title.
            setCategoryBannerMinParams();
            setGradientActionBarBg();
        }
    }

    /**
     * 更新状态
     */
    private void updateStatus() {
        boolean isvip = data.is_vip();
        boolean isjpcq = data.is_jpcq();
        boolean isspot = data.is_spotAuthen();
        boolean iscorp = data.is_corpAuthen();
        boolean isperson = data.is_personAuthen();
        boolean iscpuser = data.isCpUser();
        if (isjpcq || isvip || isspot || iscorp || isperson || iscpuser) {
            // The badge row is inflated only when at least one flag is true, so sellers with none
            // never create those views.
            viewStub.inflate();
            TextView jpcq = (TextView) findViewById(R.id.is_jpcq);
            TextView vip = (TextView) findViewById(R.id.is_vip);
            TextView spot = (TextView) findViewById(R.id.is_spot);
            TextView cpuser = (TextView) findViewById(R.id.is_cp_user);
            TextView enterprize = (TextView) findViewById(R.id.enterprize_auth);
            TextView personal = (TextView) findViewById(R.id.personal_auth);
            // The six views form a queue in layout order; each true flag takes the first unused
            // view and removes it, so badges pack into the leading slots. For example, if only VIP
            // and enterprise are true, the is_jpcq view shows the member badge, the is_vip view
            // shows the enterprise badge, and the other four are hidden.
            ArrayList<TextView> widgets = new ArrayList<>();
            widgets.add(jpcq);
            widgets.add(vip);
            widgets.add(cpuser);
            widgets.add(spot);
            widgets.add(enterprize);
            widgets.add(personal);
            // The checks run in the same order as the queue, which fixes the left-to-right order
            // of the badges.
            if (isjpcq) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.dfs_jpcq));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi_jpcq);
                // setCompoundDrawables needs explicit bounds, so each icon is given its intrinsic
                // size before being placed left of the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            if (isvip) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.dfs_member));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi01);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            if (iscpuser) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.cp_auth));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi05);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            if (isspot) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.spot_auth));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi02);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            if (iscorp) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.enterprize_auth));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi04);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            if (isperson) {
                TextView tv = widgets.get(0);
                tv.setText(getString(R.string.personal_auth));
                Drawable drawable = getResources().getDrawable(R.drawable.biaoshi03);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                widgets.remove(0);
            }
            // Whatever remains in the queue belongs to flags that were false, so those trailing
            // views are hidden.
            for (TextView tv : widgets) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void popDialog() {
        // Builds the dialog body as a centered 13-size black text view holding the call_broker
        // message.
        TextView textView = CreateWidgetUtil.createTextView(this, R.color.black,
                13, R.string.call_broker);
        textView.setGravity(Gravity.CENTER);
        DialogUtil.show(this, getString(R.string.dialog_title_cue),
                R.string.cancel, R.string.confirm, textView,
                false, 1, new DialogCallback() {
                    @Override
                    public void onCancle(Dialog dialog) {
                        // Cancel only closes the dialog and places no call.
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        responseToConfirm(dialog);
                    }
                });
    }

    private void responseToConfirm(Dialog dialog) {
        // Closes the dialog before leaving for the call screen, so it is not still showing when
        // the user returns.
        dialog.cancel();
        String url = StringUtil.together("tel:", Const.SEVEN_TWENTYFOUR_SERVICE);
        Uri uri = Uri.parse(url);
        // ACTION_CALL starts dialing at once instead of opening the dialer, so the CALL_PHONE
        // permission must be granted. The number is Const.SEVEN_TWENTYFOUR_SERVICE, not the
        // seller's own number.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(intent);
    }

    public void placeOrder() {
        // Without loaded data there is no title, seller or location to send, so no order page is
        // opened.
        if (data == null) return;
        HashMap<String, String> map = new HashMap<>();
        // The session ticket and user id from SpUtil go into the parameters so the web page can
        // identify the buyer.
        map.put("ticket", sp.getDfsTicket());
        map.put("userId", sp.getDfsUserId());
        map.put("deviceType", String.valueOf(0));
        map.put("deviceToken", AppConst.DEVICE_TOKEN);
        map.put("product_id", String.valueOf(product_id));
        map.put("goodsTitle", data.getTitle());// 交易标题
        map.put("goodsSourceLocation", data.getArea_full_name());
        map.put("seller", data.getDisplay_name());
        // The seller phone sent is the same service constant used for calls, not a number taken
        // from the product data.
        map.put("sellerMobile", Const.SEVEN_TWENTYFOUR_SERVICE);
        map.put("sellerId", String.valueOf(data.getUser_id()));// 卖家ID
        // Receiver name and address come from the stored profile of the logged-in user, not from
        // the product.
        map.put("reveiverName", sp.getDfsDisplayName());// 收货人
        map.put("reveiverAddress", sp.getDfsAddressDetailadd());// 收货人地址
        // IntentBus turns the parameter map into the URL loaded by H5Activity through its "url"
        // extra.
        String href = IntentBus.getUrl(map);
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", href);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // recorded as one page view.
        MobclickAgent.onPageStart("SupplyDetails");
    }

    @Override
    protected void onPause() {
        // The page end is reported before super.onPause, mirroring onResume, which reports the
        // start after super.
        MobclickAgent.onPageEnd("SupplyDetails");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the banner's auto-turning before teardown, which setGradient started when there
        // were at least two pictures.
        categoryBanner.stopTurning();
        super.onDestroy();
    }
}
