/*
 * Picks the fragment shown for a bottom-tab id of the main activity, caching one instance per tab
 * in static fields so that switching tabs reuses them. The cache belongs to a single MainActivity:
 * a call with a different activity drops every cached fragment first. Besides returning a fragment
 * or null, each call resets the static showPublishMenu flag and records LASTTAB on the activity
 * for tabs that actually switch.
 */
package cn.pellera.android.app.factory;

import android.support.v4.app.Fragment;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.fragment.HomeFragment;
import cn.pellera.android.app.fragment.MineFragment;
import cn.pellera.android.app.util.LogUtils;
import cn.pellera.android.app.util.LoginUtil;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * fragment 工厂类
 */

public class FragmentFactory {
    /**
     * Each cache is null until its tab is first chosen and is valid only for owner.
     */
    static HomeFragment homeFragment;
    static ConversationListFragment conversationFragment;
    static MineFragment mineFragment;
    /** 持有上面 fragment 的主页面 */
    static MainActivity owner;

    public static Fragment getInstanceByIndex(int index, MainActivity mainActivity) {
        Fragment fragment = null;
        // Cleared on every call so that only the publish tab leaves it true.
        MainActivity.showPublishMenu = false;
        if (owner != mainActivity) { // 重建的主页面不沿用旧页面的 fragment
            owner = mainActivity;
            homeFragment = null;
            conversationFragment = null;
            mineFragment = null;
        }
        switch (index) {
            case R.id.rbhomePage:
                if(homeFragment==null){
                    homeFragment = new HomeFragment();
                }
                mainActivity.LASTTAB = index;
                fragment = homeFragment;
                break;
            case R.id.rbPublish:
                //发布不替换当前Fragment
                MainActivity.showPublishMenu=true;
                // Returns null here and leaves LASTTAB unchanged.
                break;
            case R.id.rbMessage:
                //判断是否登录
                if(LoginUtil.isLogin(mainActivity)) {
                    if(conversationFragment==null) {
                        conversationFragment =ConversationListFragment.getInstance();
                    }
                    fragment = conversationFragment;
                    mainActivity.LASTTAB = index;
                }
                // When the user is not logged in, this returns null and LASTTAB keeps the previous
                // tab.
                break;
            case R.id.rbUser:
                if(mineFragment==null) {
                    mineFragment = new MineFragment();
                }
                fragment = mineFragment;
                mainActivity.LASTTAB = index;
                break;
            // Unknown ids fall back to the home fragment but, unlike rbhomePage, leave LASTTAB
            // unchanged and log an error.
            default:
                if(homeFragment==null){
                    homeFragment = new HomeFragment();
                }
                fragment =homeFragment;
                LogUtils.LOGE("MainActivity", "fragment Switch overrange");
        }
        return fragment;
    }
}
