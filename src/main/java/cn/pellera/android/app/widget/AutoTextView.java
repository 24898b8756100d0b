/*
 * A TextSwitcher whose text slides upward when it changes. It acts as its own factory for the two
 * TextViews it switches, and it keeps one in and one out animation that each move by the view's
 * own height over 500 ms. next() only puts those animations back; the text change itself comes
 * from setText, which runs them.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.pellera.android.R;

/**
 * 上下滚动切换文字的TextSwitcher
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Kept as fields so next() can tell by identity whether other animations were set.
     */
    private Animation inUp;
    private Animation outUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Incoming text starts one height below and rises into place; outgoing text rises from its
        // place to one height above.
        inUp = createAnim(1.0f, 0f);
        outUp = createAnim(0f, -1.0f);
        setInAnimation(inUp);
        setOutAnimation(outUp);
    }

    private Animation createAnim(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        // Each TextView is single-line, 14sp, black and vertically centred.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * 下一条文字从下方滚入
     */
    public void next() {
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
