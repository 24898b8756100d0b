/*
 * Shows a category's children and either returns the picked category to the caller or opens a
 * search for it. initData reads the parent name, parent ID, mode flags and child list from the
 * launching intent. showAll may then prepend a 全部 or 不限 entry carrying the parent ID, and
 * setAdapter wires the list and its click handler. A tap either sets a result and finishes (choose
 * mode) or starts SearchListActivity.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.CategoryAdapter;
import cn.pellera.android.app.dto.MyCategoryDto;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.widget.CustomListView.CustomListView;
import cn.pellera.android.app.widget.CustomListView.OnItemClickListener;

import java.util.ArrayList;

public class CategoryInfoActivity extends BaseActivity {
	@Bind(R.id.lv_category)
	CustomListView lvCategory;
	CategoryAdapter adapter;
	// 上一层品类名称
	String parentName;
	ArrayList<MyCategoryDto> list;
	// 是否是分类选择控件的入口
	boolean choose;
	// 是否有不限选项
	boolean unlimited;
	// 全部的分类ID
	int upperCategoryId;
	//是否显示全部
	boolean isShowTotal;
	@Override
	protected void setUpContentView() {
		this.addViewToContent(R.layout.activity_category_info);
	}
	@Override
	public void initCustomTitle() {
		this.setVisibilityForBackTv(true);
		this.setVisibilityForRightTv(true);
		this.setVisiblityForActionBar(true);
		this.setActionbarRightTv(R.string.homepage);
	}
	@Override
	protected void responseToRightTv() {
		super.responseToRightTv();
		IntentBus.StartActivity(this, MainActivity.class);
	}
	
    @Override
    protected void initData() {
	    	super.initData();
	    	list=new ArrayList<MyCategoryDto>();
	    	Intent intent=getIntent();
	    	parentName=intent.getStringExtra("parentName");
	    	upperCategoryId=intent.getIntExtra("upperCategoryId",0);
	    	choose=intent.getBooleanExtra("ChooseCategory", false);
	    	unlimited=intent.getBooleanExtra("Unlimited", false);
	    	isShowTotal=intent.getBooleanExtra("IsShowTotal",false);
    		// Replaces the empty list created above with the children passed in the intent's
    		// extras.
    		list=getIntent().getExtras().getParcelableArrayList("childrenList");
    		setActionbarTitle(parentName);
    		showAll();
    		setAdapter();
    }
    
	/**
	 * Prepends at most one entry, built from the parent ID. In choose mode that is 全部 if
	 * IsShowTotal is set, else 不限 only if Unlimited is set. Outside choose mode it is always 全部.
	 * For example, choose=true, isShowTotal=false and unlimited=true give [不限, child1, ...].
	 */
	private void showAll() {
		if(choose){//如果是分类选择-展示不限
			if(isShowTotal){//如果显示全部
				MyCategoryDto d=new MyCategoryDto(upperCategoryId,"全部");
				list.add(0,d);
			}else{//不显示全部
				if(unlimited){//如果能不限
					MyCategoryDto d=new MyCategoryDto(upperCategoryId,"不限");
					list.add(0,d);
				}
			}
		}else{//如果是分类搜索-展示全部
			MyCategoryDto d=new MyCategoryDto(upperCategoryId,"全部");
			list.add(0,d);
		}
    	
	}

	public void setAdapter(){
		// With no items, no adapter or click listener is attached, so the list stays blank.
		if(list==null||list.isEmpty()){
			return;
		}
        adapter=new CategoryAdapter(this,list,lvCategory);
		lvCategory.setDividerHeight(10);
		lvCategory.setDividerWidth(10);
		lvCategory.setAdapter(adapter);
		lvCategory.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped row in the adapter first; position indexes list, which includes
				// any prepended entry.
				adapter.setCurrentPosition(position);
				onItemViewClick(list.get(position),position);
			}
		});
	}
	
    private void onItemViewClick(MyCategoryDto dto,int postion) {
		if(choose){
			Intent intent=new Intent();
			// When unlimited is set, row 0 reports the parent's name instead of the entry's own
			// label, while its ID is still the parent ID.
			intent.putExtra("categoryName",unlimited&&postion==0?parentName:dto.getName());
			intent.putExtra("categoryID", dto.getCategoryId());
			intent.putExtra("upperCategoryId", upperCategoryId);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else{
			Intent intent=new Intent(this,SearchListActivity.class);
			intent.putExtra("categoryID", dto.getCategoryId());
			this.startActivity(intent);
		}
		
	}
}
