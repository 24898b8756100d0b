/*
 * Abstract popup base that inflates a subclass-supplied layout into a full-width, content-height,
 * focusable popup with an animation style, then runs setup hooks in a fixed order from its
 * constructor. Subclasses supply getLayoutId and may override initFindViews, initViewsValue and
 * initViewsEvent, and can use the optional click listener kept in clickListener.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.InitInterface;

public abstract class BasePopupWindow extends PopupWindow implements InitInterface{

    protected Context context;
    View contentView;
    View.OnClickListener clickListener;

    protected abstract int getLayoutId();

    public BasePopupWindow(Context context){
        this(context, null);
    }

    /**
     * The hooks run from this constructor, so subclass overrides and getLayoutId run before the
     * subclass's own field initializers, and such fields still hold default values there;
     * initValue must come first because later hooks look up views in contentView.
     */
    public BasePopupWindow(Context context, View.OnClickListener onclickListener){
        super(context);
        this.context = context;
        clickListener = onclickListener;

        // Inflation passes a null root, so the layout root's own layout params are dropped and the
        // popup's width and height set below apply instead.
        initValue();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    protected void initValue() {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        //设置弹出动画
        this.setAnimationStyle(R.style.PopupWindowAnimation);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        //设置背景
        ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);


    }


}
