/*
 * Tests the splash screen's timing with a real background thread: it loads an interstitial ad at
 * once, waits at least three seconds on its own thread, then posts to the UI thread, which starts
 * MainActivity, finishes and shows the ad. Back pressed during the wait must prevent both. Ad
 * calls are counted from DEBUG log lines under the "InterstitialAd" tag.
 */
package com.solvonex.portrait.activity;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.solvonex.portrait.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashLoadsTheAdThenStartsMainAfterItsWaitAndShowsTheAd() throws Exception {
        // Taken before setup so the elapsed-time check covers the whole wait.
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Loading…", ((TextView) splash.findViewById(R.id.loading_text)).getText().toString());
        assertNotNull(splash.findViewById(R.id.textView5));
        assertEquals(1, adCalls().size());
        assertTrue(adCalls().get(0).startsWith("loadAd"));
        // peek leaves the queue unchanged, so nothing must have been started before the wait ends.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The splash's own thread hands the rest to the UI thread, which shows the ad last.
        awaitTheSplashThread(start);
        // Still one call: the thread has posted its work, but the main looper has not run it yet.
        assertEquals(1, adCalls().size());
        shadowOf(Looper.getMainLooper()).idle();
        // The UI-thread work can only have run after at least 3000 ms since the start.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertTrue(adCalls().get(1).startsWith("show"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheWaitOpensNothingAndShowsNoAd() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Pressed right after setup, well inside the wait.
        splash.onBackPressed();
        awaitTheSplashThread(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Only the load call: neither the ad was shown nor MainActivity started.
        assertEquals(1, adCalls().size());
    }

    /**
     * The main looper stops being idle once the splash's thread posts to it; the loop gives up
     * after 15 s, leaving later assertions to fail.
     */
    private static void awaitTheSplashThread(long start) throws InterruptedException {
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(50);
        }
    }

    /**
     * The DEBUG entries under "InterstitialAd", in the order they were logged.
     */
    private static List<String> adCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.type == Log.DEBUG) {
                calls.add(item.msg);
            }
        }
        return calls;
    }
}
