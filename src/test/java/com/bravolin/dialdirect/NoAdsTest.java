/*
 * Checks the no-ads flow. Main's botaoads button appears once a rewarded ad has loaded, and
 * accepting the dialog earns the reward and stores today's date under "control". That stored value
 * then hides the button and every page's adView. day() builds the date string in the form the
 * tests expect Main to write, and the tests compare it as plain text. RewardedAd.load delivers
 * onAdLoaded through a main-looper post, so whether idle() runs decides whether an ad has loaded.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 12: no ads today, and the saved date that keeps the ads off. */
@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

    private static SharedPreferences cat() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
    }

    /**
     * Joins the day of month, the zero-based Calendar month and the year with no separators.
     * Calendar.add rolls across months, so daysAgo 1 on the first day of a month yields the
     * previous month's last day.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return "" + c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.MONTH) + c.get(Calendar.YEAR);
    }

    /**
     * Stops short of visible(), so a test can inspect Main before its window is shown and before
     * the looper is drained.
     */
    private static ActivityController<Main> resumed() {
        return Robolectric.buildActivity(Main.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().postCreate(null).resume();
    }

    private static Main create() {
        return resumed().visible().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks every page that has a view. The page count must be positive, so an empty fragment
     * list cannot pass by default.
     */
    private static void assertBanners(Main main, int visibility) {
        int pages = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() == null) continue;
            assertEquals(visibility, f.getView().findViewById(R.id.adView).getVisibility());
            pages++;
        }
        assertTrue(pages > 0);
    }

    /** Job 12: the loaded ad shows the button; OK earns the reward, saves today and hides the button and banners. */
    @Test
    public void rewardSavesTodayAndHidesTheButtonAndBanners() {
        ActivityController<Main> controller = resumed();
        Main main = controller.get();
        View button = main.findViewById(R.id.botaoads);
        // The button is still INVISIBLE before visible() and idle() run, while the posted ad load
        // has not yet been handled.
        assertEquals(View.INVISIBLE, button.getVisibility());
        controller.visible();
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertBanners(main, View.VISIBLE);

        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        idle();

        assertEquals(day(0), cat().getString("control", null));
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertBanners(main, View.GONE);
    }

    /** Error path of job 12: OK before any ad has loaded shows the unavailable toast and saves nothing. */
    @Test
    public void okWithoutALoadedAdShowsTheUnavailableToast() {
        // No idle() runs here, so the posted ad load has not reached Main when OK is pressed.
        Main main = resumed().get();
        main.ClickNoAds(null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();

        assertEquals(main.getString(R.string.ads_indisponivel), ShadowToast.getTextOfLatestToast());
        assertFalse(cat().contains("control"));
    }

    /** Rule of jobs 1 and 12: today's "control" keeps the button hidden and the banners gone; yesterday's does not. */
    @Test
    public void onlyTodaysControlKeepsTheAdsOff() {
        cat().edit().putString("control", day(0)).commit();
        Main today = create();
        idle();
        assertEquals(View.INVISIBLE, today.findViewById(R.id.botaoads).getVisibility());
        assertBanners(today, View.GONE);

        // Yesterday's string differs from day(0), so the second Main must treat the ads as
        // switched on again.
        cat().edit().putString("control", day(1)).commit();
        Main yesterday = create();
        idle();
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.botaoads).getVisibility());
        assertBanners(yesterday, View.VISIBLE);
    }
}
