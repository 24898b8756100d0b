/*
 * Shows a pull-to-refresh list of products found by the category id and keyword passed in the
 * intent. Pulling down loads the first page: it replaces the contents of productDtoList, binds the
 * adapter on first use and resets currentPage. Pulling up appends the following page while
 * hasMoreData is true. The adapter and the request callbacks share the same productDtoList object.
 * The area and type filters open one shared popup built from local option lists, and a choice only
 * updates the filter's label and its current value.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.ProductDto;
import cn.pellera.android.app.dto.SimpleProductDto;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.AndroidUtils;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.TitlePopWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;

public class ProductListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the id of the segment button checked last; onCheckedChanged sets it.
	 */
	int lastSelectedSeg;
	SegmentedGroup segmentedGroup;
	private PullToRefreshListView pullToRefreshListView;
	String categoryName;
	String keyword;
	TextView txtCategroy;
	RelativeLayout imgBack;
	/**
	 * Stays false until a first page arrives, so a pull-up before that just ends the refresh.
	 */
	boolean hasMoreData;
	/**
	 * Kept as a string and null when the intent has no "categoryID" extra; null keeps the category
	 * out of requests.
	 */
	String categoryID;
	/**
	 * The "start" value for the next pull-up. It is 1 after the first page and grows by one for
	 * each appended page.
	 */
	int currentPage;
	/**
	 * The adapter is built on this exact list object, so it must be changed in place with clear
	 * and addAll, never reassigned.
	 */
	public List<SimpleProductDto> productDtoList;
	RadioButton btnMyNeed;
	RadioButton btnMySource;
	ProductAdapter productAdapter;
	String sortType;
	private TextView filterArea;
	private TextView filterType;
    private TitlePopWindow pop;
    private String currentArea;
    private String currentType;
	/**
	 * Default filters that getProductData sends; a zero areaId or scope leaves that parameter out.
	 */
	int areaId = 110101;
	int scope = 500;
	int isVip = 1;

    List<String> dataArea = new ArrayList<String>();
    List<String> dataType = new ArrayList<String>();
	@Override
	protected void initView() {
		super.initView();
		hasMoreData = false;
		imgBack = (RelativeLayout) findViewById(R.id.backBtn);
		txtCategroy = (TextView) findViewById(R.id.txtCategroy);
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		btnMyNeed = (RadioButton) findViewById(R.id.btnNeed);
		btnMySource = (RadioButton) findViewById(R.id.btnSource);
		btnMySource.setChecked(true);
		
		filterArea = (TextView) findViewById(R.id.area);
        filterType = (TextView) findViewById(R.id.type);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshList);
		// BOTH turns on pull-down (first page) and pull-up (next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		// The empty view shows while the adapter is missing or empty.
		pullToRefreshListView.setEmptyView(findViewById(R.id.emptyView));

	}

	@Override
	protected void setListener() {
		super.setListener();
		imgBack.setOnClickListener(this);
		txtCategroy.setOnClickListener(this);
		findViewById(R.id.txtGotoCategory).setOnClickListener(this);
		segmentedGroup.setOnCheckedChangeListener(this);
		filterArea.setOnClickListener(this);
		filterType.setOnClickListener(this);

		// The arguments (true, false) pick the header labels only, so the last-updated text shows
		// on pull-down.
		final ILoadingLayout headerLabels = pullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		headerLabels.setLastUpdatedLabel(DateUtil
				.getFormatRefreshDate(DFSApplication.getInstance()));

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label is refreshed on each pull-down, before the new request starts.
						headerLabels.setLastUpdatedLabel(DateUtil
								.getFormatRefreshDate(DFSApplication
										.getInstance()));
						getInitData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getMoreData();

					}

				});
	}

	@Override
	protected void initData() {
		super.initData();
		currentPage = 0;
		productDtoList = new ArrayList<SimpleProductDto>();
		categoryName = getIntent().getStringExtra("categoryName");
		keyword = getIntent().getStringExtra("keyword");
		// The int extra is turned into a string here and parsed back to an int when a request is
		// built.
		categoryID = getIntent().hasExtra("categoryID") ? String.valueOf(getIntent().getIntExtra("categoryID", 0)) : null;
		initFiletData();
	}

	@Override
	protected void setUpContentView() {

		addViewToContent(R.layout.activity_productlist);
	}

	@Override
	public void initCustomTitle() {

		setVisiblityForActionBar(false);
	}

	private void getInitData() {
		ShowMask(getString(R.string.loading));
		RequestParams requestParams = new RequestParams();
		
		// The first page always starts at 0, whatever currentPage holds.
		requestParams.put("start", 0);
		if (categoryID != null) {
			requestParams.put("category_id", Integer.parseInt(categoryID));
		}
		if (keyword != null) {
			requestParams.put("keyword", keyword);
		}

		HttpParameter httpParameter = new HttpParameter("https://www.market.example:8280/shop-api/searchProduct",
				requestParams, true, false, "", this,
				new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String data) {
						HideMask();
						pullToRefreshListView.onRefreshComplete();
						try {
							GsonBuilder gsonb = new GsonBuilder();
							gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
							// Dates in the response are read as a millisecond count through the
							// Date constructor rather than through the format string above.
							gsonb.registerTypeAdapter(Date.class,
									new JsonDeserializer<Date>() {
										public Date deserialize(
												JsonElement json, Type typeOfT,
												JsonDeserializationContext context)
												throws JsonParseException {
											return new Date(json
													.getAsJsonPrimitive()
													.getAsLong());
										}
									});
							Gson gson = gsonb.create();

							DtoContainer<ListContainerDto<SimpleProductDto>> results = gson
									.fromJson(
											data,
											new TypeToken<DtoContainer<ListContainerDto<SimpleProductDto>>>() {
											}.getType());
							// Both the wrapper and its data must be present to touch the list.
							// When the wrapper exists without data, its message is shown instead.
							if (results != null && results.getData() != null) {
								productDtoList.clear();
								productDtoList.addAll(results.getData().list);
								// The adapter is created lazily on the first successful load, and
								// only then is it set on the list view.
								if (productAdapter == null) {
									productAdapter = new ProductAdapter(
											ProductListActivity.this,
											R.layout.item_product);
									pullToRefreshListView
											.setAdapter(productAdapter);
								}
								productAdapter.notifyDataSetChanged();
								// An isEnd flag of true stops later pull-ups from requesting more.
								hasMoreData = !results.getData().isEnd;
								// The next pull-up asks for start 1, because page 0 has just been
								// loaded.
								currentPage = 1;
							} else if (results != null) {
								ToastUtil.shortToast(results.getMsg());
							}

						} catch (JsonParseException e) {
							e.printStackTrace();
							ToastUtil.shortToast(R.string.get_data_failed);
						}

					}

					@Override
					protected void onFailed(Request request, IOException e) {
						pullToRefreshListView.onRefreshComplete();
						HideMask();
					}
				});
		HttpUtil.request(httpParameter);
	}
	
	/**
	 * Sends the area, scope, VIP and time-sort filters with page 0 of size 10. It shows and hides
	 * the mask, but the response is only parsed and logged; productDtoList and the adapter are
	 * left unchanged.
	 */
	public void getProductData(){
		ShowMask(getString(R.string.loading));
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageNum",0);
		requestParams.put("pageSize",10);
		if (areaId != 0) {
			requestParams.put("areaId", areaId);	
		}
		if (scope != 0) {
			requestParams.put("scope",scope);
		}
		requestParams.put("isVip",isVip);
		requestParams.put("sortType","time");
		
		if (categoryID != null) {
			requestParams.put("category_id", Integer.parseInt(categoryID));
		}
		if (keyword != null) {
			requestParams.put("keyword", keyword);
		}
		HttpParameter httpParameter = new HttpParameter("https://www.market.example:8280/shop-api/product/searchProduct", requestParams, true, true,
				"", this, new DFSJsonHttpResponseHandler(this){

					@Override
					public void onSuccess(String data) {
						HideMask();
						pullToRefreshListView.onRefreshComplete();
						try {
							GsonBuilder gsonb = new GsonBuilder();
							gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
							gsonb.registerTypeAdapter(Date.class,
									new JsonDeserializer<Date>() {
										public Date deserialize(
												JsonElement json, Type typeOfT,
												JsonDeserializationContext context)
												throws JsonParseException {
											return new Date(json
													.getAsJsonPrimitive()
													.getAsLong());
										}
									});
							Gson gson = gsonb.create();

							DtoContainer<ListContainerDto<ProductDto>> results = gson
									.fromJson(
											data,
											new TypeToken<DtoContainer<ListContainerDto<ProductDto>>>() {
											}.getType());
							Log.d("ProductListActivity", "data-->"+results.getData().toString());
							
						} catch (JsonParseException e) {
							e.printStackTrace();
						} 
					}

					@Override
					protected void onFailed(Request request, IOException e) {
						Log.d("ProductListActivity", "failure");
						pullToRefreshListView.onRefreshComplete();
						HideMask();
					}
					
		});
		HttpUtil.request(httpParameter);
	}

	/**
	 * Builds each row from productDtoList by position, and each row opens that product's detail
	 * page in H5Activity.
	 */
	private class ProductAdapter extends ArrayAdapter<SimpleProductDto> {

		ProductListActivity mContext;
		int layoutResourceId;

		public ProductAdapter(ProductListActivity context,
				int layoutResourceId) {
			super(context, layoutResourceId, context.productDtoList);
			this.layoutResourceId = layoutResourceId;
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and a new row is inflated only when none is supplied.
			if (convertView == null) {
				LayoutInflater inflater = mContext.getLayoutInflater();
				convertView = inflater.inflate(layoutResourceId, parent, false);
			}
			final SimpleProductDto objectItem = mContext.productDtoList
					.get(position);

			ImageLoader
					.getInstance()
					.displayImage(objectItem.getImg_url(),
							(ImageView) convertView
									.findViewById(R.id.imgProduct),
							Option.options);

			((TextView) convertView
					.findViewById(R.id.txtProductDisplayName))
					.setText(objectItem.title);
			((TextView) convertView.findViewById(R.id.txtUnit))
					.setText(objectItem.getPrice());
			((TextView) convertView.findViewById(R.id.txtDate))
					.setText(objectItem.date);
			((TextView) convertView.findViewById(R.id.txtAddress))
					.setText(objectItem.area_name);

			// Both branches are needed because a recycled row may still carry the VIP icon state
			// of an earlier item.
			if (objectItem.is_vip)
				convertView.findViewById(R.id.imgVip).setVisibility(View.VISIBLE);
			else
				convertView.findViewById(R.id.imgVip).setVisibility(View.GONE);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(!ClickDelayUtils.isFastDoubleClick()){
						// The detail URL carries the product id, device type 0, the device token,
						// and the stored ticket and user id as query parameters.
						String orderURL=NetworkApi.PRODUCT_DETAIL_URL+"?product_id="+objectItem.getPrd_id()+"&deviceType=0&deviceToken="+AppConst.DEVICE_TOKEN+"&ticket="+SpUtil.getInstance().getDfsTicket()+"&userId="+SpUtil.getInstance().getDfsUserId();
						Intent orderDetailIntent = new Intent(
								ProductListActivity.this, H5Activity.class);
						orderDetailIntent.putExtra("url", orderURL);
						startActivity(orderDetailIntent);
					}
					
				}
			});
			return convertView;

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Neither segment case does anything here; the method only records the checked id.
		switch (checkedId) {
		case R.id.btnSource:
			break;
		case R.id.btnNeed:
			break;
		default:
			break;
		}
		lastSelectedSeg = checkedId;
	}

	private void getMoreData() {

		if (!hasMoreData) {
			// Ending the refresh clears the pull-up indicator when there is nothing more to load.
			pullToRefreshListView.onRefreshComplete();
		} else {
			RequestParams requestParams = new RequestParams();
			// For example, after the first page currentPage is 1, so this asks for start 1 and
			// then moves to 2 on success.
			requestParams.put("start", currentPage);
			if (categoryID != null) {
				requestParams.put("category_id", categoryID);
			}
			if (keyword != null) {
				requestParams.put("keyword", keyword);
			}

			HttpParameter httpParameter = new HttpParameter("https://www.market.example:8280/shop-api/searchProduct",
					requestParams, true, false, "", this,
					new DFSJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(String data) {
							pullToRefreshListView.onRefreshComplete();
							try {
								GsonBuilder gsonb = new GsonBuilder();
								gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
								gsonb.registerTypeAdapter(Date.class,
										new JsonDeserializer<Date>() {
											public Date deserialize(
													JsonElement json,
													Type typeOfT,
													JsonDeserializationContext context)
													throws JsonParseException {
												return new Date(json
														.getAsJsonPrimitive()
														.getAsLong());
											}
										});
								Gson gson = gsonb.create();
								DtoContainer<ListContainerDto<SimpleProductDto>> results = gson
										.fromJson(
												data,
												new TypeToken<DtoContainer<ListContainerDto<SimpleProductDto>>>() {
												}.getType());
								// The list is appended to, not cleared. A failed or empty response
								// leaves currentPage unchanged, so the next pull-up asks for the
								// same start again.
								if (results != null && results.getData() != null) {
									hasMoreData = !results.getData().isEnd;
									productDtoList.addAll(results.getData().list);
									productAdapter.notifyDataSetChanged();
									currentPage++;
								}

							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void onFailed(Request request, IOException e) {
							// No mask is shown for pull-up loads, so only the refresh indicator
							// needs ending.
							pullToRefreshListView.onRefreshComplete();
						}
					});
			HttpUtil.request(httpParameter);

		}

	}

	@Override
	public void onClick(View v) {
		
		if(!ClickDelayUtils.isFastDoubleClick()){
			switch (v.getId()) {
			// The category label and the go-to-category link do the same thing: both open
			// CategoryActivity with ShowAllCategory set to true.
			case R.id.txtCategroy:
				Intent backToRoot = new Intent(this, CategoryActivity.class);
				backToRoot.putExtra("ShowAllCategory", true);
				startActivity(backToRoot);
				break;
			case R.id.backBtn:
				finish();
				break;
			case R.id.txtGotoCategory:
				Intent gotoCategory = new Intent(this, CategoryActivity.class);
				gotoCategory.putExtra("ShowAllCategory", true);
				startActivity(gotoCategory);
				break;
			case R.id.area:
				// The filter's arrow flips up while its popup is open; the popup's dismiss
				// listener flips it back.
				doPop(v,dataArea, currentArea);
                setRigthPic(filterArea,true);
                break;
            case R.id.type:
            	setRigthPic(filterType,true);
            	doPop(v,dataType, currentType);
                break;
			default:
				break;
			}
		}
		
	}
	
	 /**
     * 设置值
     */
    private void setValue(int viewId, String value) {
        // The viewId is the id of the view that opened the popup, passed through doPop, so it
        // tells which filter was picked. Picking "全部" restores the default label of that filter
        // instead of showing the option text.
        switch (viewId) {
            case R.id.area://地区
                currentArea = value;
                if ("全部".equals(value))
                    filterArea.setText("地区");
                else filterArea.setText(currentArea);
                break;
            case R.id.type:
                currentType = value;
                if ("全部".equals(value))
                    filterType.setText("筛选");
                else filterType.setText(currentType);
                break;
        }
    }
    
    /**
     * 假数据
     */
    private void initFiletData() {
        // "全部" is the first option in each list and also the starting choice, which matches the
        // default labels that setValue restores.
        dataArea.add("全部");
        dataArea.add("附近");
        dataArea.add("上海");
        dataArea.add("北京");
        currentArea = "全部";

        dataType.add("全部");
        dataType.add("7天内");
        dataType.add("30天内");
        dataType.add("全部卖家");
        dataType.add("全部买家");
        currentType = "全部";
    }
    
    private void doPop(View v, List<String> _data, String currentChoose) {
        // One popup is created on first use and reused for both filters; init reloads it with the
        // options and current choice of the view that was tapped.
        if (pop == null) {
            pop = new TitlePopWindow(this, new TitlePopWindow.OnSelectListener() {
                @Override
                public void onSelectListener(String text, int viewId) {
                    setValue(viewId, text);
                }
            });


        }
        pop.init(_data, currentChoose, v.getId());
        v.setSelected(true);
       // The popup drops 10 dp below the tapped filter, converted to pixels for this screen.
       pop.showAsDropDown(v, 0, AndroidUtils.dip2px(this, 10.0F));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both filters are reset on dismiss, because the listener does not know which one
                // opened the popup.
                filterArea.setSelected(false);
                filterType.setSelected(false);

                setRigthPic(filterArea, false);
                setRigthPic(filterType, false);

            }
        });

    }

    private void setRigthPic(TextView tv, boolean isChoose) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
        if (isChoose) {
            drawable = getResources().getDrawable(R.drawable.icon_up);
        }
        // setCompoundDrawables draws a drawable using its bounds, so they are set to the
        // drawable's minimum size here; without them the arrow would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }
}
