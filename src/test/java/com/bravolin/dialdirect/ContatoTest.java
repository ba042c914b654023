/*
 * Robolectric tests of Contato, the activity Main starts for result when an empty slot is tapped
 * or a slot is edited. pick starts Contato from Main's intent, expects it to open the contacts
 * phone picker at once, and answers with a row registered in TestProvider or with a cancel. The
 * tests then press Contato's buttons and check what OK writes: the slot keys in cat.dat, the photo
 * file foto<slot>.jpg in the external Pictures folder, and the salvou result. Where a result
 * reaches Main, they also check that Main redraws the slot.
 */
package com.bravolin.dialdirect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Jobs 2 and 3: filling a slot through Contato, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContatoTest {
    private static final String VOIP = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // READ_CONTACTS is granted in every test, so the failures tested below come from the data
        // and not from a denied permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The provider must be in place before any activity starts, because Contato reads the
        // picked rows and photos through it.
        TestProvider.install();
        // Main.editing is static and outlives a test; resetting it starts each test out of edit
        // mode.
        Main.editing = false;
    }

    /** Job 2: an empty slot is filled from the contact picker with a WhatsApp voice call and its photo. */
    @Test
    public void fillsAnEmptySlotFromThePicker() throws IOException {
        // Five arbitrary bytes are served as display photo 45. The slot photo must equal them
        // exactly, so the photo is copied byte for byte and not re-encoded.
        byte[] bytes = {1, 2, 3, 4, 5};
        File source = new File(app.getCacheDir(), "45.jpg");
        Files.write(source.toPath(), bytes);
        Uri photo = Uri.withAppendedPath(ContactsContract.DisplayPhoto.CONTENT_URI, "45");
        TestProvider.serve(photo, source);
        // A data row with id 77 carries only the name Ana and the WhatsApp voice mimetype; zap0 is
        // expected to become 77, so the id is found from these two values.
        TestProvider.add(ContactsContract.Data.CONTENT_URI, "77", "display_name", "Ana", "mimetype", VOIP);
        Uri row = phoneRow("Ana", "555 1234", photo.toString());

        Main main = startMain();
        IntentForResult started = tapSlot(main, ContactGridFragment.class, R.id.b1);
        assertEquals(Contato.class.getName(), started.intent.getComponent().getClassName());
        Contato contato = pick(started.intent, row);
        assertEquals("Ana", text(contato, R.id.nomeC));
        assertEquals("555 1234", text(contato, R.id.numero));
        // Both WhatsApp modes are enabled because a WhatsApp id was found for Ana.
        assertTrue(contato.findViewById(R.id.r2).isEnabled());
        assertTrue(contato.findViewById(R.id.r3).isEnabled());

        // r2 is expected to save mode Y, the voice call.
        contato.findViewById(R.id.r2).performClick();
        contato.findViewById(R.id.botOk).performClick();
        SharedPreferences cat = app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
        assertEquals("Ana", cat.getString("name00", null));
        assertEquals("555 1234", cat.getString("phone01", null));
        assertEquals("77", cat.getString("zap0", null));
        assertEquals("Y", cat.getString("modo0", null));
        assertArrayEquals(bytes, Files.readAllBytes(photoFile(1).toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(contato).getResultCode());
        assertEquals("S", shadowOf(contato).getResultIntent().getStringExtra("salvou"));
        assertTrue(contato.isFinishing());

        // Passes Contato's result to Main, which must redraw slot 1 with the new name.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(contato).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana", text(page(main, ContactGridFragment.class), R.id.nomeB1));
    }

    /** Job 3: a gallery photo picked in Contato is saved as the slot's photo on OK. */
    @Test
    public void savesAGalleryPhotoForTheSlot() throws IOException {
        // A real 4 x 4 PNG is written, so that decoding it can be checked below.
        File image = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media row points to the image through its _data column.
        Uri media = TestProvider.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9", "_data", image.getPath());
        Main main = startMain();
        Contato contato = pick(tapSlot(main, ContactGridFragment.class, R.id.b2).intent, phoneRow("Bia", "555 2000", null));

        View botgal = contato.findViewById(R.id.botgal);
        botgal.performClick();
        IntentForResult gallery = shadowOf(contato).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // The gallery button stays disabled while a pick is pending and comes back when the result
        // arrives.
        assertFalse(botgal.isEnabled());
        shadowOf(contato).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(media));
        assertTrue(botgal.isEnabled());

        contato.findViewById(R.id.botOk).performClick();
        // A decoded width of 4 shows that the gallery image, and not some other picture, was
        // written as slot 2's photo.
        assertEquals(4, BitmapFactory.decodeFile(photoFile(2).getPath()).getWidth());
    }

    /** Rules: slot 12 on layout 1's second page uses the dash keys, and without a WhatsApp id modes Y and W are off. */
    @Test
    public void slotTwelveSavesDashKeysAndPhoneModeWithoutWhatsApp() {
        Main main = startMain();
        main.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // On layout 1 the second page starts at slot 10, so its third card b3 is slot 12.
        IntentForResult started = tapSlot(main, SpeedDialFragment.class, R.id.b3);
        Contato contato = pick(started.intent, phoneRow("Caio", "555 3000", null));
        // Caio has no WhatsApp voice row, so both WhatsApp modes stay disabled.
        assertFalse(contato.findViewById(R.id.r2).isEnabled());
        assertFalse(contato.findViewById(R.id.r3).isEnabled());

        contato.findViewById(R.id.botOk).performClick();
        SharedPreferences cat = app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
        assertEquals("Caio", cat.getString("name-12", null));
        assertEquals("555 3000", cat.getString("phone-12", null));
        // With no WhatsApp id, OK stores the id 0 and phone mode X.
        assertEquals("0", cat.getString("zap-12", null));
        assertEquals("X", cat.getString("modo-12", null));

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(contato).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Caio", text(page(main, SpeedDialFragment.class), R.id.nomeB3));
    }

    /** Rule: cancelling the contact picker closes Contato and leaves the slot empty. */
    @Test
    public void cancellingThePickerSavesNothing() {
        Main main = startMain();
        IntentForResult started = tapSlot(main, ContactGridFragment.class, R.id.b1);
        // A null row makes pick cancel the picker, and Contato must then finish with
        // RESULT_CANCELED.
        Contato contato = pick(started.intent, null);
        assertTrue(contato.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(contato).getResultCode());

        // Main receives the cancel with no data intent and must cope with it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).contains("name00"));
        assertEquals("", text(page(main, ContactGridFragment.class), R.id.nomeB1));
    }

    /** Rule: a contact without photo or number shows the placeholder and saves no photo file. */
    @Test
    public void contactWithoutPhotoOrNumberSavesNoPhoto() {
        Main main = startMain();
        // Slot 4 maps to index 3, so its keys are name30 and phone31.
        Contato contato = pick(tapSlot(main, ContactGridFragment.class, R.id.b4).intent, phoneRow("Dora", null, null));
        assertEquals("Dora", text(contato, R.id.nomeC));
        ImageView foto = contato.findViewById(R.id.foto);
        // With no photo URI, the contato2 placeholder drawable is shown.
        assertEquals(R.drawable.contato2, shadowOf(foto.getDrawable()).getCreatedFromResId());

        contato.findViewById(R.id.botOk).performClick();
        assertEquals("Dora", app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).getString("name30", null));
        // A missing number leaves phone31 unset rather than storing an empty value.
        assertNull(app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).getString("phone31", null));
        assertFalse(photoFile(4).exists());
        assertTrue(contato.isFinishing());
    }

    /** Error paths of jobs 2 and 3: a contact, contact photo or gallery image that can't be read crashes nothing. */
    @Test
    public void unreadableContactOrPhotoCrashesNothing() {
        Main main = startMain();
        // Phone row 99 was never registered, so the picked contact cannot be read. Contato must
        // stay open, with both WhatsApp modes disabled.
        Contato gone = pick(tapSlot(main, ContactGridFragment.class, R.id.b5).intent,
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "99"));
        assertFalse(gone.isFinishing());
        assertFalse(gone.findViewById(R.id.r2).isEnabled());
        assertFalse(gone.findViewById(R.id.r3).isEnabled());

        // Display photo 46 is never served, so reading it fails when OK is pressed.
        Uri row = phoneRow("Eva", "555 6000", Uri.withAppendedPath(ContactsContract.DisplayPhoto.CONTENT_URI, "46").toString());
        Contato contato = pick(tapSlot(main, ContactGridFragment.class, R.id.b6).intent, row);
        contato.findViewById(R.id.botOk).performClick();
        // The name of slot 6 is still saved, even though the photo is skipped and a toast reports
        // erro_foto.
        assertEquals("Eva", app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).getString("name50", null));
        assertFalse(photoFile(6).exists());
        assertEquals(app.getString(R.string.erro_foto), ShadowToast.getTextOfLatestToast());
        assertTrue(contato.isFinishing());

        contato = pick(tapSlot(main, ContactGridFragment.class, R.id.b7).intent, row);
        contato.findViewById(R.id.botgal).performClick();
        IntentForResult gallery = shadowOf(contato).getNextStartedActivityForResult();
        // Media row 10 has no _data column, so the gallery image cannot be loaded.
        Uri media = TestProvider.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "10");
        shadowOf(contato).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(media));
        contato.findViewById(R.id.botOk).performClick();
        // Slot 7 still saves its name and closes despite the unreadable image.
        assertEquals("Eva", app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE).getString("name60", null));
        assertTrue(contato.isFinishing());
    }

    /** Rule of job 5: Contato recreated during an edit keeps the edited slot's name and number, not an earlier pick's. */
    @Test
    public void recreatedEditKeepsTheEditedContact() {
        // UI.dat holds the name and number of an earlier pick, which must not leak into the edit.
        app.getSharedPreferences("UI.dat", Context.MODE_PRIVATE).edit().putString("NOME", "Old").putString("FONE", "999").commit();
        SharedPreferences cat = app.getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
        cat.edit().putString("name10", "Bia").putString("phone11", "555 2000").commit();
        Main main = startMain();
        // A long click on slot 2 opens the slot dialog, and butedita starts Contato for that slot.
        page(main, ContactGridFragment.class).findViewById(R.id.b2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.butedita).performClick();

        ActivityController<Contato> edit = Robolectric.buildActivity(Contato.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Recreating the activity destroys it and builds it again, as a configuration change
        // would; OK must still save Bia and 555 2000.
        edit.recreate();
        edit.get().findViewById(R.id.botOk).performClick();
        assertEquals("Bia", cat.getString("name10", null));
        assertEquals("555 2000", cat.getString("phone11", null));
    }

    private Main startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * There is no idle here: the tests expect Contato's start to be recorded as soon as the click
     * returns.
     */
    private IntentForResult tapSlot(Main main, Class<? extends Fragment> pageClass, int card) {
        page(main, pageClass).findViewById(card).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private View page(Main main, Class<? extends Fragment> pageClass) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment) && fragment.getView() != null) return fragment.getView();
        }
        throw new AssertionError("no page " + pageClass.getSimpleName());
    }

    /**
     * Checks that Contato opens the phone picker as soon as it is set up. A null row answers that
     * picker with a cancel, and any other row is answered as picked.
     */
    private Contato pick(Intent intent, Uri row) {
        Contato contato = Robolectric.buildActivity(Contato.class, intent).setup().get();
        IntentForResult picker = shadowOf(contato).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.intent.getData());
        if (row == null) shadowOf(contato).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        else shadowOf(contato).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(row));
        shadowOf(Looper.getMainLooper()).idle();
        return contato;
    }

    /**
     * The columns data1, display_name and photo_uri hold the number, the name and the photo; a
     * null value stands for a missing field.
     */
    private static Uri phoneRow(String name, String number, String photoUri) {
        return TestProvider.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1", "data1", number, "display_name", name, "photo_uri", photoUri);
    }

    /**
     * The slot number is 1-based, so slot 1 maps to foto1.jpg.
     */
    private File photoFile(int slot) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto" + slot + ".jpg");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity version, but looks the view up inside a page fragment's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
