/*
 * Robolectric tests of the config screen and of how Main takes up its settings. A test starts
 * config either from Main's own result request or directly, then presses its buttons, which open
 * AlertDialogs with colour cells, an alpha bar and contact styles. The choices only change the
 * preview until OK is pressed. OK writes cor1, cor3 and vibra to cor.dat and returns RESULT_OK
 * with salvou S, and that result is passed back to Main to check the redraw.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the settings screen previews, saves and cancels colours, circles and vibration. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * JUnit builds a fresh instance for every test, and Robolectric gives every test a fresh
     * application, so no preferences carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences cor() {
        return app.getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
    }

    private Main startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private config startConfig(Intent intent) {
        config screen = Robolectric.buildActivity(config.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Idling first lets the click show its dialog; the most recently shown AlertDialog is
     * returned.
     */
    private AlertDialog press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Casts the background, so it must only be used once a colour has been set; the default-colour
     * test checks the null background separately.
     */
    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private View mainPage(Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactGridFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no first page");
    }

    /** Job 8: settings opened from Main are saved on OK and Main redraws with them. */
    @Test
    public void settingsFromMainAreSavedAndMainRedraws() {
        Main main = startMain();
        // Calls the settings handler directly with a null view instead of going through the menu.
        main.ClicouConfig(null);
        // The request is kept, so its request code can later route the result back to Main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(config.class.getName(), started.intent.getComponent().getClassName());
        config screen = startConfig(started.intent);

        AlertDialog colours = press(screen, R.id.butfundo);
        // Cell c3 has RGB fff9c4, and progress 118 gives alpha 118 + 20 = 138 = 0x8a. OK then
        // applies 0x8afff9c4 to the screen's fundao preview.
        colours.findViewById(R.id.c3).performClick();
        ((SeekBar) colours.findViewById(R.id.barra)).setProgress(118);
        colours.findViewById(R.id.butok).performClick();
        assertEquals(0x8afff9c4, colour(screen.findViewById(R.id.fundao)));
        // Picking contato7 is expected to store 7 under cor3.
        press(screen, R.id.butcall).findViewById(R.id.contato7).performClick();
        // Vibration is on by default, so one click turns it off.
        screen.findViewById(R.id.vibra).performClick();
        screen.findViewById(R.id.dok).performClick();

        assertEquals(0x8afff9c4, cor().getInt("cor1", 0));
        assertEquals(7, cor().getInt("cor3", 0));
        assertFalse(cor().getBoolean("vibra", true));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("S", result.getStringExtra("salvou"));

        // Hands config's result to Main as if config had returned normally; after idling, Main's
        // first page must show the new background.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x8afff9c4, colour(mainPage(main).findViewById(R.id.fundao)));
    }

    /** Job 8: Cancel finishes without a result and keeps the saved values. */
    @Test
    public void cancelKeepsTheSavedSettings() {
        // The saved values are set first, so the test can show that Cancel leaves them untouched.
        cor().edit().putInt("cor1", 0xff112233).putInt("cor3", 4).putBoolean("vibra", true).commit();
        config screen = startConfig(new Intent(app, config.class));

        AlertDialog colours = press(screen, R.id.butfundo);
        colours.findViewById(R.id.c3).performClick();
        colours.findViewById(R.id.butok).performClick();
        press(screen, R.id.butcall).findViewById(R.id.contato7).performClick();
        screen.findViewById(R.id.vibra).performClick();
        // Every choice above changed only the preview, so Cancel must finish without writing
        // anything.
        screen.findViewById(R.id.dcancel).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0xff112233, cor().getInt("cor1", 0));
        assertEquals(4, cor().getInt("cor3", 0));
        assertTrue(cor().getBoolean("vibra", false));
    }

    /** Job 8 rule: a first open keeps the layout background, black names and white second texts. */
    @Test
    public void firstOpenShowsTheDefaultColours() {
        // cor.dat is empty here, so every value comes from its default.
        config screen = startConfig(new Intent(app, config.class));

        // No background is set on the preview, so whatever the layout gives it stays in place.
        assertNull(screen.findViewById(R.id.fundao).getBackground());
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.texto1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.texto2)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.texto3)).getCurrentTextColor());
    }

    /** Job 8 rule: the alpha bar puts progress+20 in front of the RGB digits and leaves black alone. */
    @Test
    public void alphaBarBuildsArgbAndLeavesBlackUntouched() {
        // The font colour dialog has the same alpha bar and preview as the background one.
        config screen = startConfig(new Intent(app, config.class));
        AlertDialog colours = press(screen, R.id.butfont);
        SeekBar bar = colours.findViewById(R.id.barra);
        View preview = colours.findViewById(R.id.cor);

        // c11 has RGB 0d47a1, so with 118 + 20 = 0x8a in front the preview becomes 0x8a0d47a1.
        colours.findViewById(R.id.c11).performClick();
        bar.setProgress(118);
        assertEquals(0x8a0d47a1, colour(preview));

        // c1 is black: progress 50 would give alpha 70, but the preview must stay fully opaque
        // Color.BLACK.
        colours.findViewById(R.id.c1).performClick();
        bar.setProgress(50);
        assertEquals(Color.BLACK, colour(preview));
    }

    /** Job 8 rule: vibration turned off in settings stays off after a new start of Main. */
    @Test
    public void vibrationOffSurvivesANewStartOfMain() throws Exception {
        config screen = startConfig(new Intent(app, config.class));
        screen.findViewById(R.id.vibra).performClick();
        // OK saves vibra as false before Main is started.
        screen.findViewById(R.id.dok).performClick();
        // vibrateEnabled is static and would otherwise keep its value. Setting it to true here
        // means the assertFalse below proves that starting Main reloads it from cor.dat.
        Main.vibrateEnabled = true;

        // Slot 1 is written with the keys CallTest.fill uses for it, so the tap below dials.
        app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).edit()
                .putString("name00", "Ana").putString("phone01", "5551234").commit();
        // Without the registered dialer the call intent would not resolve.
        CallTest.registerDialer(app);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Main main = startMain();
        assertFalse(Main.vibrateEnabled);

        mainPage(main).findViewById(R.id.b1).performClick();
        assertEquals("tel:5551234", shadowOf(main).getNextStartedActivity().getDataString());
        // The call still starts, but with vibration saved as off the vibrator must stay idle.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
