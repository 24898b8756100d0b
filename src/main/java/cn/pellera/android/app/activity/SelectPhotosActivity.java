/*
 * Lets the user pick photos from device albums and hands them back to the caller. One GridView
 * shows three screens in turn: album buckets from AlbumHelper, then the photos of a tapped bucket,
 * and a ViewPager previews the shared selectedImageItem list. currentPageIndex records the screen
 * (1 albums, 2 photos, 3 preview), and onBackPressed steps back one screen before leaving the
 * activity. The confirm button returns selectedImageItem under "selectedpic" with RESULT_OK. The
 * bottom bar and button states are recomputed through refreshView whenever the screen changes.
 */
package cn.pellera.android.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.AlbumHelper;
import cn.pellera.android.app.adapter.AlbumPhotoListAdapter;
import cn.pellera.android.app.ivattacher.PhotoView;
import cn.pellera.android.app.model.ImageBucket;
import cn.pellera.android.app.model.ImageItem;
import cn.pellera.android.app.photo.BitmapCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 选择相册
 */
public class SelectPhotosActivity extends BaseActivity {
	
	private GridView gvPhotoList; // 照片预览集合
	private ViewPager vpPreview; // 照片预览集合
	private View viewBottomBar; // 底部的布局
	private Button btnPhotoOk; // 确定按钮
	private Button btnPhotoReview; // 预览按钮
	public View lineView; // 线

	private ImagePagerAdapter vpAdapter;

	private AlbumHelper mAlbumHelper;
	private ProgressDialog progDialog = null;

	/**
	 * maxCount minus selectedCount is the remaining quota given to every adapter, e.g. maxcount 9
	 * and selectcount 3 allow 6 more picks.
	 */
	public int maxCount; // 用户可选的最大数目
	private String confirm; // 确定按钮文字
	public int selectedCount; // 已经选择的数目
	private ArrayList<ImageBucket> imageBucketList = new ArrayList<ImageBucket>();
	public ArrayList<ImageItem> selectedImageItem = new ArrayList<ImageItem>(); // 选中的图片
	/**
	 * 1 means the album grid, 2 the photo grid and 3 the preview pager.
	 */
	public int currentPageIndex;

	private AlbumPhotoListAdapter<ImageBucket> albumListAdapter; // 相册的Adapter
	private AlbumPhotoListAdapter<ImageItem> photoListAdapter;
	/**
	 * Kept so that going back from the preview can rebuild the photo grid for the same bucket.
	 */
	private ArrayList<ImageItem> currentImageList;

	/**
	 * These are read when buttons and adapters are set up, so a change only affects views and
	 * adapters created afterwards.
	 */
	public int btnBackGroudResId = R.drawable.btn_pick_photo_bg_selector;
	public int rightImageResId = R.drawable.space_photo_selected_big;

	/**
	 * 加载图片配置
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(android.R.drawable.ic_menu_report_image)
			.showImageOnFail(android.R.drawable.ic_menu_report_image)
			.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	@Override
	protected void setUpContentView() {
		// The layout must be added before prepareView, because the views are looked up by id.
		addViewToContent(R.layout.activity_select_photos);
		confirm = getString(R.string.confirm);
		prepareView();
	}
	
	@Override
	protected void initCustomTitle() {
		setActionbarTitle(getString(R.string.select_photos));
		setVisibilityForBackTv(true);
	}

	/**
	 * 刷新控件的状态
	 * 
	 * @param gridViewShow
	 *            照片列表 显示状态
	 * @param viewPagerShow
	 *            照片预览 显示状态
	 * @param titleRightView
	 *            右上角 显示状态
	 * @param bottomBarShow
	 *            底部 显示状态
	 * @param btnReviewShow
	 *            预览按钮 显示状态
	 * @param btnOkShow
	 *            确定按钮 显示状态
	 */
	private void refreshView(boolean gridViewShow, boolean viewPagerShow,
			boolean titleRightView, boolean bottomBarShow,
			boolean btnReviewShow, boolean btnOkShow) {
		// Guards the size() calls below against a null list.
		if (selectedImageItem == null) {
			selectedImageItem = new ArrayList<ImageItem>();
		}
		gvPhotoList.setVisibility(gridViewShow ? View.VISIBLE : View.GONE);
		vpPreview.setVisibility(viewPagerShow ? View.VISIBLE : View.GONE);
		// When the bar is hidden its buttons are also made unclickable, not just invisible.
		if (bottomBarShow) {
			viewBottomBar.setVisibility(View.VISIBLE);
			btnPhotoReview.setClickable(true);
			btnPhotoOk.setClickable(true);
		} else {
			viewBottomBar.setVisibility(View.GONE);
			btnPhotoReview.setClickable(false);
			btnPhotoOk.setClickable(false);
		}
		btnPhotoReview.setVisibility(btnReviewShow ? View.VISIBLE : View.GONE);
		// A button is enabled only if it is shown and at least one photo is selected.
		btnPhotoReview.setEnabled(btnReviewShow && selectedImageItem.size() > 0);
		btnPhotoOk.setVisibility(btnOkShow ? View.VISIBLE : View.GONE);
		btnPhotoOk.setEnabled(btnOkShow && selectedImageItem.size() > 0);
		// Arguments are the label, the selected count and the remaining quota, e.g. 2 selected
		// with maxCount 9 and selectedCount 3 gives (confirm, 2, 6).
		btnPhotoOk
				.setText(getString(R.string.confirm_str, confirm,
						selectedImageItem.size(), maxCount - selectedCount));
	}

	/**
	 * 设置相册列表Adapter
	 */
	private void setAdapter() {
		// Built over whatever imageBucketList holds now; if the query result arrives later, the
		// listener pushes it in with setData.
		albumListAdapter = new AlbumPhotoListAdapter<ImageBucket>(this,
				imageBucketList, maxCount - selectedCount);
		gvPhotoList.setAdapter(albumListAdapter);
	}

	@Override
	public void initData() {
		currentPageIndex = 1;
		// Both extras default to 0 when the caller omits them.
		selectedCount = getIntent().getIntExtra("selectcount", 0);
		maxCount = getIntent().getIntExtra("maxcount", 0);
		mAlbumHelper = AlbumHelper.getHelper().init(this);
		mAlbumHelper.getImagesBucketList(true,
				new AlbumHelper.AlbumQueryListener() {

					@Override
					public void success(ArrayList list) {
						imageBucketList = list;
						// If the result arrives before setAdapter runs, the adapter is still null
						// and setAdapter picks up imageBucketList itself.
						if (albumListAdapter != null) {
							albumListAdapter.setData(imageBucketList);
						}
					}
				});
		setAdapter();
		// Starts on the album screen with the bottom bar and its buttons hidden.
		refreshView(true, false, false, false, false, false);
	}

	private void prepareView() {
		findViewAndBindEvent();
	}


	/**
	 * 绑定控件和事件
	 */
	private void findViewAndBindEvent() {
		lineView = findViewById(R.id.line_view);
		gvPhotoList = (GridView) findViewById(R.id.gv_photos_list);
		vpPreview = (ViewPager) findViewById(R.id.vp_photos_preview);
		viewBottomBar = findViewById(R.id.ic_bottom_bar);
		btnPhotoReview = (Button) findViewById(R.id.btn_photo_review);
		btnPhotoOk = (Button) findViewById(R.id.btn_photo_ok);

		btnPhotoReview.setBackgroundResource(btnBackGroudResId);
		btnPhotoOk.setBackgroundResource(btnBackGroudResId);


		btnPhotoOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap is ignored and the activity stays open.
				if (selectedImageItem.size() > 0) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra(
							"selectedpic", selectedImageItem);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		vpPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// In preview the same format string acts as a page counter: page index 0 of 4
				// selected gives (confirm, 1, 4). It is reset on every scroll callback, not just
				// when a page settles.
				btnPhotoOk.setText(getString(R.string.confirm_str, confirm,
						position + 1, selectedImageItem.size()));
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		btnPhotoReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new adapter is made on each preview over the current selectedImageItem list.
				vpAdapter = new ImagePagerAdapter(selectedImageItem);
				vpPreview.setAdapter(vpAdapter);
				// The preview shows only the pager and the bottom bar with the confirm button.
				refreshView(false, true, true, true, false, true);
				currentPageIndex = 3;
			}
		});

		gvPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only ImageBucket items are handled here; any other item type falls
						// through with no effect.
						Object object = parent.getItemAtPosition(position);
						if (object instanceof ImageBucket) {
							ImageBucket imageBucket = (ImageBucket) object;
							// Stored so that onBackPressed can rebuild this grid from the preview.
							currentImageList = (ArrayList<ImageItem>) imageBucket.imageList;
							photoListAdapter = new AlbumPhotoListAdapter<ImageItem>(
									SelectPhotosActivity.this,
									(ArrayList<ImageItem>) imageBucket.imageList, maxCount
											- selectedCount);
							photoListAdapter.setSelectResId(rightImageResId);
							photoListAdapter
									.setOnImageViewClickListener(new AlbumPhotoListAdapter.OnImageViewClickListener() {
										@Override
										public void onClick() {
											// Keeps the confirm text and both buttons in step with
											// the selection after each image tap.
											btnPhotoOk
													.setEnabled(selectedImageItem
															.size() > 0);
											btnPhotoOk.setText(getString(
													R.string.confirm_str,
													confirm,
													selectedImageItem.size(),
													maxCount - selectedCount));
											btnPhotoReview
													.setEnabled(selectedImageItem
															.size() > 0);
										}
									});
							gvPhotoList.setAdapter(photoListAdapter);
							// Set before refreshView so that back navigation knows the photo grid
							// is showing.
							currentPageIndex = 2;
							refreshView(true, false, false, true, true, true);
						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		// Decrementing first means 3 leads to the photo grid, 2 to the album grid, and 1 to 0,
		// which falls through to the default back action.
		currentPageIndex--;
		if (currentPageIndex == 2) {
			// The photo grid adapter is rebuilt from currentImageList with the same quota and
			// click callback as when the bucket was first opened.
			photoListAdapter = new AlbumPhotoListAdapter<ImageItem>(
					SelectPhotosActivity.this,
					currentImageList, maxCount
							- selectedCount);
			photoListAdapter.setSelectResId(rightImageResId);
			gvPhotoList.setAdapter(photoListAdapter);
			refreshView(true, false, false, true, true, true);
			photoListAdapter
					.setOnImageViewClickListener(new AlbumPhotoListAdapter.OnImageViewClickListener() {
						@Override
						public void onClick() {
							btnPhotoOk.setEnabled(selectedImageItem.size() > 0);
							btnPhotoOk.setText(getString(R.string.confirm_str,
									confirm, selectedImageItem.size(), maxCount
											- selectedCount));
							btnPhotoReview
									.setEnabled(selectedImageItem.size() > 0);
						}
					});
		} else {
			if (currentPageIndex == 1) {
				// Reuses the album adapter from setAdapter, so the bucket list is not queried
				// again.
				gvPhotoList.setAdapter(albumListAdapter);
				refreshView(true, false, false, false, false, false);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// References are dropped and an empty layout is set before super.onDestroy.
		gvPhotoList = null;
		vpPreview = null;
		viewBottomBar = null;
		btnPhotoOk = null;
		btnPhotoReview = null;
		lineView = null;
		vpAdapter = null;
		mAlbumHelper = null;
		if (progDialog != null) {
			progDialog = null;
		}
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * ViewPager Adapter
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the list passed in, so getCount follows its size.
		 */
		private ArrayList<ImageItem> selectedImageItem;
		private LayoutInflater inflater;
		private BitmapCache cache;

		ImagePagerAdapter(ArrayList<ImageItem> selectedImageItem) {
			this.selectedImageItem = selectedImageItem;
			inflater = getLayoutInflater();
			// dfslogo is handed to BitmapCache together with the activity.
			cache = new BitmapCache(SelectPhotosActivity.this, R.drawable.dfslogo);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return selectedImageItem.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, then added at index 0 by hand; the returned layout is
			// the page key that isViewFromObject compares.
			View imageLayout = inflater.inflate(
					R.layout.image_brower_page_item, view, false);
			assert imageLayout != null;
			PhotoView photoView = (PhotoView) imageLayout
					.findViewById(R.id.image_brower);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Zoom is kept between 1x and 3x.
			photoView.setMinimumScale(1.0f);
			photoView.setMaximumScale(3.0f);
			ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			TextView textview = (TextView) imageLayout.findViewById(R.id.tv_info);
			// The info text and spinner are always hidden; the bitmap arrives through callback.
			textview.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			cache.displayBmp(photoView, null, selectedImageItem.get(position).imagePath,
					callback);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}
	}
	
	/**
	 * Applies a loaded bitmap only when both the view and the bitmap are non-null.
	 */
	BitmapCache.ImageCallback	callback	= new BitmapCache.ImageCallback() {
		// 在这里实现异步加载适配
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
