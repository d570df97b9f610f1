/*
 * Checks under Robolectric that the application starts as a phone would: the app object is MyApp,
 * SampleApplicationLike has run and set its context and channel, and MainActivity opens on its
 * first tab with isFirstStart set.
 */
package com.zaltalor.lelestreet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.application.SampleApplicationLike;
import com.zaltalor.lelestreet.application.util.SampleApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsThroughTinkerDelegateIntoMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertNotNull("SampleApplicationLike ran", SampleApplicationContext.context);
        assertEquals("lelestreet", SampleApplicationLike.CHANNEL);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.isFirstStart);
        assertTrue(((RadioButton) MainActivity.mainRg.getChildAt(0)).isChecked());

        // Clicking the last radio button must set MainActivity.id to that button's index, e.g.
        // with five buttons a click on child 4 gives id 4.
        int last = MainActivity.mainRg.getChildCount() - 1;
        MainActivity.mainRg.getChildAt(last).performClick();
        assertEquals(last, MainActivity.id);
    }
}
