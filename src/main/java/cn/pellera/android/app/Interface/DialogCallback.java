/*
 * Declares cancel and confirm hooks, each handed the Dialog it concerns.
 */
package cn.pellera.android.app.Interface;

import android.app.Dialog;

public interface DialogCallback {
    void onCancle(Dialog dialog);
    void onConfirm(Dialog dialog);
}
