/*
 * Builds a menu panel by inflating a layout of six clickable rows and a version label, then adding
 * it to this LinearLayout at full size. init runs in a fixed order: it takes the hosting
 * MainActivity, finds the child views, fills in the app's version name, sets this view as the
 * click listener, and finally adds the inflated tree. Each click is first screened against rapid
 * repeats. Most rows log a Umeng analytics event. The click then either starts an activity with a
 * url extra, opens a call-confirmation dialog or opens the feedback screen.
 */
package cn.pellera.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.activity.DfsMemberActivity;
import cn.pellera.android.app.activity.FeedBackActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.LoginUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * DFS平台
 */
public class DfsPlatformView extends LinearLayout implements View.OnClickListener{

    /**
     * The hosting activity, used for analytics calls, the package lookup and starting activities.
     * It is the view's own context cast to MainActivity.
     */
    private MainActivity activity;
    private LinearLayout mDfsJpcq;
    private LinearLayout mDfsMember;
    private LinearLayout mAboutDfs;
    private LinearLayout mServiceFeedBack;
    private LinearLayout mSevenService;
    private LinearLayout helpCenter;
    private TextView version;

    public DfsPlatformView(Context context) {
        super(context);
        init(context);
    }

    public DfsPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DfsPlatformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast throws ClassCastException if the view is created with any context that is not a
        // MainActivity, so this view can only live inside MainActivity.
        activity = (MainActivity) getContext();
        // The layout is inflated with a null parent, so the root's layout params are dropped;
        // addViewToContent supplies MATCH_PARENT params instead.
        View view = View.inflate(context, R.layout.layout_dfs_platform, null);
        mDfsJpcq = (LinearLayout) view.findViewById(R.id.dfs_jpcq);
        mDfsMember = (LinearLayout) view.findViewById(R.id.dfs_member);
        mAboutDfs = (LinearLayout) view.findViewById(R.id.about_dfs);
        mServiceFeedBack = (LinearLayout) view.findViewById(R.id.service_feedback);
        mSevenService = (LinearLayout) view.findViewById(R.id.seven_twenty_four_service);
        helpCenter = (LinearLayout) view.findViewById(R.id.help_center);
        version = (TextView) view.findViewById(R.id.version);
        // This must come after activity is set and the version TextView is found, because
        // setVersion uses both.
        setVersion();

        setListener();
        addViewToContent(view);
    }

    private void setVersion() {

        String versionName = "";

        try {
            // Looks up the version name for this package name. If the package is not found, the
            // stack trace is printed and the label shows an empty string.
            versionName = activity.getPackageManager().getPackageInfo("cn.pellera.android",PackageManager.GET_ACTIVITIES).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version.setText(versionName);
    }

    private void addViewToContent(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    private void setListener() {
        mDfsJpcq.setOnClickListener(this);
        mDfsMember.setOnClickListener(this);
        mAboutDfs.setOnClickListener(this);
        mSevenService.setOnClickListener(this);
        mServiceFeedBack.setOnClickListener(this);
        helpCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Returns without doing anything when ClickDelayUtils reports the click as a rapid repeat.
        if (ClickDelayUtils.isFastDoubleClick())
            return;
        Intent intent;
        // Rows are matched by comparing the clicked view's id with each stored row's id. A click
        // that matches none of them does nothing.
        if (view.getId() == mDfsJpcq.getId()) {        //第一个分区，DFS精品超区
            MobclickAgent.onEvent(activity, "Member");//友盟统计
            // This row and the member row both open DfsMemberActivity and log the same Member
            // event. Only this one sends the jpcq flag as true, together with the DFS_JPCQ_URLS
            // address.
            intent = new Intent(activity, DfsMemberActivity.class);
            intent.putExtra("url", NetworkApi.DFS_JPCQ_URLS);
            intent.putExtra("jpcq", true);
            activity.startActivity(intent);

        } else if (view.getId() == mDfsMember.getId()) { //第二个分区 DFS会员
            MobclickAgent.onEvent(activity, "Member");//友盟统计
            intent = new Intent(activity, DfsMemberActivity.class);
            intent.putExtra("url", NetworkApi.DFS_MEMBER_URLS);
            activity.startActivity(intent);

        } else if (view.getId() == mAboutDfs.getId()) { //第三个分区 关于DFS 点击进入H5页面
            MobclickAgent.onEvent(activity, "About");//友盟统计
            intent = new Intent(activity, H5Activity.class);
            intent.putExtra("url", NetworkApi.ABOUT_DFS);
            activity.startActivity(intent);

        } else if (view.getId() == mSevenService.getId()) { //第四个分区 7*24服务热线 点击拨打电话
            MobclickAgent.onEvent(activity, "Service400Call");//友盟统计
            popDialog();
        } else if (view.getId() == mServiceFeedBack.getId() && LoginUtil.isLogin(getContext())) { //第五个分区 服务与反馈
            MobclickAgent.onEvent(activity, "FeedBack");//友盟统计
            chatWithService();

        }else if (view.getId()==helpCenter.getId()){//帮助中心
            responseToHelpCenter();

        }
    }

    private void responseToHelpCenter() {
        Intent intent=new Intent(activity,H5Activity.class);
        intent.putExtra("url",NetworkApi.HELP_CENTER);
        activity.startActivity(intent);
    }

    private void chatWithService() {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }
    /**
     * 服务热线的Dialog
     */
    private void popDialog() {
        // The dialog's content view is a TextView holding the hotline number from Const.
        // DialogUtil shows it with the cancel and call string resources, centred horizontally.
        TextView textView = CreateWidgetUtil.createTextView(activity, R.color.black,13, Const.SEVEN_TWENTYFOUR_SERVICE);
        DialogUtil.show(getContext(),null,R.string.cancel,R.string.call,textView,false, Gravity.CENTER_HORIZONTAL, new DialogCallback() {
            @Override
            public void onCancle(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.cancel();

                // The dialog is dismissed before the call starts. ACTION_CALL places the call
                // directly instead of opening the dialler, and Android allows it only for apps
                // that hold the CALL_PHONE permission.
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Const.SEVEN_TWENTYFOUR_SERVICE));
                activity.startActivity(intent);
            }
        });

    }
}
