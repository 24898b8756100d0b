/*
 * Shows a paged, pull-to-refresh list of purchase hall entries that can be narrowed by area and by
 * category. The activity implements IPurchaseHall so the presenter can read request parameters
 * from getRequestParams and hand back pages through refreshAdapter, hideLoading and
 * isShowEmptyView. The isPullDown flag, set just before each presenter.getData call, decides
 * whether a page replaces the list from the start or extends it, and index counts pages loaded.
 * Picking an area in the popup or a category in CategoryActivity stores the filter and puts the
 * list into its refreshing state, and a WWNotificationCenter notification swaps one entry in
 * place.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPurchaseHall;
import cn.pellera.android.app.adapter.PurchaseHallAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.PurchaseHallDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.PurchaseHallPresenter;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.AndroidUtils;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.widget.SelectRegionPopupWindow;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHallActivity extends
        BaseActivity<IPurchaseHall, PurchaseHallPresenter> implements IPurchaseHall, WWNotificationCenter.NotificationCenterDelegate {

    @Bind(R.id.area)
    TextView area;
    @Bind(R.id.area_parent)
    LinearLayout areaParent;
    @Bind(R.id.refreshList)
    PullToRefreshListView refreshList;
    /**
     * Inner list of refreshList, taken in initView and given the adapter in initData.
     */
    private ListView listView;
    private TextView emptyView;
    /**
     * Backing list shared with the adapter; refreshAdapter clears or extends it and
     * didReceivedNotification replaces one element.
     */
    private List<PurchaseHallDto> mDatas;
    private PurchaseHallAdapter adapter;
    /**
     * Only cityId is sent to the server (as originAreaId); both ids are overwritten by refreshUI.
     */
    private String provinceId;
    private String cityId;
    /**
     * 0 means no category filter; onActivityResult stores -1 when the result carries no categoryID
     * extra.
     */
    private int categoryId;
    /**
     * Starts false, so the first load from initData sends start equal to index, which is 0.
     */
    private boolean isPullDown;

    private SelectRegionPopupWindow popupWindow;
    /**
     * Number of pages loaded since the last reset, sent as start on pull-up; after the first page
     * it is 1, and a pull-up then sends start=1 and raises it to 2 on success.
     */
    private int index;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_purchase_hall);
    }

    @Override
    protected void initCustomTitle() {
        setActionbarTitle(R.string.purchase_hall);
        setActionbarRightTv(R.string.category_view);
        setActionBarRightTvHeight(AndroidUtils.dip2px(this,30));
        setActionbarRightTvBg(R.drawable.category_view_bg);

    }

    @Override
    protected void initView() {
        super.initView();
        listView = refreshList.getRefreshableView();
        // Pull-up loading stays off until refreshAdapter learns that more pages exist and switches
        // to BOTH.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.onRefreshComplete();

    }

    /**
     * Request code 222 must match the check in onActivityResult, which reads the chosen category
     * back.
     */
    @Override
    protected void responseToRightTv() {
        super.responseToRightTv();
        Intent intentCategory = new Intent(this, CategoryActivity.class);
        intentCategory.putExtra("ChooseCategory", true);
        intentCategory.putExtra("IsShowTotal", true);
        startActivityForResult(intentCategory, 222);
    }


    @Override
    protected void setListener() {
        super.setListener();
        areaParent.setOnClickListener(this);
        // Proxy for the header only (start true, end false), so the last-updated label is shown on
        // pull-down and not on pull-up.
        final ILoadingLayout headerLabels = refreshList
                .getLoadingLayoutProxy(true, false);
        headerLabels.setLastUpdatedLabel(DateUtil
                .getFormatRefreshDate(DFSApplication.getInstance()));
        refreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
                        // The flag must be set before getData because getRequestParams reads it to
                        // choose start, and refreshAdapter reads it to decide whether to clear the
                        // list.
                        isPullDown = true;
                        presenter.getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        isPullDown = false;
                        presenter.getData();
                    }

                });
    }

    @Override
    protected PurchaseHallPresenter createPresenter() {
        presenter = new PurchaseHallPresenter(this);
        return presenter;
    }

    @Override
    protected void initData() {
        super.initData();

        // The empty view, the backing list and the adapter are all created before getData, so
        // callbacks from that request find them ready.
        initEmptyView();
        showLoading();
        addNotification();
        mDatas = new ArrayList<>();
        adapter = new PurchaseHallAdapter(this, mDatas);
        listView.setAdapter(adapter);

        presenter.getData();

    }

    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter
                .REFRESH_PURCHASE_HALL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps arriving too quickly after the previous one are dropped.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == areaParent.getId()) {
            responseToAreaParent();
        }
    }

    /**
     * The popup is built on first use; tapping while it is showing dismisses it, and the dismiss
     * listener then resets the label's selected state and arrow.
     */
    private void responseToAreaParent() {
        if (popupWindow == null) {
            initPopupWindow();
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(areaParent, 0, AndroidUtils.dip2px(this, 1));
            area.setSelected(true);
            setRigthPic(area, true);
        }
    }

    private void initPopupWindow() {
        popupWindow = new SelectRegionPopupWindow(this, true, 0, new
                SelectRegionPopupWindow.OnSelectListener() {
                    @Override
                    public void onSelectListener(String provinceText, String
                            cityText, String pId, String cId, int view_id) {
                        refreshUI(provinceText, cityText, pId, cId, view_id);
                    }
                });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                area.setSelected(false);
                setRigthPic(area, false);
            }
        });
        // The popup starts from the shared province list and the currently stored ids, and it
        // returns area's id as view_id.
        List<Province> list = AreaUtil.provinceList;
        popupWindow.init(list, provinceId, cityId, area.getId());
    }

    private void refreshUI(String provinceText, String cityText, String pId, String cId, int
            view_id) {

        // Ids are stored before setRefreshing so any request it leads to already carries the new
        // cityId.
        provinceId = pId;
        cityId = cId;
        refreshList.setRefreshing();
        String total = getString(R.string.total);
        // When the city choice equals the localized "total" string, the label shows the province
        // name instead, so choosing a province with its total entry displays only the province.
        if (TextUtils.equals(cityText, total)) {
            area.setText(provinceText);
        } else {
            area.setText(cityText);
        }
    }

    /**
     * Puts an up arrow on the right of tv while the popup is open and a down arrow otherwise.
     */
    private void setRigthPic(TextView tv, boolean isChoose) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(R.drawable.icon_down);
        if (isChoose) {
            drawable = resources.getDrawable(R.drawable.icon_up);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first or the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds a centred text view as wide as the screen, used by isShowEmptyView.
     */
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(this, R.color.black, 16,
                R.string.no_data_str);
        emptyView.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 得到宽度
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
    }

    @Override
    public void showLoading() {
        ShowMask(getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        refreshList.onRefreshComplete();
        HideMask();
    }

    @Override
    public void isShowEmptyView() {
        // Only attaches the empty view when there is no data; a later non-empty result does not
        // remove it here.
        if (mDatas == null || mDatas.isEmpty()) {
            refreshList.setEmptyView(emptyView);
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // Pull-down always asks from 0, and pull-up asks from the page count held in index.
        requestParams.put("start", isPullDown ? 0 : index);
        if (!TextUtils.isEmpty(cityId)) {
            requestParams.put("originAreaId", cityId);
        }
        // A categoryId of 0 is left out of the request, but -1 is sent as is.
        if (categoryId != 0) {
            requestParams.put("categoryId", categoryId);
        }
        return requestParams;
    }

    @Override
    public void refreshAdapter(DtoContainer<ListContainerDto<PurchaseHallDto>> results) {
        // A null result is ignored without feedback, and an unsuccessful one shows its message in
        // a long toast.
        if (results != null && results.isSuccess()) {
            if (isPullDown) {
                // A pull-down result replaces the list and restarts the count, so index ends at 1
                // after the increment below.
                mDatas.clear();
                index = 0;
            }
            index++;
            mDatas.addAll(results.getData().list);
            adapter.setData(mDatas);
            // When the server marks the last page, pull-up is turned off; otherwise both
            // directions stay enabled.
            if (results.getData().isEnd) {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (results != null) {
            ToastUtil.longToast(results.getMsg());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the category screen started with code 222 changes the
        // filter.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null) {
            categoryId = data.getIntExtra("categoryID", -1);
            refreshList.setRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that addNotification registered, so the center stops delivering to
        // this activity after it is destroyed.
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.REFRESH_PURCHASE_HALL);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == WWNotificationCenter.REFRESH_PURCHASE_HALL) {
            // args[0] must be a PurchaseHallDto, and the adapter's position must be a valid index
            // in mDatas; the entry at that index is replaced, not appended.
            PurchaseHallDto purchaseHallDto = (PurchaseHallDto) args[0];
            int position = adapter.getPosition();
            mDatas.remove(position);
            mDatas.add(position, purchaseHallDto);
            adapter.setData(mDatas);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and onPageEnd in onPause, so that
        // analytics can pair them.
        MobclickAgent.onPageStart("DemandRoom");
    }

    @Override
    protected void onPause() {
        // The page is ended before super.onPause runs.
        MobclickAgent.onPageEnd("DemandRoom");
        super.onPause();
    }
}
