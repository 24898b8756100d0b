/*
 * Application subclass that prepares process-wide state when the app starts. onCreate stores the
 * instance, then copies the package version and ANDROID_ID into AppConst. Next it sets up the
 * image loader and loads the cached category JSON into the static categoryDtoList. saveUserInfo
 * works the other way, copying the in-memory login fields of UserInfoConst into SpUtil.
 */
package cn.pellera.android.app.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.pellera.android.app.dto.CategoryDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.MyCategoryDto;
import cn.pellera.android.app.dto.UnhandleOrderDto;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class DFSApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null if called before the Application is created.
     */
    private static DFSApplication instance;

    /**
     * 当前显示的activity（ActivityBase.onResume 设置）
     */
    public Activity CURRENT_ACTIVITY;

    /**
     * 品类数据（启动时从本地缓存读取）
     */
    public static List<MyCategoryDto> categoryDtoList = new ArrayList<MyCategoryDto>();

    /**
     * 未处理的订单数量
     */
    public static UnhandleOrderDto unhandleOrderDto;

    /**
     * Initialised at class load from Option.options, the same object that initImageLoader passes
     * as the loader's default display options.
     */
    public static DisplayImageOptions options = Option.options;

    public static DFSApplication getInstance() {
        return instance;
    }

    /**
     * 把内存中的用户信息（UserInfoConst）保存到本地（SpUtil），没有登录用户时不保存
     */
    public static void saveUserInfo(Context context) {
        // Both user id and ticket are required. If either is empty nothing is written, and the
        // values stored earlier stay as they were.
        if (TextUtils.isEmpty(UserInfoConst.USER_ID) || TextUtils.isEmpty(UserInfoConst.TICKET)) {
            return;
        }
        SpUtil sp = SpUtil.getInstance();
        sp.setDfsUserId(UserInfoConst.USER_ID);
        sp.setDfsTicket(UserInfoConst.TICKET);
        sp.setDfsMobilePhone(UserInfoConst.MOBILE_PHONE);
        sp.setDfsImageUrl(UserInfoConst.IMAGE_URL);
        sp.setDfsDisplayName(UserInfoConst.NICK_NAME);
        // Only an IS_VIP of exactly 1 is stored as true; any other value becomes false.
        sp.setDfsIsVip(UserInfoConst.IS_VIP == 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SpUtil、SharedPreferenceUtil、ToastUtil 等都以 getInstance() 作为 Context
        instance = this;
        initAppInfo();
        // ImageLoader must be initialised before any display call. Application.onCreate runs
        // before any activity is created, so it is ready in time.
        initImageLoader();
        initCategory();
    }

    /**
     * 应用版本与设备令牌，每次请求都会带上
     */
    private void initAppInfo() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the version name is empty or the package lookup fails, APP_VERSION keeps its
            // initial value.
            if (!TextUtils.isEmpty(info.versionName)) {
                AppConst.APP_VERSION = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID leaves DEVICE_TOKEN at its initial value.
        if (!TextUtils.isEmpty(androidId)) {
            AppConst.DEVICE_TOKEN = androidId;
        }
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        // NORM_PRIORITY - 2 gives loader threads priority 3. The disk cache is capped at 50 MiB
        // (52,428,800 bytes) and names its files by MD5 hash. LIFO loads the most recently
        // requested images first, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(Option.options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 读取本地缓存的品类数据（CategoryActivity 保存的 GET_NEW_CATEGORY 结果）
     */
    private void initCategory() {
        String result = SharedPreferenceUtil.getInstance().getCategory();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // The anonymous TypeToken keeps the generic type DtoContainer<CategoryDto> at runtime,
            // so Gson can build the nested data object.
            DtoContainer<CategoryDto> dto = new Gson().fromJson(result,
                    new TypeToken<DtoContainer<CategoryDto>>() {
                    }.getType());
            // The list is replaced only when the response reports success and both data and list
            // are non-null; otherwise the existing list stays.
            if (dto != null && dto.isSuccess() && dto.getData() != null && dto.getData().getList() != null) {
                categoryDtoList = dto.getData().getList();
            }
        } catch (JsonSyntaxException e) {
            // Malformed cache is only logged, and startup continues with the existing list.
            e.printStackTrace();
        }
    }
}
