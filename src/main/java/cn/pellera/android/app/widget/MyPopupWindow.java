/*
 * Publish popup built on BasePopupWindow: it supplies the layout id, finds the four option views
 * in contentView, and routes all four to one click listener from the caller, which tells them
 * apart by the clicked view.
 */
package cn.pellera.android.app.widget;

import android.app.Activity;
import android.view.View;

import cn.pellera.android.R;

/**
 * 底部“发布”弹出菜单：发布货源、发布求购、我的发布、取消
 */
public class MyPopupWindow extends BasePopupWindow {

    private View pubSource, pubNeed, myPub, cancel;

    public MyPopupWindow(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_publish;
    }

    /**
     * contentView must already be inflated from getLayoutId when this runs.
     */
    @Override
    public void initFindViews() {
        pubSource = contentView.findViewById(R.id.popup_pub_source);
        pubNeed = contentView.findViewById(R.id.popup_pub_need);
        myPub = contentView.findViewById(R.id.popup_my_pub);
        cancel = contentView.findViewById(R.id.popup_cancel);
    }

    /**
     * Call only after initFindViews has filled the four fields; before that this throws on null.
     */
    public void setListener(View.OnClickListener listener) {
        pubSource.setOnClickListener(listener);
        pubNeed.setOnClickListener(listener);
        myPub.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }
}
