// Stand-in for ConvenientBanner (com.bigkoo, not served by any registry): an image banner inflated from layouts.
// A support-v4 ViewPager shows one page per item (made by the app's holders), a row of small ImageViews at the
// bottom marks the current page (drawables {focused, normal} from setPageIndicator), and startTurning(ms) moves
// to the next page (wrapping round) every ms milliseconds until stopTurning().
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public enum Transformer {
        AccordionTransformer
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorBox;
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    private final Handler handler = new Handler();
    private List<T> datas = new ArrayList<T>();
    private int[] indicatorRes;
    private long turningTime;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = datas.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorBox = new LinearLayout(context);
        indicatorBox.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorBox.setPadding(padding, padding, padding, padding);
        addView(indicatorBox);
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, this.datas));
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    /** page_indicatorId: {选中的图片, 未选中的图片} */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        indicatorRes = page_indicatorId;
        indicatorBox.removeAllViews();
        indicators.clear();
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicatorBox.addView(dot, params);
            indicators.add(dot);
        }
        updateIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorBox.setLayoutParams(params);
        return this;
    }

    /**
     * The transformer argument is not read: this stub always installs its own accordion-style
     * scaling, while the library applies the transformer the argument names.
     */
    public ConvenientBanner setPageTransformer(Transformer transformer) {
        // AccordionTransformer: 翻页时页面沿水平方向收拢/展开
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1 || position > 1) {
                    page.setScaleX(1f);
                    return;
                }
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                page.setScaleX(position < 0 ? 1f + position : 1f - position);
            }
        });
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    private void updateIndicators() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == current ? indicatorRes[0] : indicatorRes[1]);
        }
    }
}
