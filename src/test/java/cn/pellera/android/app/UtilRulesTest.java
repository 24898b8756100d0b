package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.BigDecimalUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.StringUtil;

/** Rules the screens rest on: phone and price checks, number and date formats, the region lists. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneNumbersAndPrices() {
        assertTrue(StringUtil.isMobileNO("13812345678"));
        assertFalse(StringUtil.isMobileNO("23812345678"));
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertFalse(StringUtil.isMobileNO(""));
        assertEquals("200", StringUtil.trim("200.000", '0'));
        assertEquals("200.01", StringUtil.trim("200.010", '0'));
        assertEquals("200", StringUtil.trim("200", '0'));
        assertEquals("3.50", StringUtil.keepTwoPoint("3.5"));
        assertEquals("1200000", BigDecimalUtil.convert("1.2E+6"));
    }

    @Test
    public void datesFormatInThePatternGiven() {
        long time = new java.util.GregorianCalendar(2026, 2, 5, 8, 9, 10).getTimeInMillis();
        assertEquals("2026-03", DateUtil.formatDate(time, DateUtil.YYYY_MM));
        assertEquals("3月5日", DateUtil.getCurrentTime(time, DateUtil.MMDD));
        assertEquals("2026-03-05 08:09:10", DateUtil.getCurrentTime(new java.util.Date(time), DateUtil.YYYY_MM_DD_HH_MM_SS));
    }

    @Test
    public void regionListsFlattenMunicipalitiesAndOfferAll() {
        List<Province> provinces = AreaUtil.provinceList;
        assertEquals("全国", provinces.get(0).getName());
        Province beijing = provinces.get(1);
        List<City> beijingCities = beijing.getCity();
        assertEquals("全部", beijingCities.get(0).getName());
        assertEquals(beijing.getCode(), beijingCities.get(0).getCode());
        // a municipality lists its districts where a province lists its cities
        assertEquals("东城区", beijingCities.get(1).getName());
        Province shandong = provinces.get(5);
        assertEquals("济南市", shandong.getCity().get(1).getName());

        List<Province> withNearby = AreaUtil.getAddress(null);
        assertEquals("附近", withNearby.get(0).getName());
        assertEquals(provinces.size() + 1, withNearby.size());
    }
}
