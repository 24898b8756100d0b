/*
 * Shows the user's orders in a screen without an action bar by putting a new `OrderFragment` into
 * the `R.id.content` container during data setup. It also reports the "MyOrder" page to Umeng
 * analytics: tracking starts in `onResume` and ends in `onPause`, so the two calls always come in
 * pairs.
 */
package cn.pellera.android.app.activity;

import android.support.v4.app.FragmentTransaction;

import cn.pellera.android.R;
import cn.pellera.android.app.fragment.OrderFragment;

import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends BaseActivity {
    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.layout_my_order);

    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(false);
    }

    @Override
    protected void initData() {
        super.initData();
        replaceFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyOrder");
    }

    private void replaceFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        OrderFragment orderFragment = new OrderFragment();
        // `replace` removes any fragment already in `R.id.content`, so the container holds only
        // the new order list.
        fragmentTransaction.replace(R.id.content, orderFragment).commit();
    }

    @Override
    protected void onPause() {
        // The page end is reported before `super.onPause()`, the reverse of the order in
        // `onResume`.
        MobclickAgent.onPageEnd("MyOrder");
        super.onPause();
    }
}
