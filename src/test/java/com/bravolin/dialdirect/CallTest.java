/*
 * Robolectric tests of what a tap on a filled slot starts. Each test writes slots straight into
 * the cat.dat preferences, sets the CALL_PHONE permission and, if needed, the WhatsApp package,
 * and only then starts Main. It then finds the page fragment that holds the slot, clicks the
 * slot's card and reads the next activity Main started. setUp first registers a dialer activity,
 * so that a call intent resolves and is recorded at all.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 4: a tap on a filled slot calls it by phone or WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        registerDialer(app);
    }

    /** Lets ACTION_CALL on tel: resolve, as callContact requires. */
    static void registerDialer(Application app) throws Exception {
        // The component only has to exist in the shadow package manager; the filter added below is
        // what makes it match.
        ComponentName dialer = new ComponentName("com.android.server.telecom", "com.android.server.telecom.CallActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        // Implicit activity intents are matched only against filters that declare the default
        // category, so without this line the tel: call finds no activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    /**
     * The same preferences file Main reads its slots from; commit writes to it at once, so the
     * values are there when Main starts.
     */
    private SharedPreferences cat() {
        return app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
    }

    private void fill(int slot, String name, String phone, String zap, String mode) {
        // Slots 1 to 9 use the zero-based index with a 0 or 1 suffix, and later slots use a dash
        // and the slot number. For example, slot 1 gives name00, phone01, zap0 and modo0, while
        // slot 12 gives name-12, phone-12, zap-12 and modo-12.
        boolean low = slot < 10;
        cat().edit()
                .putString(low ? "name" + (slot - 1) + "0" : "name-" + slot, name)
                .putString(low ? "phone" + (slot - 1) + "1" : "phone-" + slot, phone)
                .putString(low ? "zap" + (slot - 1) : "zap-" + slot, zap)
                .putString(low ? "modo" + (slot - 1) : "modo-" + slot, mode)
                .commit();
    }

    /**
     * Only the package name is set; that is enough for the tests that call this to expect WhatsApp
     * intents for modes Y and W.
     */
    private void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    private Main start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, and idling the main looper lets the pager attach
        // its first pages before page looks for their views.
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the view of the first fragment of the given type that has one. Fragments without a
     * view are skipped, and the test fails if no such page exists yet.
     */
    private <T extends Fragment> View page(Main main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private Intent tap(Main main, View page, int card) {
        // Idling runs any work posted by the click. getNextStartedActivity then removes and
        // returns the oldest unread started intent, or null if there is none.
        page.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Job 4: a phone-mode slot vibrates and dials its number. */
    @Test
    public void tapOnFilledSlotVibratesAndDials() {
        // Zap id 0 with mode X means an ordinary phone call.
        fill(1, "Ana", "5551234", "0", "X");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Main main = start();

        // b1 is the first card of the first page, which is slot 1.
        Intent call = tap(main, page(main, ContactGridFragment.class), R.id.b1);

        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertTrue(vibrating());
    }

    /** Job 4: with WhatsApp installed, mode X dials, Y opens a voice call and W a video call; without a WhatsApp id Y dials. */
    @Test
    public void withWhatsAppModesOpenVoiceAndVideoCalls() {
        // Slot 1 has a WhatsApp id but mode X, so it must still dial the number.
        fill(1, "Ana", "5551234", "41", "X");
        fill(2, "Bia", "5555678", "42", "Y");
        fill(3, "Caio", "5559999", "77", "W");
        // its own copy of "0", as the prefs file gives it back after a restart
        fill(4, "Duda", "5554444", new String("0"), "Y");
        installWhatsApp();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Main main = start();
        View page = page(main, ContactGridFragment.class);

        // Each tap removes its own started intent, so every assertion below reads only the intent
        // of the tap just made.
        assertEquals("tel:5551234", tap(main, page, R.id.b1).getDataString());

        Intent voice = tap(main, page, R.id.b2);
        assertEquals(Intent.ACTION_VIEW, voice.getAction());
        // The stored id 42 is used as the contacts data row of the voice call.
        assertEquals("content://com.android.contacts/data/42", voice.getDataString());
        assertEquals("vnd.android.cursor.item/vnd.com.whatsapp.voip.call", voice.getType());
        assertEquals("com.whatsapp", voice.getPackage());

        Intent video = tap(main, page, R.id.b3);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The stored id is 77 but the expected row is 78, so the video call is expected to use the
        // row after the stored voice row.
        assertEquals("content://com.android.contacts/data/78", video.getDataString());
        assertEquals("vnd.android.cursor.item/vnd.com.whatsapp.video.call", video.getType());
        assertEquals("com.whatsapp", video.getPackage());

        // Mode Y with the id 0 falls back to dialling. Because the id is a separate String
        // instance, this also shows the 0 is recognised by value.
        Intent noId = tap(main, page, R.id.b4);
        assertEquals(Intent.ACTION_CALL, noId.getAction());
        assertEquals("tel:5554444", noId.getDataString());
    }

    /** Job 4 rule: without WhatsApp installed the voice and video modes dial the number. */
    @Test
    public void withoutWhatsAppEveryModeDials() {
        // WhatsApp is not installed here, although both slots have ids and WhatsApp modes.
        fill(2, "Bia", "5555678", "42", "Y");
        fill(3, "Caio", "5559999", "77", "W");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Main main = start();
        View page = page(main, ContactGridFragment.class);

        Intent voice = tap(main, page, R.id.b2);
        assertEquals(Intent.ACTION_CALL, voice.getAction());
        assertEquals("tel:5555678", voice.getDataString());
        Intent video = tap(main, page, R.id.b3);
        assertEquals(Intent.ACTION_CALL, video.getAction());
        assertEquals("tel:5559999", video.getDataString());
    }

    /** Job 4 rule: without CALL_PHONE no call starts and CALL_PHONE is asked for. */
    @Test
    public void withoutCallPermissionNoCallStartsAndThePermissionIsAsked() {
        fill(1, "Ana", "5551234", "0", "X");
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Main main = start();
        // The last permission request is taken before the tap, so the assertNotSame below proves
        // the tap made a new request and that it is not the one made at startup.
        Object before = shadowOf(main).getLastRequestedPermission();

        page(main, ContactGridFragment.class).findViewById(R.id.b1).performClick();
        // Drains every started intent; none of them may be a call.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        assertNotSame(before, shadowOf(main).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
    }

    /** Job 4 rule: in layout 2 a filled slot of the second page calls that slot's number. */
    @Test
    public void layoutTwoSecondPageCallsItsSlot() {
        // PadraoTela 2 selects the layout 2 pages, so the second page is a SpeedDialFragment2.
        cat().edit().putInt("PadraoTela", 2).commit();
        // Slot 12 lies on the second page, which holds slots 10 to 18, as its third card: 12 - 9 =
        // 3, hence b3 below.
        fill(12, "Duda", "5550012", "0", "X");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Main main = start();
        // Moves to the second page and idles, so that page is current before its slot is tapped.
        main.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = tap(main, page(main, SpeedDialFragment2.class), R.id.b3);

        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550012", call.getDataString());
    }
}
