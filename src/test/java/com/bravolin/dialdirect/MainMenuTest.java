/*
 * Drives Main under Robolectric and checks its slot dialog, drawer actions, layout switching and
 * first-start photo import. It checks them by reading the "cat.dat" preferences and the picture
 * files directly. Each test seeds preferences or files and then calls start(), which runs the
 * whole lifecycle and drains the main looper, so seeding must come first to be seen. setUp resets
 * Main's static edit fields and reinstalls TestProvider, whose static rows and files would
 * otherwise carry over from one test to the next.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import adapters.Layout1Adapter;
import adapters.Layout2Adapter;
import adapters.Layout3Adapter;

/** Jobs 5, 6, 7, 9, 10, 11, 13 and 14: Main's slot dialog, drawer items and first-start import. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private Application app;

    /**
     * The edit fields are static, so values left by an Edit press in one test could leak into the
     * next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestProvider.install();
        Main.editing = false;
        Main.editName = null;
        Main.editMode = null;
    }

    /**
     * Every test observes Main by seeding this file before start() and reading it afterwards.
     */
    private SharedPreferences cat() {
        return app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
    }

    /**
     * Photo of slot N; for example, slot 27 gives foto27.jpg in the external pictures folder.
     */
    private File photo(int slot) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto" + slot + ".jpg");
    }

    private static Main start() {
        // setup() runs create, start, postCreate, resume and visible, and the launcher intent
        // matches a home-screen start.
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forty 25 ms steps give one second of clock time. The window is drawn after each step because
     * the drawer's settling advances from computeScroll during drawing, not from the passing of
     * time alone.
     */
    private static void settle(Main main) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            main.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /**
     * Fragments whose view is not yet created are skipped, and no match fails the test instead of
     * returning null.
     */
    private static View page(Main main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Assumes the root layout is a ViewGroup whose first child is a TextView; any other shape
     * throws ClassCastException.
     */
    private static String text(AppCompatActivity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Job 5: long-press on a filled slot; Cancel closes, Edit opens Contato filled, Delete clears the slot. */
    @Test
    public void longPressOnAFilledSlotCancelsEditsAndDeletes() throws Exception {
        // The assertions below tie these keys and photo(1) to the slot drawn on b1 and nomeB1.
        cat().edit().putString("name00", "Ana").putString("phone01", "555").putString("zap0", "0")
                .putString("modo0", "W").commit();
        photo(1).getParentFile().mkdirs();
        Files.write(photo(1).toPath(), new byte[]{1, 2, 3});
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Main main = start();
        TextView shown = page(main, ContactGridFragment.class).findViewById(R.id.nomeB1);
        assertEquals("Ana", shown.getText().toString());

        page(main, ContactGridFragment.class).findViewById(R.id.b1).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.butcancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ana", cat().getString("name00", null));

        page(main, ContactGridFragment.class).findViewById(R.id.b1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.butedita).performClick();
        // Edit must use startActivityForResult; with a plain startActivity this queue would be
        // empty and reading .intent would throw.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Contato.class.getName(), edit.getComponent().getClassName());
        assertTrue(Main.editing);
        assertEquals("Ana", Main.editName);
        assertEquals("W", Main.editMode);
        // Contato is built while Main's edit fields are still set, so r3 being checked reflects
        // the seeded mode "W".
        Contato contato = Robolectric.buildActivity(Contato.class, edit).setup().get();
        assertTrue(((RadioButton) contato.findViewById(R.id.r3)).isChecked());

        page(main, ContactGridFragment.class).findViewById(R.id.b1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.butapaga).performClick();
        idle();
        // Delete keeps the keys but sets them to empty strings and a new mode value, whereas Clear
        // all removes the keys outright.
        assertEquals("", cat().getString("name00", null));
        assertEquals("", cat().getString("phone01", null));
        assertEquals("X", cat().getString("modo0", null));
        assertFalse(photo(1).exists());
        TextView name = page(main, ContactGridFragment.class).findViewById(R.id.nomeB1);
        assertEquals("", name.getText().toString());
    }

    /** Rule of job 5: a long-press on an empty slot opens no dialog. */
    @Test
    public void longPressOnAnEmptySlotOpensNoDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Main main = start();
        // This is null if no dialog has been shown yet. assertSame compares identity, so any newly
        // shown dialog, even an identical one, fails the test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        page(main, ContactGridFragment.class).findViewById(R.id.b2).performLongClick();

        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Job 6: Clear all, confirmed, removes every slot key and photo and keeps the layout. */
    @Test
    public void clearAllRemovesEverySlotAndPhotoButKeepsTheLayout() throws Exception {
        // Seeds keys of two slots, two photos and a non-default PadraoTela, so clearing must reach
        // every slot yet keep the layout setting.
        cat().edit().putInt("PadraoTela", 3).putString("name00", "Ana").putString("modo0", "Y")
                .putString("name-27", "Bia").putString("phone-27", "777").commit();
        photo(1).getParentFile().mkdirs();
        Files.write(photo(1).toPath(), new byte[]{1});
        Files.write(photo(27).toPath(), new byte[]{1});
        Main main = start();

        // The drawer handlers are called with a null view, which relies on them not reading their
        // argument.
        main.ClicouLimpa(null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        idle();

        assertFalse(cat().contains("name00"));
        assertFalse(cat().contains("modo0"));
        assertFalse(cat().contains("name-27"));
        assertFalse(cat().contains("phone-27"));
        assertFalse(photo(1).exists());
        assertFalse(photo(27).exists());
        assertEquals(3, cat().getInt("PadraoTela", 0));
        assertTrue(main.pager.getAdapter() instanceof Layout3Adapter);
    }

    /** Job 7 and its rule: the layout cycles 1, 3, 2, 1 on the same page, is saved, and a restart opens on it. */
    @Test
    public void layoutCyclesOneThreeTwoOneKeepsThePageAndIsRestoredOnRestart() {
        Main main = start();
        // Page 2 is the last of Layout1Adapter's three pages, so keeping it across swaps needs
        // each layout to have at least three pages.
        main.pager.setCurrentItem(2);
        idle();

        main.ClicouLayout(null);
        idle();
        assertTrue(main.pager.getAdapter() instanceof Layout3Adapter);
        assertEquals(2, main.pager.getCurrentItem());
        assertEquals(3, cat().getInt("PadraoTela", 0));

        main.ClicouLayout(null);
        idle();
        assertTrue(main.pager.getAdapter() instanceof Layout2Adapter);
        assertEquals(2, main.pager.getCurrentItem());
        assertEquals(2, cat().getInt("PadraoTela", 0));

        // A second Main reads PadraoTela 2 from the preferences, which shows that the saved layout
        // survives a restart.
        Main again = start();
        assertTrue(again.pager.getAdapter() instanceof Layout2Adapter);

        again.ClicouLayout(null);
        idle();
        assertTrue(again.pager.getAdapter() instanceof Layout1Adapter);
        assertEquals(1, cat().getInt("PadraoTela", 0));
    }

    /** Job 9: the help item opens ajuda, which shows the help text. */
    @Test
    public void helpOpensTheHelpScreen() {
        Main main = start();
        main.ClicouAjuda(null);
        // getNextStartedActivity removes the intent it returns, and the target screen is then
        // built from exactly that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ajuda.class.getName(), intent.getComponent().getClassName());
        ajuda screen = Robolectric.buildActivity(ajuda.class, intent).setup().get();
        assertEquals(app.getString(R.string.ajuda_texto), text(screen));
    }

    /** Job 10: the privacy item opens pp, which shows the policy text. */
    @Test
    public void privacyOpensThePolicyScreen() {
        Main main = start();
        main.ClicouPolitica(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(pp.class.getName(), intent.getComponent().getClassName());
        pp screen = Robolectric.buildActivity(pp.class, intent).setup().get();
        assertEquals(app.getString(R.string.pp_texto), text(screen));
    }

    /** Job 11: Share starts a chooser sending the recommend text with the store link. */
    @Test
    public void shareStartsAChooserWithTheRecommendTextAndStoreLink() {
        Main main = start();
        main.ClicouShare(null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT, which is unwrapped here so the SEND
        // intent itself can be checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The recommend string and the store link are joined with nothing between them, so any
        // added separator fails the check.
        assertEquals(app.getString(R.string.recommend)
                        + "https://play.google.com/store/apps/details?id=com.bravolin.dialdirect",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Job 13: the menu opens the drawer, the logo closes it, Back closes it first and then leaves Main. */
    @Test
    public void drawerOpensFromMenuAndClosesFromLogoAndBack() {
        Main main = start();
        main.ClickMenu(null);
        // settle() follows each drawer change because isDrawerOpen reports the end state only
        // after the animation has settled.
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        main.ClickLogo(null);
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));

        main.ClickMenu(null);
        settle(main);
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Job 14 and its rules: the first start copies an old contact photo to foto1.jpg, also without the write permission that Android 13 on never grants; a second start does not. */
    @Test
    public void firstStartImportsTheOldContactPhotoOnlyOnce() throws Exception {
        File old = new File(app.getCacheDir(), "display45.jpg");
        byte[] bytes = {9, 8, 7, 6};
        Files.write(old.toPath(), bytes);
        // This uri's string equals the one stored in foto02. openFile looks files up by that exact
        // string, so the two must match character for character.
        TestProvider.serve(Uri.withAppendedPath(ContactsContract.DisplayPhoto.CONTENT_URI, "45"), old);
        cat().edit().putString("foto02", "content://com.android.contacts/display_photo/45").commit();

        start();
        assertArrayEquals(bytes, Files.readAllBytes(photo(1).toPath()));
        assertFalse(cat().getBoolean("primeiroAcesso", true));

        // The old file is still being served, so if foto1.jpg reappears after the second start,
        // the import ran again.
        assertTrue(photo(1).delete());
        start();
        assertFalse(photo(1).exists());
    }
}
