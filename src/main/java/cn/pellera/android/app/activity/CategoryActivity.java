/*
 * Shows a product-category picker: a hot/history tab plus vegetable, fruit and nut tabs, each
 * rendered in one ExpandableListView, and a keyword box that searches the category tree. initData
 * seeds the tree from the application-wide list, then asks the server for the category version,
 * which decides between the stored JSON copy and a fresh download (getCategoryInfo → getCategory).
 * History groups are added to listHotSearch synchronously before the hot-search request is sent,
 * so the "历史" group precedes the "热门" group. Picking an item either returns the category to the
 * caller (ChooseCategory mode) or opens SearchListActivity.
 */
package cn.pellera.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.ExpandableCategoryAdapter;
import cn.pellera.android.app.adapter.ExpandableHotAdapter;
import cn.pellera.android.app.dto.CategoryDto;
import cn.pellera.android.app.dto.CategorySearchDto;
import cn.pellera.android.app.dto.CategoryVersionDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.MyCategoryDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.dto.SearchCategoryDto;
import cn.pellera.android.app.dto.SearchHotDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.MyAutoCompleteTextView;
import cn.pellera.android.app.widget.MyAutoCompleteTextViewHelperListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
	MyAutoCompleteTextView etSearch;
	ImageView ivClean;

	@Override
	protected void setUpContentView() {
		this.addViewToContent(R.layout.activity_category);
	}

	@Override
	public void initCustomTitle() {
		this.setVisibilityForBackTv(true);
		this.setVisibilityForRightTv(true);
		this.setVisiblityForActionBar(true);
		this.setActionbarRightTv(R.string.homepage);
		this.setActionbarTitle(R.string.category);
	}

	RadioGroup radioGroup;
	RadioButton rbHot;
	RadioButton rbVegetable;
	RadioButton rbFruit;
	RadioButton rbNuts;

	ExpandableListView expandableListView;
	ExpandableCategoryAdapter expandableCategoryAdapter;
	ExpandableHotAdapter expandableHotAdapter;

	// 热门或历史的数据集
	List<CategorySearchDto> listHotSearch;
	// 所有分类的数据集
	List<MyCategoryDto> categoryData;
	// 点击选择过滤的数据集
	List<SearchCategoryDto> searchList=new ArrayList<SearchCategoryDto>();
	// 是否是分类选择控件的入口
	boolean ChooseCategory;
	// 是否有不限选项
	boolean Unlimited;
	// 默认显示的品类标签
	int categoryType;
	/**
	 * Passed to ExpandableCategoryAdapter when it is first built; later setData calls do not
	 * change it.
	 */
	boolean isShowTotal;
	SpUtil sp;
	//蔬菜的位置索引
	int postion_veg;
	//水果的位置索引
	int postion_fruit;
	//坚果位置索引
	int postion_nuts;
	/**
	 * Version string of the category JSON stored in SharedPreferenceUtil, read in initData and
	 * compared with the server version in getCategoryInfo.
	 */
	String categoryVersion;
	@Override
	protected void initView() {
		super.initView();
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		rbHot = (RadioButton) findViewById(R.id.tab_rb_a);
		rbVegetable = (RadioButton) findViewById(R.id.tab_rb_b);
		rbFruit = (RadioButton) findViewById(R.id.tab_rb_c);
		rbNuts = (RadioButton) findViewById(R.id.tab_rb_d);
		etSearch = (MyAutoCompleteTextView) findViewById(R.id.etSearch);
		ivClean = (ImageView) findViewById(R.id.ivClean);
		expandableListView = (ExpandableListView) findViewById(R.id.categoryelv);
		// 分组不响应点击折叠
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the group click, so groups expanded by the
						// adapter setters cannot be collapsed by tapping them.
						return true;
					}
				});

		sp = SpUtil.getInstance();
		// ADJUST_PAN pans the window when the keyboard opens for the search box instead of
		// resizing the layout.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void initData() {
		categoryData = new ArrayList<MyCategoryDto>();
		listHotSearch = new ArrayList<CategorySearchDto>();
		Intent intent = getIntent();
		ChooseCategory = intent.getBooleanExtra("ChooseCategory", false);
		Unlimited = intent.getBooleanExtra("Unlimited", false);
		// The default 10 matches none of 1, 2 or 3987 in setChecked, so the hot tab is shown
		// unless the caller asks for another.
		categoryType = intent.getIntExtra("CategoryType", 10);
		isShowTotal = intent.getBooleanExtra("IsShowTotal", false);

		// categoryData now refers to the shared application list itself; initPostion runs right
		// away so the tab indexes and default tab reflect it before any network reply.
		categoryData = DFSApplication.categoryDtoList;
		initPostion();
		categoryVersion = SharedPreferenceUtil.getInstance().getCategoryVersion();
		//获取分类版本号
		getCategoryVersion();
		// 获取历史数据，如果是从采购过来则取采购历史，否则取浏览历史
		if (ChooseCategory) {
			getPublishHistory();
		} else {
			getSearchHistory();
		}

		// 联网获取热门品类
		getHotSearch();
	}
	
	//根据后台的分类版本号进行判断,拿本地缓存的分类数据或从后台重新拉取
	public void getCategoryInfo(String categoryVersionInfo){
		// Version "4" returns before the closing setChecked call, leaving the tree and tab as they
		// are.
		if(categoryVersionInfo.equals("4")){
			return;
		}else if(categoryVersionInfo.equals(categoryVersion)){
			// The stored string is the full response saved by responseCategorySuccess, so it
			// parses with the same DtoContainer<CategoryDto> type.
			String result=SharedPreferenceUtil.getInstance().getCategory();
			DtoContainer<CategoryDto> dto = new Gson().fromJson(result,
					new TypeToken<DtoContainer<CategoryDto>>() {
					}.getType());
			if (dto.isSuccess()) {
				if (dto.getData() != null) {
					categoryData = dto.getData().getList();
					initPostion();
				}
			}
		}else{
			getCategory();
		}
		// On the download branch this runs before the reply arrives, on the current categoryData;
		// responseCategorySuccess reapplies the tab later through initPostion.
		setChecked(categoryType);
	}
	/**
	 * 设置品类选择默认显示的界面
	 */
	private void setChecked(int type) {
		// With no category data the method shows no tab and requests the tree instead; the reply
		// path ends back here through initPostion.
		if (categoryData!=null&&!categoryData.isEmpty()) {
			if (type == 1) {
				rbVegetable.setChecked(true);
				checkToVegetable();
			} else if (type == 2) {
				rbFruit.setChecked(true);
				checkToFruit();
			} else if(type==3987){
				rbNuts.setChecked(true);
				checkToNuts();
			}else {
				rbHot.setChecked(true);
				checkToHot();
			}
		}else{
			getCategory();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						changeTitle(checkedId);
					}
				});

		ivClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only clears the box when it holds text.
				if (!("".equals(etSearch.getText().toString()))
						&& etSearch != null) {
					etSearch.setText(null);
				}

			}
		});

		etSearch.setOnItemSelectedListener(new InputOnItemSelectedListener());
		etSearch
				.setAutoCompleteTextViewHelpListener(new InputMyAutoCompleteTextViewHelperListener());
	}

	public void changeTitle(int id) {
		switch (id) {
		case R.id.tab_rb_a:
			checkToHot();
			break;
		case R.id.tab_rb_b:
			checkToVegetable();
			break;
		case R.id.tab_rb_c:
			checkToFruit();
			break;
		case R.id.tab_rb_d:
			checkToNuts();
			break;
		default:
			break;
		}
	}

	private void checkToHot() {
		setHotAdapter();
	}

	private void checkToVegetable() {
		// postion_veg, postion_fruit and postion_nuts default to 0, so if initPostion never found
		// the matching id these tabs show the children of the first top-level category.
		setCategoryAdapter(categoryData.get(postion_veg).getChildren());
	}
	
	private void checkToFruit() {
		setCategoryAdapter(categoryData.get(postion_fruit).getChildren());
	}
	
	private void checkToNuts() {
		setCategoryAdapter(categoryData.get(postion_nuts).getChildren());
	}

	@Override
	protected void responseToRightTv() {
		super.responseToRightTv();
		IntentBus.StartActivity(this, MainActivity.class);
	}

	/**
	 * 获取热门搜索
	 */
	public void getHotSearch() {
		ShowMask(getString(R.string.loading));
		RequestParams params = new RequestParams();
		// searchType is 3 in category-choosing mode and 2 otherwise.
		params.put("searchType", ChooseCategory ? 3 : 2);
		HttpParameter httpParameter = new HttpParameter(
				NetworkApi.GET_HOT_SEARCH, params, true, false, "", this,
				new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String resultString) {
						HideMask();
						responseHotSearchSuccess(resultString);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						HideMask();
					}
				});

		HttpUtil.request(httpParameter);
	}

	/**
	 * 响应获取热门搜索结果
	 * 
	 * @param resultString
	 */
	private void responseHotSearchSuccess(String resultString) {
		DtoContainer<SearchHotDto> dto = new Gson().fromJson(resultString,
				new TypeToken<DtoContainer<SearchHotDto>>() {
				}.getType());

		if (dto.isSuccess() && dto.getData() != null) {
			// The list is appended to, not replaced, so any history group added in initData stays
			// first and "热门" comes after it.
			listHotSearch.add(new CategorySearchDto("热门", dto.getData()
					.getList()));
			setHotAdapter();
			setChecked(categoryType);
		} else {
			ToastUtil.shortToast(dto.getMsg());
		}
	}

	/**
	 * 设置热门Adapter
	 */
	public void setHotAdapter() {
		// The adapter is built once on listHotSearch and afterwards only given new data; the list
		// view is switched to it only when the category adapter is currently attached.
		if (expandableHotAdapter == null) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			expandableHotAdapter = new ExpandableHotAdapter(mInflater, this,
					listHotSearch, ChooseCategory);
		} else {
			expandableHotAdapter.setData(listHotSearch);
		}
		ListAdapter adapter = expandableListView.getAdapter();
		if (!(adapter instanceof ExpandableHotAdapter)) {
			expandableListView.setAdapter(expandableHotAdapter);
		}
		// 默认展开
		int count = expandableListView.getCount();
		// Every group is expanded after each data change, and since group clicks are consumed they
		// stay open.
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * 设置分类Adapter
	 */
	public void setCategoryAdapter(List<MyCategoryDto> listOrig) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One category adapter serves all three produce tabs; switching tabs just swaps its data
		// for the chosen top-level node's children.
		if (expandableCategoryAdapter == null) {
			expandableCategoryAdapter = new ExpandableCategoryAdapter(
					mInflater, this, listOrig, ChooseCategory, Unlimited,
					isShowTotal);
		} else {
			expandableCategoryAdapter.setData(listOrig);
		}
		ListAdapter adapter = expandableListView.getAdapter();
		if (!(adapter instanceof ExpandableCategoryAdapter)) {
			expandableListView.setAdapter(expandableCategoryAdapter);
		}
		// 默认展开
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	//获取分类基础数据版本
	public void getCategoryVersion() {
		RequestParams params = new RequestParams();
		HttpParameter httpParameter = new HttpParameter(
				NetworkApi.GET_BASE_DATA_VERSION, params, true, false, "", this,
				new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String resultString) {
						// Failure is ignored, so on a network error getCategoryInfo is never
						// called and the startup tree stays in use.
						responseCategoryVersionSuccess(resultString);
					}

					@Override
					public void onFailed(Request request, IOException e) {
					}
				});

		HttpUtil.request(httpParameter);
	}

	/**
	 * 响应获取分类版本结果
	 * 
	 * @param resultString
	 */
	private void responseCategoryVersionSuccess(String resultString) {
		DtoContainer<CategoryVersionDto> dto = new Gson().fromJson(resultString,
				new TypeToken<DtoContainer<CategoryVersionDto>>() {
				}.getType());
		if (dto != null && dto.isSuccess() && dto.getData() != null) {
			getCategoryInfo(dto.getData().getCategoryVersion());
		} else {
			// An unusable reply falls back to the stored version, which equals categoryVersion and
			// therefore takes the cache branch in getCategoryInfo.
			getCategoryInfo(categoryVersion);
		}
	}
	
	/**
	 * 获取所有品类
	 */
	public void getCategory() {
		ShowMask(getString(R.string.loading));
		RequestParams params = new RequestParams();
		HttpParameter httpParameter = new HttpParameter(
				NetworkApi.GET_NEW_CATEGORY, params, true,
				false, "", this, new DFSJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(String resultString) {
						HideMask();
						responseCategorySuccess(resultString);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						HideMask();
					}
				});

		HttpUtil.request(httpParameter);
	}

	/**
	 * 响应获取所有品类结果
	 * @param resultString
	 */
	private void responseCategorySuccess(String resultString) {
		DtoContainer<CategoryDto> dto = new Gson().fromJson(resultString,
				new TypeToken<DtoContainer<CategoryDto>>() {
				}.getType());

		if (dto.isSuccess() && dto.getData() != null) {
			//将数据保存到本地
			SharedPreferenceUtil.getInstance().setCategory(resultString);
			// Version and JSON are stored together so a later matching version loads exactly this
			// tree from the cache.
			SharedPreferenceUtil.getInstance().setCategoryVersion(dto.getData().getCategoryVersion());
			categoryData=dto.getData().getList();
			initPostion();
		} else {
			ToastUtil.shortToast(dto.getMsg());
		}
	}
	
	//绑定品类索引
	private void initPostion(){
		// Each top-level node is checked against ids 1, 2 and 3987; an id that never occurs leaves
		// its index at its previous value.
		for(int i=0;i<categoryData.size();i++){
			MyCategoryDto dto=categoryData.get(i);
			if(dto.getCategoryId()==1){
				postion_veg=i;
			}else if(dto.getCategoryId()==2){
				postion_fruit=i;
			}else if(dto.getCategoryId()==3987){
				postion_nuts=i;
			}
		}
		// Every rebuild of categoryData ends here, so the default tab is redrawn against the new
		// tree.
		setChecked(categoryType);
	}
	/**
	 * 获取采购历史
	 */
	public void getPublishHistory() {
		List<Search> listPublishHistory = HistoryUtils.getPublishHistory();
		if (!(listPublishHistory == null || listPublishHistory.isEmpty())) {
			listHotSearch.add(new CategorySearchDto("历史", listPublishHistory));
		}
		setHotAdapter();
	}

	/**
	 * 获取浏览历史
	 */
	public void getSearchHistory() {
		List<Search> listSearchHistory = HistoryUtils.getBrowsingHistory();
		if (!(listSearchHistory == null || listSearchHistory.isEmpty())) {
			listHotSearch.add(new CategorySearchDto("历史", listSearchHistory));
		}
		setHotAdapter();
		setChecked(categoryType);
	}

	/**
	 * 获取过滤过的数据集
	 * 
	 * @param s
	 *            输入关键字
	 * @param searchData
	 *            过滤后的数据集
	 */
	private void getSearchData(CharSequence s,
			List<SearchCategoryDto> searchData) {
		// Walks four levels: top nodes, their children, the grandchildren (gathered into
		// childrenList) and the grandchildren's children; levels three and four are matched.
		for (MyCategoryDto one : categoryData) {
			List<MyCategoryDto> childrenList = new ArrayList<MyCategoryDto>();
			for (MyCategoryDto two : one.getChildren()) {
				childrenList.addAll(two.getChildren());
			}

			for (MyCategoryDto three : childrenList) {
				// 以下三种情况均判定该品类包含该关键字，判定过程中需注意去首尾空格，大小写等无视
				// 1 名称包含 2拼音包含 3首字母包含
				if (contains(s, three)) {
					// In choosing mode a matching level-three node is offered only when it has no
					// children, so only leaves can be picked; outside that mode any match is
					// offered.
					if ((!ChooseCategory)
							|| (ChooseCategory && three.getChildren().isEmpty())) {
						SearchCategoryDto search = new SearchCategoryDto(three
								.getCategoryId(), one.getName(), three
								.getCategoryId(), three.getName());
						searchData.add(search);
					}
				}

				// 判断第四层
				if (!three.getChildren().isEmpty()) {
					// Level-four matches are added in both modes, paired with their level-three
					// parent's id and name instead of the top node's name.
					for (MyCategoryDto four : three.getChildren()) {
						if (contains(s, four)) {
							SearchCategoryDto search = new SearchCategoryDto(
									three.getCategoryId(), three.getName(), four
											.getCategoryId(), four.getName());
							searchData.add(search);
						}
					}
				}
			}
		}
	}

	/**
	 * 通过关键字判断下一集的数据名称，拼音，首字母中是否包含该关键字
	 * 
	 * @param s
	 *            关键字
	 * @param dto
	 *            所判定的Item实体类
	 * @return
	 */
	private boolean contains(CharSequence s, MyCategoryDto dto) {
		// The name check is case-sensitive against the raw key, while initials and pinyin compare
		// in upper case; for key "pg" and initials "PG", "PG".contains("PG") is true. The key
		// itself is not trimmed.
		if (dto.getName().trim().contains(s)
				|| dto.getInitial().toUpperCase().trim()
						.contains(s.toString().toUpperCase())
				|| dto.getPinyin().toUpperCase().trim()
						.contains(s.toString().toUpperCase())) {
			return true;
		}
		return false;
	}

	/**
	 * Holds the last selected suggestion position; -1 means none, as set by resetMarkNum.
	 */
	int num=-1;

	private class InputMyAutoCompleteTextViewHelperListener implements
			MyAutoCompleteTextViewHelperListener {
		@Override
		public List<SearchCategoryDto> refreshPostData(String keyStr) {
			if (keyStr.trim().length() < 1) {
				ivClean.setVisibility(View.GONE);
			} else {
				ivClean.setVisibility(View.VISIBLE);
			}

			// The same searchList object is refilled and returned, so positions later reported to
			// onItemSelected index this list.
			packDataSet(keyStr);
			return searchList;
		}

		@Override
		public void resetMarkNum() {
			num=-1;
		}
	}

	private class InputOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			num=position;
			etSearch.setText(null);
			ivClean.setVisibility(View.GONE);
			// position is an index into searchList as last built by packDataSet.
			SearchCategoryDto dto = searchList.get(position);
			onItemViewClick(dto);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// 添加实际的数据集合
	private void packDataSet(String key) {
		// With no tree loaded the previous results in searchList are kept and returned unchanged.
		if (categoryData==null||categoryData.isEmpty()) {
			return;
		}

		if (searchList == null) {
			searchList = new ArrayList<SearchCategoryDto>();
		} else {
			searchList.clear();
		}
		// An empty key leaves the list cleared, so no suggestions are shown.
		if (!TextUtils.isEmpty(key)) {
			getSearchData(key, searchList);
		} 
	}

	// 点击选择品类
	private void onItemViewClick(SearchCategoryDto dto) {
		// Choosing mode returns name, id and upper id to the caller with RESULT_OK and closes;
		// otherwise only the category id is passed to the search list screen.
		if (ChooseCategory) {
			Intent intent = new Intent();
			intent.putExtra("categoryName", dto.getName());
			intent.putExtra("categoryID", dto.getCategoryId());
			intent.putExtra("upperCategoryId", dto.getUpperCategoryId());
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else {
			Intent intent = new Intent(this, SearchListActivity.class);
			intent.putExtra("categoryID", dto.getCategoryId());
			this.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply to request 10000 is passed on unchanged to this activity's caller with
		// the same three extras, then this screen closes too.
		if (requestCode == 10000
				&& resultCode == RESULT_OK) {
			String name = data.getStringExtra("categoryName");
			int categoryID = data.getIntExtra("categoryID", 0);
			int upperCategoryId = data.getIntExtra("upperCategoryId", 0);

			Intent intent = new Intent();
			intent.putExtra("categoryName", name);
			intent.putExtra("categoryID", categoryID);
			intent.putExtra("upperCategoryId", upperCategoryId);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the "TypeTree" page time covers only the time this
		// screen is in the foreground.
		MobclickAgent.onPageStart("TypeTree");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("TypeTree");
		super.onPause();
	}
}
