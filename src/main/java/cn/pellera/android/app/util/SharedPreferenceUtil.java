/*
 * Lazily created singleton that wraps the private "dfs" SharedPreferences file, with a get/set
 * pair for each key. Each setter takes a new editor and commits its one key synchronously. Getters
 * return "" or false when a key is unset. HistoryUtils keeps its JSON history lists here.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pellera.android.app.global.DFSApplication;

/**
 * sharedPreference的保存
 *
 */
public class SharedPreferenceUtil {
    private static final String NAME = "dfs";
    /**
     * Built on the first getInstance call and returned on every later call.
     */
    public static SharedPreferenceUtil instance = null;
    /**
     * Opened on the first getSp call, then reused.
     */
    private SharedPreferences sp;
    private Context context;

    private SharedPreferenceUtil(Context context) {
        this.context = context;
    }

    public static SharedPreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtil(DFSApplication.getInstance());
        }
        return instance;
    }

    /**
     * Every getter and setter reaches the file through here, so the file name and mode live in one
     * place.
     */
    public SharedPreferences getSp() {
        if (sp == null)
            sp = context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
        return sp;
    }

    private String getSpFileName() {
        return NAME;
    }

    /**
     * Returns a fresh editor each time, so each setter commits only the key it puts.
     */
    public SharedPreferences.Editor getEdit() {
        return getSp().edit();
    }


    /**
     * 保存登录用户的七牛照片token
     */
    public void setQiniuUserPicUploadToken(String data) {
        // commit blocks until the write finishes; its success result is not used.
        getEdit().putString("QiNiuUserPicUploadData", data).commit();
    }

    public String getQiniuUserPicUploadToken() {
        return getSp().getString("QiNiuUserPicUploadData", "");
    }

    /**
     * 保存登录用户的七牛授权token
     */
    public void setQiniuAuthToken(String data) {
        getEdit().putString("QiNiuAuthToken", data).commit();
    }

    public String getQiniuAuthToken() {
        return getSp().getString("QiNiuAuthToken", "");
    }

    /**
     * 保存登录用户的七牛comment token
     */
    public void setQiniuCommentPicToken(String data) {
        getEdit().putString("QiNiuCommentPicUploadData", data).commit();
    }

    public String getQiniuCommentPicToken() {
        return getSp().getString("QiNiuCommentPicUploadData", "");
    }

    /**
     * 保存登录用户的七牛商品发布token
     */
    public void setQiniuPrdPicToken(String data) {
        getEdit().putString("QiNiuPrdPicUploadData", data).commit();
    }

    public String getQiniuPrdPicToken() {
        return getSp().getString("QiNiuPrdPicUploadData", "");
    }


    /**
     * 保存登录用户的七牛demand发布token
     */
    public void setQiniuDemandPicToken(String data) {
        getEdit().putString("QiNiuDemandPicUploadData", data).commit();
    }

    public String getQiniuDemandPicToken() {
        return getSp().getString("QiNiuDemandPicUploadData", "");
    }

    /**
     * 保存发布采购历史信息
     */
    public void setPublishHistory(String data) {
        // Holds the JSON array written by HistoryUtils.setPublishHistory; "" means no history.
        getEdit().putString("publishHistory", data).commit();
    }

    /**
     * 获取采购的历史信息
     */
    public String getPublishHistory() {
        return getSp().getString("publishHistory", "");
    }

    /**
     * 保存classify的categories
     */
    public static final String CATEGORY = "category";


    /**
     * Stored under the public CATEGORY key, so other code can read the same entry directly.
     */
    public void setCategory(String data) {
        getEdit().putString(CATEGORY, data).commit();
    }

    /**
     * 获取classify的categories
     */
    public String getCategory() {
        return getSp().getString(CATEGORY, "");
    }


    /**
     * 保存classify的categories的version
     */
    public static final String CATEGORY_VERSION = "category_version";


    /**
     * Kept apart from the category data, as a string, under CATEGORY_VERSION.
     */
    public void setCategoryVersion(String data) {
        getEdit().putString(CATEGORY_VERSION, data).commit();
    }

    /**
     * 获取classify的category的version
     */
    public String getCategoryVersion() {
        return getSp().getString(CATEGORY_VERSION, "");
    }

    /**
     * 保存首页浏览历史信息
     */
    public void setBrowsingHistory(String data) {
        // Holds the JSON array written by HistoryUtils.setBrowsingHistory.
        getEdit().putString("browsing_history", data).commit();
    }

    /**
     * 获取首页浏览历史信息
     */
    public String getBrowsingHistory() {
        return getSp().getString("browsing_history", "");
    }


    /**
     * 首页提示框是否已提示
     */
    public void setPurchaseHall(boolean value) {
        // The purchaseHall, myQuotation and myShop flags record whether a tip dialog has been
        // shown; the default false means not yet shown.
        getEdit().putBoolean("purchaseHall", value).commit();
    }

    public boolean getPurchaseHall() {
        return getSp().getBoolean("purchaseHall", false);
    }

    /**
     * 我的报价提示框是否已提示
     */
    public void setMyQuotation(boolean myQuotation) {
        getEdit().putBoolean("myQuotation", myQuotation).commit();
    }

    public boolean getMyQuotation() {
        return getSp().getBoolean("myQuotation", false);
    }

    /**
     * 我的商店提示框是否已提示
     */
    public void setMyShop(boolean value) {
        getEdit().putBoolean("myShop", value).commit();
    }

    public boolean getMyShop() {
        return getSp().getBoolean("myShop", false);
    }

}
