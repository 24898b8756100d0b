/*
 * Shows a paged product search list whose results are filtered by keyword, category, area or
 * distance, seller type and the device location. initView binds the views and reads a location;
 * initData reads the intent extras and search history, attaches the adapter and makes the first
 * request. Every filter writes to shared fields (keyword, categoryID, areaId, scope, isJpcq,
 * currentPage), and getSearchList turns those fields into request parameters. requestToSuccess
 * parses the reply, replaces or extends productDtoList, advances currentPage and enables pull-up
 * only while more pages remain. The filter popups report their choices back through setAreaInfo
 * and setValue, which update the fields and ask the list view to refresh.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.ProductAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase.Mode;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.AndroidUtils;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LocationUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.SelectRegionPopupWindow;
import cn.pellera.android.app.widget.TitlePopWindow;
import cn.pellera.android.app.widget.TitlePopWindow.OnSelectListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SearchListActivity extends BaseActivity {

	/** 搜索历史 */
	public List<String> data;

	// view
	RelativeLayout imgBack;
	TextView txtCategroy;
	EditText searchTxt;
	private TextView filterArea;
	private TextView filterType;
	private PullToRefreshListView pullToRefreshListView;
	/** 保存本地数据 工具 */
	private SpUtil spUtil;
	/** 产品展示的数据绑定 */
	ProductAdapter productAdapter;
	/** 产品 */
	public List<MyPublishProductDto> productDtoList;

	/** 是否下拉刷新 */
	boolean isPullDown;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on pull-down and on a new keyword, and
	 * is incremented only after a successful reply.
	 */
	int currentPage = 1;
	/** 区域选择 */
	private SelectRegionPopupWindow popArea;
	private TitlePopWindow pop;
	/** 搜尋關鍵字 ,產品類別 */
	String keyword;
	int categoryID;

	/**
	 * Read once from the intent in initData. When true, the category button opens CategoryActivity
	 * even if a category is set.
	 */
	boolean homePage;

	/** 地区ID */
	int areaId = 0;
	/** 附近距离 */
	int scope = 0;
	int isVip = 0;
	/** 精品促销 */
	int isJpcq = 0;
	/** 经纬度 */
	double longitude = 0;
	/**
	 * Both coordinates stay 0 when no location is found, and the zeros are still sent with every
	 * request.
	 */
	double latitude = 0;

	/**
	 * Province/city tree from AreaUtil, handed to the area popup each time it opens.
	 */
	private List<Province> mListAreaData;

	private String currentArea;
	/**
	 * Last area picked, passed back to the popup so it opens with that choice preselected.
	 */
	private String provinceId;
	private String cityId;

	/** 卖家类型筛选项 */
	List<String> dataType = new ArrayList<String>();
	private String currentType;

	@Override
	protected void initView() {
		super.initView();

		spUtil = SpUtil.getInstance();

		imgBack = findViewById(R.id.backBtn);
		txtCategroy = findViewById(R.id.txtCategroy);
		searchTxt = findViewById(R.id.etSearch);
		filterArea = findViewById(R.id.area);
		filterType = findViewById(R.id.type);
		pullToRefreshListView = findViewById(R.id.refreshList);
		// BOTH allows pull-down (reload) and pull-up (next page) until a reply reports the last
		// page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		
		pullToRefreshListView.setEmptyView(findViewById(R.id.emptyView));
		
		// Prefers the live location and falls back to the location saved by LocationUtil for
		// searches.
		Location location = LocationUtil.getInstance().getLocation(); 
		if(location==null){
			location=LocationUtil.getSearchLocation(this);
		}

		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		imgBack.setOnClickListener(this);
		txtCategroy.setOnClickListener(this);

		filterArea.setOnClickListener(this);
		filterType.setOnClickListener(this);

		final ILoadingLayout headerLabels = pullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		headerLabels.setLastUpdatedLabel(DateUtil
				.getFormatRefreshDate(DFSApplication.getInstance()));

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1, and isPullDown makes requestToSuccess
						// replace the list instead of appending.
						headerLabels.setLastUpdatedLabel(DateUtil
								.getFormatRefreshDate(DFSApplication
										.getInstance()));
						currentPage = 1;
						isPullDown = true;
						getSearchList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage already points at the next page because requestToSuccess
						// incremented it, so pull-up only fetches and appends.
						isPullDown = false;
						getSearchList();
					}
				});

		searchTxt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Empty input is ignored, so no blank keyword reaches the history or the request.
				if (v.getText() == null || v.getText().length() <= 0) {
					return false;
				}
				save(searchTxt.getText().toString());
				keyword = searchTxt.getText().toString();

				// A typed keyword drops the category filter. The list is cleared here because
				// isPullDown may still be false, and in that case the results would be appended.
				categoryID = 0;
				currentPage = 1;
				productDtoList.clear();
				getSearchList();
				// Returning false lets the editor's default action handling continue.
				return false;
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		// 處理搜索紀錄
		data = spUtil.getHistory();

		productDtoList = new ArrayList<MyPublishProductDto>();
		mListAreaData = new ArrayList<Province>();

		// The category name from the intent doubles as the search keyword and is shown in the
		// search box.
		keyword = getIntent().getStringExtra("categoryName");
		categoryID = getIntent().getIntExtra("categoryID", 0);
		homePage = getIntent().getBooleanExtra("homePage", false);

		if (keyword != null) {
			searchTxt.setText(keyword);
		}
		// Replaces the empty list created above with the loaded area data.
		mListAreaData = AreaUtil.getAddress(this);

		productAdapter = new ProductAdapter(this, productDtoList, 1000);
		pullToRefreshListView.setAdapter(productAdapter);
		initFiletData();
		// First load runs with isPullDown false, so the results are appended to the empty list.
		getSearchList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		keyword = intent.getStringExtra("categoryName");
		categoryID = intent.getIntExtra("categoryID", 0);
		if (keyword != null) {
			searchTxt.setText(keyword);
		} else {
			searchTxt.setText("");
		}
		// Pull-up is disabled until a reply sets the mode again. homePage keeps its value from the
		// first intent.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setRefreshing();
	}

	@Override
	protected void setUpContentView() {
		addViewToContent(R.layout.activity_search_list);
	}

	/** 覆盖 父 类标 题栏 */
	@Override
	public void initCustomTitle() {
		setVisiblityForActionBar(false);
	}

	/** 存储用户的 搜索关键字 */
	public void save(String search_name) {
		if (TextUtils.isEmpty(search_name)) {
			return;
		}
		if (data != null) {
			// 移除已有的相同关键字
			Iterator<String> it = data.iterator();
			while (it.hasNext()) {
				String name = it.next();
				if (TextUtils.equals(name, search_name)) {
					it.remove();
				}
			}
			// save new
			data.add(0, search_name);
			spUtil.saveHistory(data);
		}
	}

	// 获取 数据
	public void getSearchList() {
		ShowMask(getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("pageNum", currentPage);
		// Fixed page size of 10. Filters left at 0 are omitted, and the coordinates are always
		// sent as strings.
		params.put("pageSize", 10);

		if (scope != 0) {
			params.put("scope", scope);
		}

		if (areaId != 0) {
			params.put("areaId", areaId); 
		} 

		if (isJpcq == 1) {
			params.put("isJpcq", isJpcq);
		}

		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));

		if (categoryID != 0) {
			params.put("categoryId", categoryID);
		}

		// Only a null keyword is omitted; an empty string is still sent.
		if (keyword != null) {
			params.put("keyword", keyword);
		}

		HttpParameter hp = new HttpParameter(NetworkApi.SEARCH_PRODUCT_NEW,
				params, true, true, "", this,
				new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String responseString) {
						requestToSuccess(responseString);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						HideMask();
						pullToRefreshListView.onRefreshComplete();
					}
				}

		);
		HttpUtil.request(hp);

	}

	/** 刷新数据 */
	private void requestToSuccess(final String resultString) {
		HideMask();
		pullToRefreshListView.onRefreshComplete();

		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// Dates arrive as epoch milliseconds, so each Date is built from the JSON number.
		builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return new Date(json.getAsJsonPrimitive().getAsLong());
			}
		});
		Gson gson = builder.create();

		DtoContainer<ListContainerDto<MyPublishProductDto>> results = null;
		// A parse error leaves results null, which leads to the generic failure toast below.
		try {
			results = gson
					.fromJson(resultString,
							new TypeToken<DtoContainer<ListContainerDto<MyPublishProductDto>>>() {
							}.getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		ListContainerDto<MyPublishProductDto> containerDto = results != null ? results.getData() : null;

		if (results != null && results.isSuccess() && containerDto != null) {
			if (isPullDown) {
				productDtoList.clear();
			}
			List<MyPublishProductDto> list = containerDto.list;
			if (list != null) {
				productDtoList.addAll(list);
			}
			productAdapter.setDatas(productDtoList);

			// Advanced only on success, so a failed page is requested again on the next pull-up.
			currentPage++;
			// 判断是否最后一页

			if (results.getData().isEnd) {
				// On the last page only pull-down stays available, so no request for a page past
				// the end can be made.
				pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				pullToRefreshListView.setMode(Mode.BOTH);
			}

		} else if (results != null) {
			ToastUtil.shortToast(results.getMsg());
		} else {
			ToastUtil.shortToast(R.string.get_data_failed);
		}

	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped so a popup or screen isn't opened twice.
		if (ClickDelayUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {


		case R.id.backBtn:
			onBackPressed();
			break;

		case R.id.txtCategroy:
			
			// The activity always finishes. It opens the category screen first only when no
			// category was given or it was reached from the home page.
			if (categoryID == 0||homePage) {
				IntentBus.StartActivity(this, CategoryActivity.class);
			} 

			finish();
			break;
			
		case R.id.area:
			doAreaPop(v, mListAreaData, provinceId, cityId);
			setRigthPic(filterArea, true);
			break;

		case R.id.type:
			setRigthPic(filterType, true);
			doPop(v, dataType, currentType);
			break;

		default:
			break;

		}

	}

	private void setValue(int vId, String value) {

		switch (vId) {

		case R.id.area:
			currentArea = value;
			filterArea.setText(currentArea);
			break;
		case R.id.type:
			currentType = value;
			filterType.setText(currentType);
			// The first seller-type entry clears the promotion filter and the second sets isJpcq
			// to 1. Any other value leaves it unchanged.
			if (dataType.get(0).equals(value)) {
				isJpcq = 0;
			} else if (dataType.get(1).equals(value)) {
				isJpcq = 1;
			}

			break;

		}
		// Every filter change switches to pull-from-start and asks the list view to refresh.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setRefreshing();
	}

	private void initFiletData() {
		// Default labels for the two filters. dataType's order matters because setValue compares
		// by index.
		currentArea = "全部";

		dataType.add("全部卖家");
		dataType.add("实力认证");
		currentType = "全部";
	}

	/**
	 * 显示卖家类型筛选弹窗
	 */
	private void doPop(View v, List<String> data, String currentChoose) {
		// The popup is created once and reused, and its listener routes the selection to setValue.
		if (pop == null) {
			pop = new TitlePopWindow(this, new OnSelectListener() {

				@Override
				public void onSelectListener(String str, int viewId) {
					setValue(viewId, str);
				}
			});

		}
		pop.init(data, currentChoose, v.getId());
		v.setSelected(true);
		pop.showAsDropDown(v, 0, AndroidUtils.dip2px(this, 10));
		// Closing the popup clears the selected state and resets the arrows on both filters,
		// whichever one was opened.
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				filterArea.setSelected(false);
				filterType.setSelected(false);

				setRigthPic(filterArea, false);
				setRigthPic(filterType, false);
			}

		});
	}

	/**
	 * 显示地区筛选弹窗
	 */
	private void doAreaPop(View v, List<Province> data, String pId, String cId) {
		if (popArea == null) {
			// Created once and reused. Each selection is passed through setAreaInfo before
			// setValue.
			popArea = new SelectRegionPopupWindow(this, true, 1,
					new SelectRegionPopupWindow.OnSelectListener() {
						@Override
						public void onSelectListener(String provinceText,
								String cityText, String pId, String cId,
								int viewId) {

							setAreaInfo(provinceText, cityText, pId, cId,
									viewId);

						}
					});

		}
		popArea.init(data, pId, cId, v.getId());
		v.setSelected(true);

		popArea.showAsDropDown(v, 0, AndroidUtils.dip2px(this, 10));
		// dismiss更新图标

		popArea.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				filterArea.setSelected(false);
				filterType.setSelected(false);
				setRigthPic(filterArea, false);
				setRigthPic(filterType, false);
			}

		});
	}

	private void setAreaInfo(String provinceText, String cityText, String pId,
			String cId, int viewId) {
		provinceId = pId;
		cityId = cId;
		// "附近" 时 cId 为附近距离
		if (provinceText.equals("附近")) {
			areaId = 0;
			scope = Integer.parseInt(cId);
			setValue(viewId, cityText);
		} else if (provinceText.equals("全国")) {
			areaId = 0;
			scope = 0;
			setValue(viewId, provinceText);
		} else {
			scope = 0;

			// "全部" as the city means the whole province, so the province id becomes areaId. The
			// ids must be numeric strings or parseInt throws.
			if (cityText.equals("全部")) {
				areaId = Integer.parseInt(pId);
				setValue(viewId, provinceText);
			} else {
				areaId = Integer.parseInt(cId);
				setValue(viewId, cityText);
			}

		}
	}

	private void setRigthPic(TextView tv, boolean isChoose) {
		// Shows an up arrow while the filter is open and a down arrow otherwise. setBounds is
		// required because setCompoundDrawables draws using the drawable's bounds.
		Drawable rightImgDrawable = getResources().getDrawable(
				R.drawable.icon_down);
		if (isChoose) {
			rightImgDrawable = getResources().getDrawable(R.drawable.icon_up);
		}
		rightImgDrawable.setBounds(0, 0,
				rightImgDrawable.getMinimumWidth(),
				rightImgDrawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, rightImgDrawable, null);
	}

}
