/*
 * Pins the helper behaviour the screens depend on: SPUtils device-info storage, price text, date
 * and relative-time formats, and the HTML and URL string helpers. Each test calls the static
 * helpers directly and compares exact results.
 */
package com.zaltalor.lelestreet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void deviceInfoFileRoundTripsThroughEdcode() {
        // the first call writes the value encoded, the second reads it back decoded
        assertEquals("imei&ua", SPUtils.getInfo(RuntimeEnvironment.getApplication(), "imei&ua", "info.dat"));
        // The second call passes a different value yet expects the first back, so getInfo must
        // keep what info.dat already holds rather than overwrite it.
        assertEquals("imei&ua", SPUtils.getInfo(RuntimeEnvironment.getApplication(), "other&value", "info.dat"));
    }

    @Test
    public void priceTextKeepsAtMostTwoDecimals() {
        // Trailing zeros are dropped (12.50 gives 12.5, 3.0 gives 3) and extra decimals are
        // rounded to two, so 9.994 gives 9.99 and -2.345 gives -2.35.
        assertEquals("12.5", Utils.getPriceLeft(12.50));
        assertEquals("3", Utils.getPriceLeft(3.0));
        assertEquals("0.1", Utils.getPriceLeft(0.1f));
        assertEquals("9.99", Utils.getPriceLeft(9.994));
        assertEquals("-2.35", Utils.getPriceLeft(-2.345));
    }

    @Test
    public void timeFormatsTheScreensRelyOn() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 5, 14, 7, 9);
        long t = day.getTimeInMillis();
        assertEquals("2026-03-05", TimeUtil.getDateTimeFromMillisecond(t));
        assertEquals("2026-03-05 14:07", TimeUtil.getDateTimeFromMillisecond2(t));
        assertEquals("03-05 14:07", TimeUtil.getDateTimeFromMillisecon4(t));
        // TLJDeductActivity parses this one back
        assertEquals(t / 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .parse(TimeUtil.getDateTimeFromMillisecondEx(t)).getTime() / 1000);
        // later is two calendar days after day but only about 35 hours later, so differentDays is
        // expected to count calendar days, not whole 24-hour spans.
        Calendar later = (Calendar) day.clone();
        later.set(2026, Calendar.MARCH, 7, 1, 0, 0);
        assertEquals(2, TimeUtil.differentDays(day.getTime(), later.getTime()));
        long now = System.currentTimeMillis();
        // Relative times are measured from the real clock, so the offsets keep clear of the
        // boundaries: 5 seconds back reads as 刚刚, 5 minutes and a second back as 5分钟前.
        assertEquals("刚刚", TimeUtil.getSpaceTime(now - 5000));
        assertEquals("5分钟前", TimeUtil.getSpaceTime(now - 5 * 60000 - 1000));
        assertTrue(TimeUtil.wordTime(now).startsWith("今天 "));
    }

    @Test
    public void htmlHelpersCleanUpArticleMarkup() {
        assertEquals("<p>a</p>", Utils.substringDeleteAll(
                Utils.substringBetweenAll("<p class='x'><a href='y'>a</p>", "<p", ">"), "<a", ">"));
        assertEquals(null, Utils.substringBetween("abc", "<h3", "</h3>"));
        assertEquals(2, Utils.substringsBetween("<img src=1><img src=2>", "<img", ">").length);
        assertEquals("中", Utils.unidecode("\\u4e2d"));
        assertEquals("a&b<c>", Utils.htmlTranslation("a&amp;b&lt;c&gt;"));
        assertEquals("x1", Utils.getUrlParams("https://h/cb?code=x1&s=2").get("code"));
    }
}
