/*
 * Base activity for the app's screens that locks portrait orientation, hides the title bar, and
 * routes its Handler's messages to its own handleMessage. On resume it reports to the analytics
 * agent and records itself as the application's current activity, which the static toast helpers
 * then use as their context. Static helpers convert between an Intent and a fragment argument
 * Bundle by carrying the data Uri under the "_uri" key. ShowMask and HideMask manage one progress
 * dialog per activity.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.pellera.android.R;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;

public class ActivityBase extends Activity implements Handler.Callback, View.OnClickListener {

    /**
     * Handler object, its messages are delivered to handleMessage.
     */
    public Handler mHandler;
    // 当前Log的打印Tag
    protected String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window feature must be requested before any content view is set, so subclasses
        // should call setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created in onCreate, so it runs on the main thread's looper and delivers messages to
        // handleMessage.
        mHandler = new Handler(this);
        mTag = this.getLocalClassName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Set on every resume, so it points at the most recently resumed activity that toasts will
        // attach to.
        DFSApplication.getInstance().CURRENT_ACTIVITY = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    protected DFSApplication getMtApplication() {
        DFSApplication app = null;
        try {
            // If the cast fails, the error is logged and null is returned, so callers must handle
            // null.
            app = ((DFSApplication) getApplication());
        } catch (Exception e) {
            Log.e(mTag, "get application error==>" + e.getMessage());
        }
        return app;
    }

    public boolean handleMessage(Message msg) {
        // By default every message is reported as unhandled; subclasses override this.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    protected void initUI() {

    }

    /**
     * For example, an intent with a data Uri and an extra "id" yields a bundle holding "_uri" and
     * "id".
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        // The Uri is copied into the extras along with everything else, then "_uri" is removed so
        // it remains only as the intent's data.
        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    public static void showToast(String message, int duration) {
        // Null or empty messages are silently skipped.
        if (!StringUtil.isNullorEmpty(message))
            Toast.makeText(DFSApplication.getInstance().CURRENT_ACTIVITY, message, duration).show();
    }

    public static void showServerErrorToast() {
        // Shown only in dev builds; otherwise the error is not surfaced.
        if (NetworkApi.IsDev)
            showToast(DFSApplication.getInstance().getString(R.string.commit_server_failed), Toast.LENGTH_SHORT);
    }

    public static void showClientErrorToast() {
        if (NetworkApi.IsDev)
            ToastUtil.shortToast(R.string.app_failed);
    }

    /**
     * 该界面显示的Loading窗口
     */
    SweetAlertDialog pDialog;

    public void ShowMask(String text) {
        // A new dialog is built only when none is showing, so a repeat call while one is visible
        // keeps the first title.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(text);

            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    public void HideMask() {
        if (pDialog != null) {
            // The reference is kept after dismissal, and the next ShowMask replaces it because it
            // is no longer showing.
            pDialog.dismiss();
        }
    }
}
