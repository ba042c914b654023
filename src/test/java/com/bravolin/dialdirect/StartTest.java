/*
 * Checks the state right after a launcher start. It expects Layout1Adapter with three pages and a
 * READ_CONTACTS request. On the first grid page it expects a visible banner, a visible seta arrow
 * and an empty nomeB1. Finally, setavisivel must already be stored as false.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adapters.Layout1Adapter;

/** Job 1: Main starts as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnLayoutOneWithThreePagesBannersAndTheArrowOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        // Drains the looper so that work posted during startup has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.pager.getAdapter() instanceof Layout1Adapter);
        assertEquals(3, main.pager.getAdapter().getCount());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));

        // Takes the first fragment and then checks its type, so the test relies on the grid page
        // being added first.
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        View view = page.requireView();
        assertTrue(page instanceof ContactGridFragment);
        AdView banner = view.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // AdView.loadAd sets the text "Ad", so this checks that Main called loadAd on the banner.
        assertEquals("Ad", banner.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.seta).getVisibility());
        assertEquals("", ((TextView) view.findViewById(R.id.nomeB1)).getText().toString());
        assertFalse(main.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).getBoolean("setavisivel", true));
    }
}
