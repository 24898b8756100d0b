/*
 * Robolectric tests that feed the app's helpers fixed inputs and assert what comes out: string and
 * price checks, date formats, region lists, photo capture and crop, the trend curve, two widgets,
 * contact sorting, stored settings and serialization of data objects. Tests that need a context
 * take it from Robolectric's application or from an Activity they set up themselves. Each test
 * builds its own inputs, and only the settings test initializes Storage and Configuration.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DemandDetailDto;
import cn.pellera.android.app.dto.HomePageDto;
import cn.pellera.android.app.dto.PriceTrendCurveDto;
import cn.pellera.android.app.dto.SmsDto;
import cn.pellera.android.app.ivattacher.PhotoView;

import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.photo.Configuration;
import cn.pellera.android.app.photo.ConfigurationLifeCycle;
import cn.pellera.android.app.photo.ConfigurationScope;
import cn.pellera.android.app.photo.Guid;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.photo.Storage;
import cn.pellera.android.app.sms.SmsSortRule;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.BigDecimalUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.widget.GradientLv;
import cn.pellera.android.app.widget.TrendCurveView;

/** Rules the screens rest on: phone and price checks, number and date formats, the region lists. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneNumbersAndPrices() {
        assertTrue(StringUtil.isMobileNO("13812345678"));
        // Each rejected number differs from the accepted one in a single way: first a leading 2
        // instead of 1, then ten digits instead of eleven.
        assertFalse(StringUtil.isMobileNO("23812345678"));
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertFalse(StringUtil.isMobileNO(""));
        // Trailing zeros go first and then a bare decimal point, so "200.000" gives "200" and
        // "200.010" gives "200.01". A string with no point, like "200", keeps its zeros.
        assertEquals("200", StringUtil.trim("200.000", '0'));
        assertEquals("200.01", StringUtil.trim("200.010", '0'));
        assertEquals("200", StringUtil.trim("200", '0'));
        // The value is padded to two decimals, so "3.5" becomes "3.50".
        assertEquals("3.50", StringUtil.keepTwoPoint("3.5"));
        // Scientific notation is written out in plain digits: 1.2 × 10^6 = 1200000.
        assertEquals("1200000", BigDecimalUtil.convert("1.2E+6"));
    }

    @Test
    public void datesFormatInThePatternGiven() {
        // Calendar months count from zero, so month 2 is March, and the expected strings read 03
        // and 3月.
        long time = new java.util.GregorianCalendar(2026, 2, 5, 8, 9, 10).getTimeInMillis();
        assertEquals("2026-03", DateUtil.formatDate(time, DateUtil.YYYY_MM));
        // The MMDD pattern gives month and day without leading zeros.
        assertEquals("3月5日", DateUtil.getCurrentTime(time, DateUtil.MMDD));
        assertEquals("2026-03-05 08:09:10", DateUtil.getCurrentTime(new java.util.Date(time), DateUtil.YYYY_MM_DD_HH_MM_SS));
    }

    @Test
    public void regionListsFlattenMunicipalitiesAndOfferAll() {
        // The static list starts with the nationwide entry. By these assertions Beijing sits at
        // index 1 and Shandong at index 5.
        List<Province> provinces = AreaUtil.provinceList;
        assertEquals("全国", provinces.get(0).getName());
        Province beijing = provinces.get(1);
        List<City> beijingCities = beijing.getCity();
        assertEquals("全部", beijingCities.get(0).getName());
        // The 全部 entry carries its province's own code rather than a code of its own.
        assertEquals(beijing.getCode(), beijingCities.get(0).getCode());
        // a municipality lists its districts where a province lists its cities
        assertEquals("东城区", beijingCities.get(1).getName());
        Province shandong = provinces.get(5);
        assertEquals("济南市", shandong.getCity().get(1).getName());

        // With a null argument the list comes back with one extra 附近 entry in front of the
        // provinces.
        List<Province> withNearby = AreaUtil.getAddress(null);
        assertEquals("附近", withNearby.get(0).getName());
        assertEquals(provinces.size() + 1, withNearby.size());
    }

    @Test
    public void takingAndCroppingPhotosWithoutTheApps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, starting an intent that no activity resolves throws, so both
        // takePhoto calls must cope with a missing camera app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no camera app
        PhotoUtility.takePhoto(activity, 1);
        cn.pellera.android.app.util.PhotoUtility.takePhoto(activity);
        assertNull(PhotoUtility.onCropImageReturned(new Intent().putExtra("crop", true))); // no bitmap came back

        // Two apps answer the crop intent, so cropping has to offer a chooser dialog.
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        for (String app : new String[] {"one.crop", "two.crop"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.name = app;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(crop, info);
        }
        // A file in the photo cache folder plays a photo the app took itself.
        File taken = new File(PhotoUtility.getPhotoUtilityCacheFolder(), "taken.jpg");
        assertTrue(taken.createNewFile());
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        // The same crop-and-cancel round runs once for the cached file and once for a content URI.
        for (Uri picture : new Uri[] {Uri.fromFile(taken), gallery}) {
            PhotoUtility.cropImage(activity, picture, "裁剪", "无裁剪应用", android.R.layout.activity_list_item,
                    android.R.id.icon, android.R.id.text1);
            ShadowDialog.getLatestDialog().cancel(); // the user cancels the chooser
            Host.idle();
        }
        // After both cancels, only the cache file is gone. The content resolver recorded no
        // deletion.
        assertFalse(taken.exists()); // the photo taken for it is dropped, the gallery's picture stays
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());
    }

    @Test
    public void theTrendCurveDrawsEachPriceAtItsLevel() {
        List<Float> ys = new ArrayList<>();
        // The canvas records the y of every circle drawn, and the test reads these values as point
        // positions in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                ys.add(cy);
            }
        };
        TrendCurveView view = new TrendCurveView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 600, 400);
        Gson gson = new Gson();
        // With one price and max and min both 0, the value range is zero, and drawing must still
        // finish. The ys from this draw are cleared before the next check.
        view.setPriceTrendCurveDto(gson.fromJson("{mList:[{price:'0'}],maxPrice:0,minPrice:0}", PriceTrendCurveDto.class));
        view.draw(canvas); // every price 0
        ys.clear();
        // Prices 1, 2 and 3 on a 1 to 11 scale should come out evenly spaced. Screen y grows
        // downward, so a lower price has a larger y.
        view.setPriceTrendCurveDto(gson.fromJson("{mList:[{price:'1'},{price:'2'},{price:'3'}],maxPrice:11,minPrice:1}",
                PriceTrendCurveDto.class));
        view.draw(canvas);
        assertTrue(ys.get(0) > ys.get(1)); // the lowest price sits on the bottom line, one step below the next
        // Equal gaps between neighbours show that price maps to height in a straight line.
        assertEquals(ys.get(0) - ys.get(1), ys.get(1) - ys.get(2), 0.01);
    }

    @Test
    public void widgetsFollowTheirInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradientLv list = new GradientLv(activity);
        int[] scrolledTo = {-1};
        list.setOnScrollChangedListener((x, y, oldx, oldy) -> scrolledTo[0] = y);
        // After bind(null, 100), the listener is expected to report y = 100 once the first visible
        // row is past index 0.
        list.bind(null, 100);
        list.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.layout(0, 0, 100, 100);
        // The arguments are the first visible index 1, one visible row, and two rows in all.
        list.onScroll(list, 1, 1, 2); // its first row is out of sight
        assertEquals(100, scrolledTo[0]);

        PhotoView photo = new PhotoView(activity);
        photo.layout(0, 0, 300, 50);
        photo.setImageResource(R.drawable.dfslogo); // fitted into the view, as a drawable would be
        // A non-identity image matrix shows the image was scaled or moved to fit the 300×50 view.
        assertFalse(photo.getImageMatrix().isIdentity());
    }

    @Test
    public void contactsSortAndStoredSettings() {
        SmsDto unnamed = new SmsDto();
        SmsDto named = new SmsDto();
        named.setName("张三");
        // The comparator returns exactly -1 and 1 here, not just some negative or positive number.
        SmsSortRule rule = new SmsSortRule();
        assertEquals(-1, rule.compare(unnamed, named)); // contacts without a name come first, either way round
        assertEquals(1, rule.compare(named, unnamed));

        // Storage is initialized, then Configuration, before a configuration is created from fresh
        // GUIDs.
        assertTrue(Storage.initialize(RuntimeEnvironment.getApplication(), "Pellera"));
        Configuration.initialize(RuntimeEnvironment.getApplication());
        Configuration settings = Configuration.createConfiguration(RuntimeEnvironment.getApplication(),
                ConfigurationLifeCycle.APP, Guid.newGuid(), ConfigurationScope.GLOBAL, Guid.newGuid());
        // Keys that were never stored read as 0 and false.
        assertEquals(0, settings.getInt("never set"));
        assertFalse(settings.getBoolean("never set"));
    }

    @Test
    public void dataObjectsSerialize() throws Exception {
        Gson gson = new Gson();
        // Objects are written to an in-memory stream only to prove they serialize. The nested spec
        // lists and the objects inside them must be serializable too, or writeObject throws
        // NotSerializableException.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(gson.fromJson("{specList:[{specId:1,specValueIdList:[2]}],"
                + "categorySpecList:[{specId:1,specValueList:[{specValueId:2}]}]}", DemandDetailDto.class));
        // The home page object's nested market picture and banner list go through the same check.
        out.writeObject(gson.fromJson("{marketPic:{marketId:1},topBannerData:[{name:'蔬菜'}]}", HomePageDto.class));
    }
}
