/*
 * Shows the H5Activity web page with a title chosen by the boolean extra "jpcq": true gives
 * dfs_jpcq, false or absent gives dfs_member.
 */
package cn.pellera.android.app.activity;

import cn.pellera.android.R;

/**
 * DFS精品产区 / DFS会员 网页：extra "url"，"jpcq" 为 true 时是精品产区
 */
public class DfsMemberActivity extends H5Activity {

    @Override
    protected void initCustomTitle() {
        super.initCustomTitle();
        setActionbarTitle(getIntent().getBooleanExtra("jpcq", false) ? R.string.dfs_jpcq : R.string.dfs_member);
    }
}
