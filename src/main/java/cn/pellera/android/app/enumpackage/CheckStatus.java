/*
 * Maps a server status code string to an enum constant, then turns a constant into a localized
 * label, a color resource id, or an apply/block decision that may show a toast. Labels are read
 * through the application instance, so getStr needs that instance to exist.
 */
package cn.pellera.android.app.enumpackage;

import android.content.Context;
import android.text.TextUtils;

import cn.pellera.android.R;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.util.ToastUtil;

public enum CheckStatus {
    UNKNOWN,NOT_APPLY, WAIT_FOR_CHECK, CHECK_PASS, CHECK_REJECT;

    /**
     * The codes "0" to "3" map in order to NOT_APPLY, WAIT_FOR_CHECK, CHECK_PASS and CHECK_REJECT.
     * TextUtils.equals accepts null, so null, empty or any other code such as "4" yields UNKNOWN.
     */
    public static CheckStatus getCheckStatus(String checkStatus){
        if(TextUtils.equals("0",checkStatus)){
            return NOT_APPLY;
        }
        if(TextUtils.equals("1",checkStatus)){
            return WAIT_FOR_CHECK;
        }
        if(TextUtils.equals("2",checkStatus)){
            return CHECK_PASS;
        }
        if(TextUtils.equals("3",checkStatus)){
            return CHECK_REJECT;
        }
        return UNKNOWN;
    }

    public static String getStr(CheckStatus checkStatus) {
        Context context = DFSApplication.getInstance();
        // UNKNOWN has no case and returns this empty string. A null argument makes the enum switch
        // throw NullPointerException.
        String str = "";
        switch (checkStatus) {
            case NOT_APPLY:
                str = context.getString(R.string.not_apply);
                break;
            case WAIT_FOR_CHECK:
                str = context.getString(R.string.wait_for_check);
                break;
            case CHECK_PASS:
                str = context.getString(R.string.check_pass);
                break;
            case CHECK_REJECT:
                str = context.getString(R.string.check_reject);
                break;
        }
        return str;
    }

    public static int getColorId(CheckStatus checkStatus) {
        // UNKNOWN keeps 0, which names no color resource.
        int colorId = 0;
        switch (checkStatus) {
            case NOT_APPLY:
                colorId = R.color.black;
                break;
            case WAIT_FOR_CHECK:
                colorId = R.color.oringe;
                break;
            case CHECK_PASS:
                colorId = R.color.check_pass;
                break;
            case CHECK_REJECT:
                colorId = R.color.red;
                break;
        }
        return colorId;
    }

    /**
     * 如果返回1，拦截 ，返回2，正常申请，返回0，不管
     */
    public static int response(CheckStatus status) {
        // NOT_APPLY and UNKNOWN keep 0 with no toast. For example, a rejected check returns 2 so
        // the user may apply again, while pending or passed checks return 1 after a toast giving
        // the reason.
        int flag = 0;
        switch (status) {
            case WAIT_FOR_CHECK:
                flag = 1;
                ToastUtil.shortToast(R.string.checking_please_wait);
                break;
            case CHECK_PASS:
                flag = 1;
                ToastUtil.shortToast(R.string.check_pass_not_reapply);
                break;
            case CHECK_REJECT:
                flag = 2;
                break;
        }
        return flag;
    }
}
