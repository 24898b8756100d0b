/*
 * Base class for the app's screens: it sets a shared title-bar layout, lets each subclass put its
 * own body into a content container, and wires up the back and right title buttons, a progress
 * dialog, analytics session calls and an optional presenter. onCreate fixes the order: title-bar
 * layout, subclass content, view binding, view lookup, data loading, listeners, then the custom
 * title. The presenter is attached in initView and detached in onDestroy, so it only holds the
 * activity between those two calls.
 */
package cn.pellera.android.app.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.presenter.BasePresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.ToastUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;

/**
 * V is the view type given to the presenter; the activity passes itself as V with an unchecked
 * cast, so a subclass should implement V.
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends FragmentActivity implements
        View.OnClickListener {

    protected String mTag;
    /**
     * Stays null unless a subclass overrides createPresenter.
     */
    protected T presenter;
    private TextView actionbarTitle;
    private TextView backTv;
    private TextView rightTv;
    private FrameLayout actionBar;
    private LinearLayout content;
    /**
     * content and titleContent are set only inside addViewToContent, so they stay null until a
     * subclass calls it.
     */
    private LinearLayout titleContent;
    /**
     * Holds the last progress dialog created by ShowMask.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        // Runs after title_bar is set, so base_content already exists when the subclass calls
        // addViewToContent here.
        setUpContentView();
        // Binding comes after the subclass content is added so that its views can be found.
        ButterKnife.bind(this);
        initView();
        initData();
        // Uses backTv and rightTv found in initView; an override of initView that skips super
        // leaves them null and this throws.
        setListener();
        initCustomTitle();
    }

    protected void initData() {

    }

    protected abstract void setUpContentView();

    protected void addViewToContent(int id) {
        // Inflating with a null parent drops the layout's own root params, so they are replaced
        // below with match_parent in both directions.
        View view = View.inflate(this, id, null);
        content = (LinearLayout) findViewById(R.id.base_content);
        titleContent = (LinearLayout) findViewById(R.id.title_content);
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            content.addView(view, params);
        }
    }

    protected void initView() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        // The title-bar views are looked up by framework ids inside the title_bar layout.
        actionbarTitle = (TextView) findViewById(android.R.id.title);
        backTv = (TextView) findViewById(android.R.id.icon);
        rightTv = (TextView) findViewById(android.R.id.text1);
        actionBar = (FrameLayout) findViewById(R.id.action_bar);
    }

    protected T createPresenter() {
        return null;
    }

    protected void setListener() {
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too quickly, so one double tap cannot go back
                // twice.
                if (!ClickDelayUtils.isFastDoubleClick())
                    onBackPressed();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDelayUtils.isFastDoubleClick())
                    responseToRightTv();
            }
        });
    }


    protected abstract void initCustomTitle();

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public static void showServerErrorToast() {
        // These toasts appear only when NetworkApi.IsDev is true; otherwise the call does nothing.
        if (NetworkApi.IsDev) {
            ToastUtil.shortToast(R.string.commit_server_failed);
        }
    }

    public static void showClientErrorToast() {
        if (NetworkApi.IsDev) {
            ToastUtil.shortToast(R.string.app_failed);
        }
    }

    public void ShowMask(String title) {

        // A new dialog is built only when none is showing and the activity is not finishing; a
        // call while one is visible keeps the old dialog and ignores the new title.
        if ((pDialog == null || !pDialog.isShowing()) && !this.isFinishing()) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(title);
            // Cancelable, so the back key can close the dialog without HideMask.
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    public void HideMask() {
        if (null != pDialog)
            pDialog.dismiss();
    }


    protected void responseToRightTv() {
    }

    protected void setActionbarTitle(String title) {
        actionbarTitle.setText(title);
    }

    public void setActionbarTitle(int id) {
        actionbarTitle.setText(this.getString(id));
    }


    protected void setActionbarRightTv(String title) {
        rightTv.setText(title);
    }

    protected void setActionbarRightTvBg(int id) {
        rightTv.setBackgroundResource(id);
    }

    protected void setActionBarRightTvHeight(int height) {
        ViewGroup.LayoutParams params = rightTv.getLayoutParams();
        // The height is in pixels, as LayoutParams expects.
        params.height = height;
        rightTv.setLayoutParams(params);
    }

    protected void setActionbarRightTv(int id) {
        rightTv.setText(this.getString(id));
    }

    protected void setVisibilityForBackTv(boolean visibility) {
        if (visibility) {
            backTv.setVisibility(View.VISIBLE);
        } else {
            backTv.setVisibility(View.GONE);
        }
    }

    protected void setVisibilityForRightTv(boolean visibility) {
        if (visibility) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }
    }

    protected void setVisiblityForActionBar(boolean visibility) {
        if (visibility) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces whatever is in the title area; addViewToContent must have run first, or
     * titleContent is null.
     */
    protected void updateTitleView(View view) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleContent.removeAllViews();
            titleContent.addView(view, params);
        }
    }

    protected void updateTitleView(int id) {
        View view = View.inflate(this, id, null);
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleContent.removeAllViews();
            titleContent.addView(view, params);
        }
    }

    protected void showToast(String msgs, int duration) {
        Toast.makeText(this, msgs, duration).show();
    }

    protected void setRightTvTextSize(int textSize) {
        //sp转px
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    protected void setRightTvColor(int color) {
        rightTv.setTextColor(color);
    }

    protected void setActionBarTitleSize(int size) {
        //sp转px
        actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    protected void setActionbarTitleColor(int color) {
        actionbarTitle.setTextColor(color);

    }

    protected void setRightTvDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable goes on the left of the text.
        rightTv.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Empty by default; subclasses override it for views they register with this listener.
     */
    @Override
    public void onClick(View v) {

    }

    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down, so it does not outlive the
        // activity.
        HideMask();
        super.onDestroy();
        ButterKnife.unbind(this);
        if (null != presenter) {
            // Drops the presenter's reference to the activity that is being destroyed.
            presenter.detachView();
        }
    }


}
