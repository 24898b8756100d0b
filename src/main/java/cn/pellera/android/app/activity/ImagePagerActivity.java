/*
 * Shows the "pics" addresses full screen in a ViewPager that opens at "pos", with an indicator of
 * the current position over the total. The action bar is hidden. A missing list is replaced by an
 * empty one, so the adapter and indicator never receive null.
 */
package cn.pellera.android.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.VpPhonePreviewAdapter;

import java.util.ArrayList;

/**
 * 全屏查看图片：extra "pics"（图片地址列表）、"pos"（初始位置）
 */
public class ImagePagerActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView indicator;
    private ArrayList<String> pics;
    private int pos;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_image_pager);
        pics = getIntent().getStringArrayListExtra("pics");
        pos = getIntent().getIntExtra("pos", 0);
        if (pics == null) {
            pics = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.image_pager);
        indicator = findViewById(R.id.image_indicator);
    }

    @Override
    protected void initData() {
        super.initData();
        viewPager.setAdapter(new VpPhonePreviewAdapter(this, pics));
        // An out-of-range pos is ignored, and the pager stays on its first page.
        if (pos >= 0 && pos < pics.size()) {
            viewPager.setCurrentItem(pos);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    @Override
    protected void setListener() {
        super.setListener();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private void updateIndicator(int position) {
        // With no pictures the indicator is cleared rather than showing a position over zero.
        if (pics.isEmpty()) {
            indicator.setText("");
        } else {
            // Positions are zero-based, so the first of 3 pictures is shown with arguments 1 and
            // 3.
            indicator.setText(getString(R.string.image_index, position + 1, pics.size()));
        }
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(false);
    }
}
