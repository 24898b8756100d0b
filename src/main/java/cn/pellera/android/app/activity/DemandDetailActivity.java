/*
 * Shows one purchase demand and lets a logged-in user chat with its publisher, ask to call a
 * broker, or start a quotation. initData resolves the demand id and push id from the Intent,
 * preferring a PurchaseHallDto extra when one is present, then asks DemandDetailPresenter for the
 * detail. The presenter reports back through refreshUI, checkAuthority and the other IDemandDetail
 * methods. The banner starts at full screen width and shrinks to action-bar size when the demand
 * has no pictures. The activity observes QUOTATION_FROM_DEMAND_DETAIL from initCustomTitle until
 * onDestroy, so a finished quotation marks this demand as quoted.
 */
package cn.pellera.android.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.IDemandDetail;
import cn.pellera.android.app.adapter.CategorySpecAdapter;
import cn.pellera.android.app.dto.CheckAuthorityDto;
import cn.pellera.android.app.dto.DemandDetailDto;
import cn.pellera.android.app.dto.PurchaseHallDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.DemandDetailPresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.GradientUtil;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientSV;
import cn.pellera.android.app.widget.MyListView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class DemandDetailActivity extends BaseActivity<IDemandDetail, DemandDetailPresenter> implements
		IDemandDetail, WWNotificationCenter.NotificationCenterDelegate
{

	@Bind(R.id.demandBanner)
	ConvenientBanner categoryBanner;// 轮播图
	@Bind(R.id.txtNeedTitle)
	TextView txtNeedTitle;
	@Bind(R.id.txtNeedAmount)
	TextView txtNeedAmount;
	@Bind(R.id.txtNeedTime)
	TextView txtNeedTime;
	@Bind(R.id.txtCategory1)
	TextView txtCategory1;
	@Bind(R.id.txtCategory2)
	TextView txtCategory2;
	@Bind(R.id.category2)
	LinearLayout category2;
	@Bind(R.id.txtData)
	TextView txtData;
	@Bind(R.id.txtName)
	TextView txtName;
	@Bind(R.id.txtAddress)
	TextView txtAddress;
	@Bind(R.id.category_list)
	MyListView categoryList;// 产品规格展示列表
	@Bind(R.id.txtProductDesc)
	TextView txtProductDesc;
	@Bind(R.id.gradientsv)
	GradientSV gradientSV;// 上拉以后的上滑属性控制
	@Bind(R.id.demandTalk)
	LinearLayout demandTalk;
	@Bind(R.id.demandPhone)
	LinearLayout demandPhone;
	@Bind(R.id.demandQuotation)
	LinearLayout demandQuotation;
	@Bind(R.id.layout_buttom)
	LinearLayout layoutButtom;
	@Bind(R.id.back)
	TextView backTv;
	@Bind(R.id.title)
	TextView titleTv;
	@Bind(R.id.actionBar)
	GradientActionBar gradientActionBar;
	
	/**
	 * Stays 0 when neither the "demand_id" extra nor a PurchaseHallDto supplies it.
	 */
	private int demand_id;// 跳转到界面的详情id
	private int pushId;// 报价时使用到的id
	private PurchaseHallDto purchaseHallDto;
	private DemandDetailDto data;
	/**
	 * Set from the Intent and set to true by didReceivedNotification. While true, the quote button
	 * only shows a toast.
	 */
	private boolean haveQuotation;// 是否报价
	
	@Override
	protected void setUpContentView()
	{
		addViewToContent(R.layout.activity_demand_detail);
	}
	
	@Override
	protected void initCustomTitle()
	{
		setVisiblityForActionBar(false);
		titleTv.setText(R.string.demand_detail);
		// Registered here and removed in onDestroy; the two calls must stay paired.
		addNotification();
	}
	
	private void addNotification() {
		WWNotificationCenter.getInstance().addObserver(this,
				WWNotificationCenter.QUOTATION_FROM_DEMAND_DETAIL);
	}
	
	@Override
	protected DemandDetailPresenter createPresenter()
	{
		// Stores the presenter in the field as well as returning it, so later calls like
		// presenter.getProductDemandDetail can use it.
		presenter = new DemandDetailPresenter(this);
		return presenter;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Page timing starts here and ends in onPause, so every start has a matching end.
		MobclickAgent.onPageStart("DemandDetails");  // 统计页面
	}
	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("DemandDetails");
		super.onPause();
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		setCategoryBannerMaxParams();
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		Intent intent = getIntent();
		purchaseHallDto = intent.getParcelableExtra("purchasehalldto");
		demand_id = intent.getIntExtra("demand_id", 0);
		pushId = intent.getIntExtra("pushId", 0);
		haveQuotation = intent.getBooleanExtra("havequotation", false);
		// When a PurchaseHallDto is passed, its ids override the separate "demand_id" and "pushId"
		// extras.
		if (purchaseHallDto != null)
		{
			demand_id = purchaseHallDto.getDemandId();
			pushId = purchaseHallDto.getDemandPushId();
		}
		// The result arrives asynchronously through refreshUI.
		presenter.getProductDemandDetail(demand_id);
	}
	
	// 按屏幕宽度设置轮播图的最大尺寸
	private void setCategoryBannerMaxParams()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = categoryBanner.getLayoutParams();
		layoutParams.width = width;
		// The height keeps a fixed aspect ratio using integer arithmetic. For example, a width of
		// 1080 px gives 1080*321/375 = 924 px.
		layoutParams.height = width * 321 / 375;
		categoryBanner.setLayoutParams(layoutParams);
	}
	
	// 轮播图缩小到标题栏大小
	@Override
	public void setCategoryBannerMinParams()
	{
		ViewGroup.LayoutParams layoutParams = categoryBanner.getLayoutParams();
		// Uses the action bar's measured size, which is 0 if it has not been laid out yet.
		layoutParams.width = gradientActionBar.getWidth();
		layoutParams.height = gradientActionBar.getHeight();
		categoryBanner.setLayoutParams(layoutParams);
		titleTv.setTextColor(Color.WHITE);
	}
	
	// 设置标题栏背景色
	@Override
	public void setGradientActionBarBg() {
		int color = getResources().getColor(R.color.theme_color);
		gradientActionBar.setBackgroundColor(color);
	}
	
	@Override
	protected void setListener()
	{
		super.setListener();
		demandPhone.setOnClickListener(this);
		demandTalk.setOnClickListener(this);
		demandQuotation.setOnClickListener(this);
		backTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// The whole handler is ignored during a fast double click.
		if (!ClickDelayUtils.isFastDoubleClick())
		{
			// Back is handled before the login check so it works for logged-out users.
			if (v.getId() == backTv.getId()) {
				onBackPressed();
				return;
			}
			if (!LoginUtil.isLogin(this))
			{
				return;
			}
			switch (v.getId())
			{
				case R.id.demandTalk:
					responseToDemandTalk();
					break;
				case R.id.demandPhone:
					MobclickAgent.onEvent(this, "DemandPhoneCallButton");
					// data is null until refreshUI runs, so taps made before loading finishes do
					// nothing.
					if (data != null)
					{
						presenter.getCallBroker(demand_id, data.getUserId());
					}
					break;
				case R.id.demandQuotation:
					MobclickAgent.onEvent(this, "DemandDetailsOfferButton");
					responseToDemandQuotation();
					break;
			}
		}
	}
	
	//点击沟通
	private void responseToDemandTalk()
	{
		// 需求大厅页面的【IM】点击量
		MobclickAgent.onEvent(this, "DemandIMButton");
		if (data != null)
		{
			RongIM.getInstance().startPrivateChat(this, String.valueOf(data.getUserId()),
					data.getDisplay_name());
		}
	}
	
	//点击报价
	private void responseToDemandQuotation() {
		// Checks run in this order. A local quoted flag or a hall status of 1 only shows a toast.
		// Status 0 goes through the presenter's authority check with pushId. No PurchaseHallDto,
		// or any other status, opens the confirm screen directly.
		if (haveQuotation)
		{
			ToastUtil.shortToast(R.string.have_quotation);
		}
		else if (purchaseHallDto != null && purchaseHallDto.getStatus() == 1)
		{
			ToastUtil.shortToast(R.string.have_quotation);
		}
		else if (purchaseHallDto != null && purchaseHallDto.getStatus() == 0)
		{
			presenter.checkAuthority(pushId);
		}
		else
		{
			switchToQuotationConfirm();
		}
	}
	
	private void switchToQuotationConfirm()
	{
		// Carries only pushId and a flag of true; the demand id is not passed.
		Intent intent = new Intent(this, QuotationConfirmActivity.class);
		intent.putExtra("pushId", pushId);
		intent.putExtra("flag", true);
		startActivity(intent);
	}
	
	@Override
	public void popDialog() {
		// Content of the call-broker prompt, centred in both directions.
		TextView textView = CreateWidgetUtil.createTextView(this,
				R.color.black, 13, R.string.call_broker);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		DialogUtil.show(this, getString(R.string.dialog_title_cue),
				R.string.cancel, R.string.confirm, textView, false, 1,
				new DialogCallback() {
					@Override
					public void onCancle(Dialog dialog) {
						dialog.cancel();
					}

					@Override
					public void onConfirm(Dialog dialog) {
						responseToConfirm(dialog);
					}
				});
	}
	
	private void responseToConfirm(Dialog dialog){
		dialog.cancel();
		// ACTION_CALL places the call directly rather than opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		String telUrl = StringUtil.together("tel:", Const.SEVEN_TWENTYFOUR_SERVICE);
		Uri uri = Uri.parse(telUrl);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}
	
	@Override
	public void checkAuthority(CheckAuthorityDto data, String msg) {
		// Handles the presenter's authority result. Flag 1 opens the confirm screen, 2 shows msg
		// as a toast, and 3 offers to publish goods. Null data or any other flag does nothing.
		int flag;
		if (data != null)
		{
			flag = data.getFlag();
			switch (flag) {
			case 1:
				switchToQuotationConfirm();
				break;
			case 2:
				// 报价权限不足
				ToastUtil.shortToast(msg);
				break;
			case 3:
				// 没有上架货品
				popDialog(msg);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uses msg from the authority check as the dialog body with no title. Confirm leads to the
	 * user's publish screen, and cancel just closes the dialog.
	 */
	private void popDialog(String msg) {
		TextView textView = (TextView) View.inflate(this,
				R.layout.dialog_content_textview, null);
		textView.setText(msg);
		DialogUtil.show(this, null, R.string.give_up_quotation,
				R.string.publish_goods_supply, textView, false, 1,
				new DialogCallback() {
					@Override
					public void onCancle(Dialog dialog) {
						dialog.cancel();
					}

					@Override
					public void onConfirm(Dialog dialog) {
						dialog.cancel();
						switchToActivity();
					}
				});
	}
	
	private void switchToActivity() {
		Intent intent = new Intent(this, MyPublishActivity.class);
		// Opens the publish screen with flag 1 for the current stored user id.
		intent.putExtra("flag", 1);
		intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
		startActivity(intent);
	}
	
	@Override
	public void refreshUI(DemandDetailDto data) {
		if (data != null)
		{
			// Cached for the chat, call and picture-click handlers, which ignore clicks while it
			// is null.
			this.data = data;
			updateView();
			// Records the demand's category in browsing history each time a detail is loaded.
			Search search = new Search(data.getCategory1(), data.getUpperCategoryId());
			HistoryUtils.setBrowsingHistory(search);
			setGradient();
			CategorySpecAdapter adapter = new CategorySpecAdapter(this,
					data.getCategorySpecList(), data.getSpecList(), false);
			categoryList.setAdapter(adapter);
		}
	}
	
	private void setGradient() {
		// 有图片的情况下
		if (data.getPics() != null && data.getPics().size() > 0) {
			GradientUtil helper = new GradientUtil().setColorMode(1, 255, 198,
					0, 255, 255, 255);
			helper.bind(titleTv, gradientActionBar, gradientSV);

			// Auto-turning every 3000 ms only makes sense with two or more pages.
			if (data.getPics().size() > 1) {
				categoryBanner.startTurning(3000);
			}
			categoryBanner.setVisibility(View.VISIBLE);
			categoryBanner
					.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
						@Override
						public NetworkImageHolderView createHolder() {
							return new NetworkImageHolderView();
						}
					}, data.getPics()).setPageIndicator(new int[]{
							R.drawable.ic_page_indicator_focused,
							R.drawable.ic_page_indicator})
					// 设置指示器的方向
					.setPageIndicatorAlign(
							ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
					// 设置翻页效果
					.setPageTransformer(
							ConvenientBanner.Transformer.AccordionTransformer);

		} else {
			// Without pictures, the banner collapses to the action bar's size and the bar gets a
			// solid theme colour instead of a gradient.
			setCategoryBannerMinParams();
			setGradientActionBarBg();
		}
	}
	
	private void updateView() {
		// The second category row is hidden when empty; nothing here makes it visible again.
		if(TextUtils.isEmpty(data.getCategory2())) {
			category2.setVisibility(View.GONE);
		}else {
			txtCategory2.setText(data.getCategory2());
		}
		
		// The stored user id string is compared with the publisher's id turned into a string (for
		// example "42" and 42 match). The publisher viewing their own demand gets no chat, call or
		// quote bar.
		if (SpUtil.getInstance().getDfsUserId()
				.equals(String.valueOf(data.getUserId())))
		{
			layoutButtom.setVisibility(View.GONE);
		}
		else
		{
			layoutButtom.setVisibility(View.VISIBLE);
		}
		txtNeedTitle.setText(data.getTitle());
		String value = StringUtil.together(String.valueOf(data.getAmount()), data.getUnit_name());
		txtNeedAmount.setText(value);
		value = StringUtil.together(getString(R.string.publish_time), data.getRelativeDateTime());
		txtNeedTime.setText(value);
		txtCategory1.setText(data.getCategory1());
		txtData.setText(data.getOriginAreaName());
		txtName.setText(data.getDisplay_name());
		value = StringUtil.together(data.getArea_name(), data.getDetail_addr());
		txtAddress.setText(value);
		txtProductDesc.setText(data.getDemand_desc());
	}
	
	// 显示加载动画
	@Override
	public void showLoading() {
		String value = getString(R.string.loading);
		ShowMask(value);
	}
	
	@Override
	public void didReceivedNotification(int id, Object... args) {
		// After a quotation the demand counts as quoted. When it came from the purchase hall, its
		// status is set to 1, so later quote taps only toast, and the hall is told to refresh with
		// the updated object.
		haveQuotation = true;
		if (purchaseHallDto != null)
		{
			purchaseHallDto.setStatus(1);
			WWNotificationCenter.getInstance().postNotificationName(
					WWNotificationCenter.REFRESH_PURCHASE_HALL, purchaseHallDto);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		WWNotificationCenter.getInstance().removeObserver(this,
				WWNotificationCenter.QUOTATION_FROM_DEMAND_DETAIL);
	}
	
	/**
	 * Inner class, not static, so each click handler can read the activity's current data and
	 * start activities from it.
	 */
	public class NetworkImageHolderView implements CBPageAdapter.Holder<String>
	{
		private ImageView imageView;
		
		@Override
		public View createView(Context context)
		{
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}
		
		@Override
		public void UpdateUI(Context context, final int position, String picUrl)
		{
			// Loads the picture with "-mid" appended to picUrl rather than the raw URL.
			picUrl = StringUtil.together(picUrl, "-mid");
			ImageLoader.getInstance().displayImage(picUrl, imageView, Option.options);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!ClickDelayUtils.isFastDoubleClick())
					{
						// Bounds check against the current picture list so a position from a stale
						// page cannot index past its end.
						if (data != null && data.getPics() != null && data.getPics().size() > position)
						{
							Intent intent = new Intent(DemandDetailActivity.this, ImagePagerActivity.class);
							intent.putExtra("pos", position);
							intent.putStringArrayListExtra("pics", (ArrayList<String>) data.getPics());
							startActivity(intent);
						}

					}
				}
			});
		}
	}
	
}
