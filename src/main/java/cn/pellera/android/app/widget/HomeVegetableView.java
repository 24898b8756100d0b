/*
 * Reuses the HomeFruitView layout and behaviour for the vegetables block: it retitles the header
 * and handles only the "more" button itself, passing every other click to HomeFruitView.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.util.ClickDelayUtils;

/**
 * 首页精品蔬菜：与精品水果（HomeFruitView）同一个视图，显示蔬菜的数据
 */
public class HomeVegetableView extends HomeFruitView {

    public HomeVegetableView(Context context) {
        super(context);
        init();
    }

    public HomeVegetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeVegetableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the HomeFruitView constructor and needs it to have added a view with id
     * txtFruitTitle; otherwise findViewById returns null and this throws.
     */
    private void init() {
        ((TextView) findViewById(R.id.txtFruitTitle)).setText("精品蔬菜");
    }

    @Override
    public void onClick(View view) {
        // A "more" click that isFastDoubleClick reports as too quick is ignored.
        if (view.getId() != R.id.txtFruitMore) {
            super.onClick(view);
        } else if (!ClickDelayUtils.isFastDoubleClick()) {
            // 更多：打开品类页的蔬菜
            Intent intent = new Intent(getContext(), CategoryActivity.class);
            intent.putExtra("ChooseCategory", false);
            intent.putExtra("CategoryType", 1);
            getContext().startActivity(intent);
        }
    }
}
