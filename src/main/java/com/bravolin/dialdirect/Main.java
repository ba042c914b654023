/*
 * Runs the main screen of a speed-dial app. It keeps up to 27 contact slots (name, phone, WhatsApp
 * data id and call mode) in the "cat.dat" preferences, and loadContacts mirrors them into static
 * fields that a ViewPager shows through one of three adapters chosen by layoutMode. startCall and
 * the dialogs act on the slot in selectedIndex: they vibrate and place a phone, WhatsApp voice or
 * WhatsApp video call, or clear the slot or hand it to the Contato screen for editing. Slot photos
 * live as foto<n>.jpg in photoDir and are imported once on first access. An earned rewarded ad
 * stores a day stamp in "control" that hides the ad button for the rest of that day.
 */
package com.bravolin.dialdirect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;

import adapters.Layout1Adapter;
import adapters.Layout2Adapter;
import adapters.Layout3Adapter;

/**
 * Most state is static and public, shared across instances; onCreate sets prefs and photoDir,
 * which loadContacts and every photo path depend on, so it has to run before them.
 */
public class Main extends AppCompatActivity {

    /**
     * One adapter per layout mode (1, 2, 3); all three are built in onCreate and swapped into
     * pager by ClicouLayout, so switching layouts reuses the same instances.
     */
    public Layout2Adapter layoutAdapter2;
    public Layout3Adapter layoutAdapter3;
    public Layout1Adapter layoutAdapter1;

    /**
     * Drawer attached to the start edge; closed by the back key, by several menu handlers and by
     * ClickLogo.
     */
    DrawerLayout drawer;
    public ViewPager pager;
    /**
     * Offer button for the rewarded ad: hidden in onCreate, made visible by onRewardedAdLoaded
     * when no reward was earned today, hidden again after a reward or by onResume.
     */
    ImageView adsButton;
    /**
     * Read once in onCreate from "primeiroAcesso" (default true). loadSavedPhotos writes false to
     * preferences but leaves this field as it is, so a storage grant arriving later in the same
     * session can still trigger the import.
     */
    public boolean firstAccess;
    private FirebaseAnalytics analytics;
    /**
     * Holds the loaded ad between onRewardedAdLoaded and the moment it is shown; null after a
     * failed load or once shown, which showNoAdsDialog treats as no ad available.
     */
    private RewardedAd rewardedAd;

    /**
     * Closes the start drawer only when it is open, so handlers can call it whatever state the
     * drawer is in.
     */
    private static void closeDrawer(DrawerLayout drawerLayout) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Opens the full-size display photo of the contact whose numeric id is given; contactId must
     * parse as a long or NumberFormatException is thrown. An IOException, such as
     * FileNotFoundException for a contact without a display photo, yields null, which
     * savePhotoFile treats as no photo. The caller owns and closes the returned stream.
     */
    public InputStream openContactPhotoStream(String contactId) {
        Uri photoUri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, Long.parseLong(contactId));
        try {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(photoUri, "r");
            return fd.createInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the whole image behind a content Uri into memory, then closes the descriptor. The
     * result is null when the data is not a decodable image; a Uri that cannot be opened throws
     * instead.
     */
    private Bitmap readBitmap(Uri selectedImage, Context context) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedImage, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Nine rows by five columns; loadSavedPhotos stores the photo URI string of slot n in row n-1,
     * column 2.
     */
    public String[][] contactTable = new String[9][5];

    /**
     * Shared handle to "cat.dat", which holds every slot, the layout mode and the day stamp. Set
     * in onCreate and again in ClicouLayout and onResume; loadContacts reads through it, so it
     * must be set first.
     */
    public static SharedPreferences prefs;
    /**
     * App-specific pictures directory; slot n's photo is photoDir/foto<n>.jpg, so slot 4 uses
     * foto4.jpg.
     */
    public static File photoDir;
    /**
     * Built once in onCreate before the first loadRewardedAd and reused for every later load.
     */
    private AdRequest adRequest;

    // contact slots 1..27: name, phone, WhatsApp data id and call mode
    public static String
            contactName1, contactPhone1, contactWhatsapp1, contactMode1,
            contactName2, contactPhone2, contactWhatsapp2, contactMode2,
            contactName3, contactPhone3, contactWhatsapp3, contactMode3,
            contactName4, contactPhone4, contactWhatsapp4, contactMode4,
            contactName5, contactPhone5, contactWhatsapp5, contactMode5,
            contactName6, contactPhone6, contactWhatsapp6, contactMode6,
            contactName7, contactPhone7, contactWhatsapp7, contactMode7,
            contactName8, contactPhone8, contactWhatsapp8, contactMode8,
            contactName9, contactPhone9, contactWhatsapp9, contactMode9,
            contactName10, contactPhone10, contactWhatsapp10, contactMode10,
            contactName11, contactPhone11, contactWhatsapp11, contactMode11,
            contactName12, contactPhone12, contactWhatsapp12, contactMode12,
            contactName13, contactPhone13, contactWhatsapp13, contactMode13,
            contactName14, contactPhone14, contactWhatsapp14, contactMode14,
            contactName15, contactPhone15, contactWhatsapp15, contactMode15,
            contactName16, contactPhone16, contactWhatsapp16, contactMode16,
            contactName17, contactPhone17, contactWhatsapp17, contactMode17,
            contactName18, contactPhone18, contactWhatsapp18, contactMode18,
            contactName19, contactPhone19, contactWhatsapp19, contactMode19,
            contactName20, contactPhone20, contactWhatsapp20, contactMode20,
            contactName21, contactPhone21, contactWhatsapp21, contactMode21,
            contactName22, contactPhone22, contactWhatsapp22, contactMode22,
            contactName23, contactPhone23, contactWhatsapp23, contactMode23,
            contactName24, contactPhone24, contactWhatsapp24, contactMode24,
            contactName25, contactPhone25, contactWhatsapp25, contactMode25,
            contactName26, contactPhone26, contactWhatsapp26, contactMode26,
            contactName27, contactPhone27, contactWhatsapp27, contactMode27;

    /**
     * Slot the current action applies to, 1 to 27. Any other value matches no switch case:
     * callContact then dials an empty number, clearContact only deletes foto<n>.jpg, and the edit
     * fields keep their previous values.
     */
    public static int selectedIndex;
    /**
     * 1, 2 or 3, choosing layoutAdapter1 to 3 and persisted as "PadraoTela"; mode 1 also makes
     * showEditDialog crop the photo to a circle.
     */
    public static int layoutMode;
    /**
     * Set by checkWhatsAppInstalled from onCreate; when false, startCall always falls back to a
     * phone call.
     */
    public static boolean whatsAppInstalled;
    /**
     * Contacts data row id of the selected slot's WhatsApp entry as a decimal string, "0" meaning
     * none; startCall calls equals on it, so it must not be null when a call starts.
     */
    public static String selectedWhatsAppId;
    /**
     * True from the edit button's tap until onActivityResult runs, marking that the edit fields
     * carry an existing slot.
     */
    public static boolean editing;
    public static String editName, editPhone, editMode, editWhatsapp;
    /**
     * Mode letter of the selected slot: "X" phone, "Y" WhatsApp voice, "W" WhatsApp video;
     * startCall matches it exactly, so case matters.
     */
    public static String callMode;
    /**
     * True when "control" equals today's day stamp; recomputed in onCreate and onResume and set
     * directly after a reward.
     */
    public static boolean adsShownToday;
    /**
     * Read from "vibra" in "cor.dat" with default true; startCall vibrates only when it is set.
     */
    public static boolean vibrateEnabled;

    /**
     * A null path counts as missing instead of reaching the File constructor, which would throw on
     * null.
     */
    static boolean fileExists(String path) {
        if (path == null) {
            return false;
        } else {
            return (new File(path).exists());
        }
    }

    /**
     * setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK alone.
     */
    private static void startActivityNewTask(Activity fromActivity, Class<?> toClass) {
        Intent intent = new Intent(fromActivity, toClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromActivity.startActivity(intent);
    }

    /**
     * Opens the start-edge drawer without checking its current state.
     */
    private static void openDrawer(DrawerLayout drawerLayout) {

        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Copies all 27 slots from prefs into the static fields. Slots 1 to 9 use keys built from n-1:
     * slot 3 reads "name20", "phone21", "zap2" and "modo2". Slots 10 to 27 use a dash form: slot
     * 12 reads "name-12", "phone-12", "zap-12" and "modo-12". Missing keys give an empty slot
     * (empty name and phone, WhatsApp id "0", mode "X"), the same values clearContact writes and
     * showClearAllDialog falls back to.
     */
    static void loadContacts() {

        contactName1 = prefs.getString("name00", "");
        contactPhone1 = prefs.getString("phone01", "");

        contactWhatsapp1 = prefs.getString("zap0", "0");
        contactMode1 = prefs.getString("modo0", "X");

        contactName2 = prefs.getString("name10", "");
        contactPhone2 = prefs.getString("phone11", "");

        contactWhatsapp2 = prefs.getString("zap1", "0");
        contactMode2 = prefs.getString("modo1", "X");

        contactName3 = prefs.getString("name20", "");
        contactPhone3 = prefs.getString("phone21", "");

        contactWhatsapp3 = prefs.getString("zap2", "0");
        contactMode3 = prefs.getString("modo2", "X");

        contactName4 = prefs.getString("name30", "");
        contactPhone4 = prefs.getString("phone31", "");

        contactWhatsapp4 = prefs.getString("zap3", "0");
        contactMode4 = prefs.getString("modo3", "X");

        contactName5 = prefs.getString("name40", "");
        contactPhone5 = prefs.getString("phone41", "");

        contactWhatsapp5 = prefs.getString("zap4", "0");
        contactMode5 = prefs.getString("modo4", "X");

        contactName6 = prefs.getString("name50", "");
        contactPhone6 = prefs.getString("phone51", "");

        contactWhatsapp6 = prefs.getString("zap5", "0");
        contactMode6 = prefs.getString("modo5", "X");

        contactName7 = prefs.getString("name60", "");
        contactPhone7 = prefs.getString("phone61", "");

        contactWhatsapp7 = prefs.getString("zap6", "0");
        contactMode7 = prefs.getString("modo6", "X");

        contactName8 = prefs.getString("name70", "");
        contactPhone8 = prefs.getString("phone71", "");

        contactWhatsapp8 = prefs.getString("zap7", "0");
        contactMode8 = prefs.getString("modo7", "X");

        contactName9 = prefs.getString("name80", "");
        contactPhone9 = prefs.getString("phone81", "");

        contactWhatsapp9 = prefs.getString("zap8", "0");
        contactMode9 = prefs.getString("modo8", "X");

        // From here the key suffix is the slot number itself after a dash, not n-1.
        contactName10 = prefs.getString("name-10", "");
        contactPhone10 = prefs.getString("phone-10", "");

        contactWhatsapp10 = prefs.getString("zap-10", "0");
        contactMode10 = prefs.getString("modo-10", "X");

        contactName11 = prefs.getString("name-11", "");
        contactPhone11 = prefs.getString("phone-11", "");

        contactWhatsapp11 = prefs.getString("zap-11", "0");
        contactMode11 = prefs.getString("modo-11", "X");

        contactName12 = prefs.getString("name-12", "");
        contactPhone12 = prefs.getString("phone-12", "");

        contactWhatsapp12 = prefs.getString("zap-12", "0");
        contactMode12 = prefs.getString("modo-12", "X");

        contactName13 = prefs.getString("name-13", "");
        contactPhone13 = prefs.getString("phone-13", "");

        contactWhatsapp13 = prefs.getString("zap-13", "0");
        contactMode13 = prefs.getString("modo-13", "X");

        contactName14 = prefs.getString("name-14", "");
        contactPhone14 = prefs.getString("phone-14", "");

        contactWhatsapp14 = prefs.getString("zap-14", "0");
        contactMode14 = prefs.getString("modo-14", "X");

        contactName15 = prefs.getString("name-15", "");
        contactPhone15 = prefs.getString("phone-15", "");

        contactWhatsapp15 = prefs.getString("zap-15", "0");
        contactMode15 = prefs.getString("modo-15", "X");

        contactName16 = prefs.getString("name-16", "");
        contactPhone16 = prefs.getString("phone-16", "");

        contactWhatsapp16 = prefs.getString("zap-16", "0");
        contactMode16 = prefs.getString("modo-16", "X");

        contactName17 = prefs.getString("name-17", "");
        contactPhone17 = prefs.getString("phone-17", "");

        contactWhatsapp17 = prefs.getString("zap-17", "0");
        contactMode17 = prefs.getString("modo-17", "X");

        contactName18 = prefs.getString("name-18", "");
        contactPhone18 = prefs.getString("phone-18", "");

        contactWhatsapp18 = prefs.getString("zap-18", "0");
        contactMode18 = prefs.getString("modo-18", "X");

        contactName19 = prefs.getString("name-19", "");
        contactPhone19 = prefs.getString("phone-19", "");

        contactWhatsapp19 = prefs.getString("zap-19", "0");
        contactMode19 = prefs.getString("modo-19", "X");

        contactName20 = prefs.getString("name-20", "");
        contactPhone20 = prefs.getString("phone-20", "");

        contactWhatsapp20 = prefs.getString("zap-20", "0");
        contactMode20 = prefs.getString("modo-20", "X");

        contactName21 = prefs.getString("name-21", "");
        contactPhone21 = prefs.getString("phone-21", "");

        contactWhatsapp21 = prefs.getString("zap-21", "0");
        contactMode21 = prefs.getString("modo-21", "X");

        contactName22 = prefs.getString("name-22", "");
        contactPhone22 = prefs.getString("phone-22", "");

        contactWhatsapp22 = prefs.getString("zap-22", "0");
        contactMode22 = prefs.getString("modo-22", "X");

        contactName23 = prefs.getString("name-23", "");
        contactPhone23 = prefs.getString("phone-23", "");

        contactWhatsapp23 = prefs.getString("zap-23", "0");
        contactMode23 = prefs.getString("modo-23", "X");

        contactName24 = prefs.getString("name-24", "");
        contactPhone24 = prefs.getString("phone-24", "");

        contactWhatsapp24 = prefs.getString("zap-24", "0");
        contactMode24 = prefs.getString("modo-24", "X");

        contactName25 = prefs.getString("name-25", "");
        contactPhone25 = prefs.getString("phone-25", "");

        contactWhatsapp25 = prefs.getString("zap-25", "0");
        contactMode25 = prefs.getString("modo-25", "X");

        contactName26 = prefs.getString("name-26", "");
        contactPhone26 = prefs.getString("phone-26", "");

        contactWhatsapp26 = prefs.getString("zap-26", "0");
        contactMode26 = prefs.getString("modo-26", "X");

        contactName27 = prefs.getString("name-27", "");
        contactPhone27 = prefs.getString("phone-27", "");

        contactWhatsapp27 = prefs.getString("zap-27", "0");
        contactMode27 = prefs.getString("modo-27", "X");
    }

    /**
     * A successful package lookup means installed; NameNotFoundException means not installed.
     */
    private void checkWhatsAppInstalled() {

        PackageManager pm = getPackageManager();


        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            whatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsAppInstalled = false;
        }

    }

    /**
     * Shows the edit/delete dialog for selectedIndex. Without READ_CONTACTS it only requests the
     * permission, shows a toast and returns; onRequestPermissionsResult does not reopen the
     * dialog, so the user has to tap again after granting.
     */
    void showEditDialog() {
        if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 0);
            Toast.makeText(Main.this, R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            return;
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.editaouapaga, null);
        // Not cancelable, so back or an outside touch does not close it and each of the three
        // buttons cancels it itself.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The transparent window background leaves only the inflated layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final ImageView fotoView = dialogView.findViewById(R.id.fotow);
        // Path of the slot's photo, e.g. slot 7 gives photoDir + "/foto7.jpg"; when that file is
        // missing the default contact drawable is loaded instead.
        String savedphoto = photoDir + "/foto" + selectedIndex + ".jpg";
        dialog.show();
        // Disk and memory caches are both skipped, so a photo rewritten under the same path is
        // read fresh instead of being served from a cached copy; mode 1 crops to a circle, the
        // other modes centre-crop.
        if (layoutMode == 1) {
            (fileExists(savedphoto) ? Glide.with(this).load(savedphoto) : Glide.with(this).load(R.drawable.contato))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .circleCrop()
                    .into(fotoView);
        } else {
            (fileExists(savedphoto) ? Glide.with(this).load(savedphoto) : Glide.with(this).load(R.drawable.contato))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(fotoView);
        }


        final Button button_del = dialogView.findViewById(R.id.butapaga);

        button_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the slot in preferences, deletes its photo and refreshes the pager before
                // the dialog closes.
                clearContact();
                dialog.cancel();


            }
        });

        final Button button_edit = dialogView.findViewById(R.id.butedita);

        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent(Main.this, Contato.class);
                // editing and the edit fields are set before startActivityForResult, so they
                // already hold the slot's values when Contato starts; request code 5 routes the
                // result to onActivityResult.
                editing = true;

                // Copies the selected slot into the shared edit fields; an index outside 1 to 27
                // matches no case and leaves them as they were.
                switch (selectedIndex) {
                    case 1:
                        editName = contactName1;
                        editPhone = contactPhone1;
                        editWhatsapp = contactWhatsapp1;
                        editMode = contactMode1;
                        break;
                    case 2:
                        editName = contactName2;
                        editPhone = contactPhone2;
                        editWhatsapp = contactWhatsapp2;
                        editMode = contactMode2;
                        break;
                    case 3:
                        editName = contactName3;
                        editPhone = contactPhone3;
                        editWhatsapp = contactWhatsapp3;
                        editMode = contactMode3;
                        break;
                    case 4:
                        editName = contactName4;
                        editPhone = contactPhone4;
                        editWhatsapp = contactWhatsapp4;
                        editMode = contactMode4;
                        break;
                    case 5:
                        editName = contactName5;
                        editPhone = contactPhone5;
                        editWhatsapp = contactWhatsapp5;
                        editMode = contactMode5;
                        break;
                    case 6:
                        editName = contactName6;
                        editPhone = contactPhone6;
                        editWhatsapp = contactWhatsapp6;
                        editMode = contactMode6;
                        break;
                    case 7:
                        editName = contactName7;
                        editPhone = contactPhone7;
                        editWhatsapp = contactWhatsapp7;
                        editMode = contactMode7;
                        break;
                    case 8:
                        editName = contactName8;
                        editPhone = contactPhone8;
                        editWhatsapp = contactWhatsapp8;
                        editMode = contactMode8;
                        break;
                    case 9:
                        editName = contactName9;
                        editPhone = contactPhone9;
                        editWhatsapp = contactWhatsapp9;
                        editMode = contactMode9;
                        break;
                    case 10:
                        editName = contactName10;
                        editPhone = contactPhone10;
                        editWhatsapp = contactWhatsapp10;
                        editMode = contactMode10;
                        break;
                    case 11:
                        editName = contactName11;
                        editPhone = contactPhone11;
                        editWhatsapp = contactWhatsapp11;
                        editMode = contactMode11;
                        break;

                    case 12:
                        editName = contactName12;
                        editPhone = contactPhone12;
                        editWhatsapp = contactWhatsapp12;
                        editMode = contactMode12;
                        break;
                    case 13:
                        editName = contactName13;
                        editPhone = contactPhone13;
                        editWhatsapp = contactWhatsapp13;
                        editMode = contactMode13;
                        break;
                    case 14:
                        editName = contactName14;
                        editPhone = contactPhone14;
                        editWhatsapp = contactWhatsapp14;
                        editMode = contactMode14;
                        break;
                    case 15:
                        editName = contactName15;
                        editPhone = contactPhone15;
                        editWhatsapp = contactWhatsapp15;
                        editMode = contactMode15;
                        break;

                    case 16:
                        editName = contactName16;
                        editPhone = contactPhone16;
                        editWhatsapp = contactWhatsapp16;
                        editMode = contactMode16;
                        break;
                    case 17:
                        editName = contactName17;
                        editPhone = contactPhone17;
                        editWhatsapp = contactWhatsapp17;
                        editMode = contactMode17;
                        break;
                    case 18:
                        editName = contactName18;
                        editPhone = contactPhone18;
                        editWhatsapp = contactWhatsapp18;
                        editMode = contactMode18;
                        break;
                    case 19:
                        editName = contactName19;
                        editPhone = contactPhone19;
                        editWhatsapp = contactWhatsapp19;
                        editMode = contactMode19;
                        break;

                    case 20:
                        editName = contactName20;
                        editPhone = contactPhone20;
                        editWhatsapp = contactWhatsapp20;
                        editMode = contactMode20;
                        break;
                    case 21:
                        editName = contactName21;
                        editPhone = contactPhone21;
                        editWhatsapp = contactWhatsapp21;
                        editMode = contactMode21;
                        break;
                    case 22:
                        editName = contactName22;
                        editPhone = contactPhone22;
                        editWhatsapp = contactWhatsapp22;
                        editMode = contactMode22;
                        break;
                    case 23:
                        editName = contactName23;
                        editPhone = contactPhone23;
                        editWhatsapp = contactWhatsapp23;
                        editMode = contactMode23;
                        break;

                    case 24:
                        editName = contactName24;
                        editPhone = contactPhone24;
                        editWhatsapp = contactWhatsapp24;
                        editMode = contactMode24;
                        break;
                    case 25:
                        editName = contactName25;
                        editPhone = contactPhone25;
                        editWhatsapp = contactWhatsapp25;
                        editMode = contactMode25;
                        break;
                    case 26:
                        editName = contactName26;
                        editPhone = contactPhone26;
                        editWhatsapp = contactWhatsapp26;
                        editMode = contactMode26;
                        break;
                    case 27:
                        editName = contactName27;
                        editPhone = contactPhone27;
                        editWhatsapp = contactWhatsapp27;
                        editMode = contactMode27;
                        break;
                }


                startActivityForResult(resultIntent, 5);

                dialog.cancel();


            }
        });

        final Button button_cancel = dialogView.findViewById(R.id.butcancel);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


    }

    /**
     * Persists selectedIndex under "BOTAO" in the separate "UI.dat" file, which the clear of
     * "cat.dat" in showClearAllDialog does not touch.
     */
    public void saveSelectedIndex() {
        SharedPreferences preferences = getSharedPreferences("UI.dat", MODE_PRIVATE);
        preferences.edit().putInt("BOTAO", selectedIndex).apply();
    }

    /**
     * From API 26 the waveform {0, 50, 80, 50} starts at once, vibrates 50 ms, pauses 80 ms and
     * vibrates 50 ms again; repeat index -1 plays it only once. Older versions get a single 50 ms
     * pulse.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 50, 80, 50}, -1));
        } else {
            //agora inicio da vibracao
            vibrator.vibrate(50);
        }
    }

    /**
     * Resets the selected slot to the defaults loadContacts uses, so a cleared slot reads the same
     * as one never set; slot 2, for example, writes "name10", "phone11", "zap1" and "modo1". apply
     * updates the in-memory preferences at once, so the loadContacts call at the end already sees
     * the cleared values before the disk write finishes.
     */
    void clearContact() {
        // This local handle shadows the static prefs; both refer to the same "cat.dat" file.
        SharedPreferences prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);

        switch (Main.selectedIndex) {
            case 1:
                prefs.edit().putString("name00", "").putString("phone01", "").apply();
                prefs.edit().putString("zap0", "0").putString("modo0", "X").apply();
                break;
            case 2:
                prefs.edit().putString("name10", "").putString("phone11", "").apply();
                prefs.edit().putString("zap1", "0").putString("modo1", "X").apply();
                break;
            case 3:
                prefs.edit().putString("name20", "").putString("phone21", "").apply();
                prefs.edit().putString("zap2", "0").putString("modo2", "X").apply();
                break;
            case 4:
                prefs.edit().putString("name30", "").putString("phone31", "").apply();
                prefs.edit().putString("zap3", "0").putString("modo3", "X").apply();
                break;
            case 5:
                prefs.edit().putString("name40", "").putString("phone41", "").apply();
                prefs.edit().putString("zap4", "0").putString("modo4", "X").apply();
                break;
            case 6:
                prefs.edit().putString("name50", "").putString("phone51", "").apply();
                prefs.edit().putString("zap5", "0").putString("modo5", "X").apply();
                break;
            case 7:
                prefs.edit().putString("name60", "").putString("phone61", "").apply();
                prefs.edit().putString("zap6", "0").putString("modo6", "X").apply();
                break;
            case 8:
                prefs.edit().putString("name70", "").putString("phone71", "").apply();
                prefs.edit().putString("zap7", "0").putString("modo7", "X").apply();
                break;
            case 9:
                prefs.edit().putString("name80", "").putString("phone81", "").apply();
                prefs.edit().putString("zap8", "0").putString("modo8", "X").apply();
                break;

            case 10:
                prefs.edit().putString("name-10", "").putString("phone-10", "").apply();
                prefs.edit().putString("zap-10", "0").putString("modo-10", "X").apply();
                break;
            case 11:
                prefs.edit().putString("name-11", "").putString("phone-11", "").apply();
                prefs.edit().putString("zap-11", "0").putString("modo-11", "X").apply();
                break;
            case 12:
                prefs.edit().putString("name-12", "").putString("phone-12", "").apply();
                prefs.edit().putString("zap-12", "0").putString("modo-12", "X").apply();
                break;
            case 13:
                prefs.edit().putString("name-13", "").putString("phone-13", "").apply();
                prefs.edit().putString("zap-13", "0").putString("modo-13", "X").apply();
                break;
            case 14:
                prefs.edit().putString("name-14", "").putString("phone-14", "").apply();
                prefs.edit().putString("zap-14", "0").putString("modo-14", "X").apply();
                break;
            case 15:
                prefs.edit().putString("name-15", "").putString("phone-15", "").apply();
                prefs.edit().putString("zap-15", "0").putString("modo-15", "X").apply();
                break;
            case 16:
                prefs.edit().putString("name-16", "").putString("phone-16", "").apply();
                prefs.edit().putString("zap-16", "0").putString("modo-16", "X").apply();
                break;
            case 17:
                prefs.edit().putString("name-17", "").putString("phone-17", "").apply();
                prefs.edit().putString("zap-17", "0").putString("modo-17", "X").apply();
                break;
            case 18:
                prefs.edit().putString("name-18", "").putString("phone-18", "").apply();
                prefs.edit().putString("zap-18", "0").putString("modo-18", "X").apply();
                break;
            case 19:
                prefs.edit().putString("name-19", "").putString("phone-19", "").apply();
                prefs.edit().putString("zap-19", "0").putString("modo-19", "X").apply();
                break;
            case 20:
                prefs.edit().putString("name-20", "").putString("phone-20", "").apply();
                prefs.edit().putString("zap-20", "0").putString("modo-20", "X").apply();
                break;
            case 21:
                prefs.edit().putString("name-21", "").putString("phone-21", "").apply();
                prefs.edit().putString("zap-21", "0").putString("modo-21", "X").apply();
                break;
            case 22:
                prefs.edit().putString("name-22", "").putString("phone-22", "").apply();
                prefs.edit().putString("zap-22", "0").putString("modo-22", "X").apply();
                break;
            case 23:
                prefs.edit().putString("name-23", "").putString("phone-23", "").apply();
                prefs.edit().putString("zap-23", "0").putString("modo-23", "X").apply();
                break;
            case 24:
                prefs.edit().putString("name-24", "").putString("phone-24", "").apply();
                prefs.edit().putString("zap-24", "0").putString("modo-24", "X").apply();
                break;
            case 25:
                prefs.edit().putString("name-25", "").putString("phone-25", "").apply();
                prefs.edit().putString("zap-25", "0").putString("modo-25", "X").apply();
                break;
            case 26:
                prefs.edit().putString("name-26", "").putString("phone-26", "").apply();
                prefs.edit().putString("zap-26", "0").putString("modo-26", "X").apply();
                break;
            case 27:
                prefs.edit().putString("name-27", "").putString("phone-27", "").apply();
                prefs.edit().putString("zap-27", "0").putString("modo-27", "X").apply();
                break;
        }
        // The photo file is removed even when the index matched no case, so the slot shows the
        // default picture after the refresh.
        String savePath = photoDir + "/foto" + selectedIndex + ".jpg";
        if (fileExists(savePath)) {
            File f = new File(savePath);
            f.delete();
        }

        // Static fields are reloaded before notifyDataSetChanged so the pages redraw from the
        // cleared values.
        loadContacts();
        Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Requests one rewarded ad with the shared adRequest; the result arrives asynchronously, a
     * failure leaving rewardedAd null and a success going through onRewardedAdLoaded. It is called
     * from onCreate, after each earned reward and when the user asks for an ad that was not
     * loaded.
     */
    void loadRewardedAd() {

        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                onRewardedAdLoaded(ad);
            }

            // Shows the button only if no reward was earned today. onAdShowedFullScreenContent
            // clears rewardedAd, so showNoAdsDialog takes its retry branch until a new load
            // succeeds. onAdDismissedFullScreenContent only logs "cancelouReward".
            public void onRewardedAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                if (!adsShownToday) adsButton.setVisibility(View.VISIBLE);
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Bundle studyValue = new Bundle();
                        studyValue.putString("cancelouReward", "1");
                        analytics.logEvent("cancelouReward", studyValue);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        rewardedAd = null;
                    }
                });
            }

        });
    }

    /**
     * Offers a rewarded ad; earning the reward stores today's stamp in "control", sets
     * adsShownToday and hides the offer button. OK shows the loaded ad if there is one, otherwise
     * it reports that none is available and starts a new load so a later tap can succeed; both
     * buttons close the dialog.
     */
    public void showNoAdsDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.noads, null);
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final Button button_ok = dialogView.findViewById(R.id.ok);
        final Button button_cancel = dialogView.findViewById(R.id.cancel);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardedAd != null) {
                    // onAdShowedFullScreenContent clears rewardedAd, so this ad object is shown
                    // only once.
                    rewardedAd.show(Main.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            // The new load's callback runs after this handler has finished, by
                            // which time adsShownToday is true, so the button stays hidden for the
                            // rest of the day.
                            loadRewardedAd();


                            // Day stamp: day of month, then Calendar.MONTH (zero-based, January is
                            // 0), then year, joined without separators; day 5 of month index 2
                            // gives "52" followed by the year. onCreate and onResume build the
                            // same string to compare with "control".
                            final Calendar c_s = Calendar.getInstance();
                            int mdayS = c_s.get(Calendar.DAY_OF_MONTH);
                            int mmonthS = c_s.get(Calendar.MONTH);
                            int myearS = c_s.get(Calendar.YEAR);
                            String fechaS = String.valueOf(mdayS) + mmonthS + myearS;
                            SharedPreferences prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
                            prefs.edit().putString("control", fechaS).apply();
                            adsShownToday = true;
                            // Looks the view up again by id instead of using the field; both refer
                            // to the view with id botaoads.
                            ImageView adsButton = findViewById(R.id.botaoads);
                            adsButton.setVisibility(View.INVISIBLE);
                            // The pages are redrawn once adsShownToday has changed.
                            Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();

                            Bundle studyValue = new Bundle();
                            studyValue.putString("Rewarded", "1");
                            analytics.logEvent("Rewarded", studyValue);
                        }
                    });
                } else {
                    // No ad is loaded yet, or the last one was already shown: report it and start
                    // a fresh load for the next tap.
                    Toast.makeText(Main.this.getApplicationContext(), getString(R.string.ads_indisponivel), Toast.LENGTH_LONG).show();
                    loadRewardedAd();
                }

                dialog.cancel();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Asks before wiping every slot. OK erases all of "cat.dat", deletes foto1.jpg to foto27.jpg,
     * then writes back the current layout mode and primeiroAcesso = false, so the next launch
     * keeps the layout and does not run the first-access photo import again.
     */
    public void showClearAllDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.limpatudo, null);
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final Button button_ok = dialogView.findViewById(R.id.ok);

        final Button button_cancel = dialogView.findViewById(R.id.cancel);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
                // clear() removes every key in "cat.dat", including "control", so it falls back to
                // its default the next time it is read. BOTAO lives in "UI.dat" and "vibra" in
                // "cor.dat", so both are kept.
                prefs.edit().clear().apply();
                String savePath;
                // i runs from 1 to 27, one photo file per slot.
                for (int i = 1; i < 28; i++) {
                    savePath = photoDir + "/foto" + i + ".jpg";
                    if (fileExists(savePath)) {
                        File f = new File(savePath);
                        f.delete();
                    }
                }

                prefs.edit().putInt("PadraoTela", layoutMode).apply();

                prefs.edit().putBoolean("primeiroAcesso", false).apply();


                // With the keys gone, every slot reloads with its default empty values.
                loadContacts();
                Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();
                dialog.cancel();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Dials the selected slot's phone with ACTION_CALL. With selectedIndex outside 1 to 27 the
     * number stays "" and the Uri is just "tel:". When no activity handles the intent, nothing
     * happens at all.
     */
    public void callContact() {

        String number = "";

        switch (Main.selectedIndex) {
            case 1: {
                number = contactPhone1;
                break;
            }
            case 2: {
                number = contactPhone2;
                break;
            }
            case 3: {
                number = contactPhone3;
                break;
            }
            case 4: {
                number = contactPhone4;
                break;
            }
            case 5: {
                number = contactPhone5;
                break;
            }
            case 6: {
                number = contactPhone6;
                break;
            }
            case 7: {
                number = contactPhone7;
                break;
            }
            case 8: {
                number = contactPhone8;
                break;
            }
            case 9: {
                number = contactPhone9;
                break;
            }
            case 10: {
                number = contactPhone10;
                break;
            }
            case 11: {
                number = contactPhone11;
                break;
            }
            case 12: {
                number = contactPhone12;
                break;
            }
            case 13: {
                number = contactPhone13;
                break;
            }
            case 14: {
                number = contactPhone14;
                break;
            }
            case 15: {
                number = contactPhone15;
                break;
            }
            case 16: {
                number = contactPhone16;
                break;
            }
            case 17: {
                number = contactPhone17;
                break;
            }
            case 18: {
                number = contactPhone18;
                break;
            }
            case 19: {
                number = contactPhone19;
                break;
            }
            case 20: {
                number = contactPhone20;
                break;
            }
            case 21: {
                number = contactPhone21;
                break;
            }
            case 22: {
                number = contactPhone22;
                break;
            }
            case 23: {
                number = contactPhone23;
                break;
            }
            case 24: {
                number = contactPhone24;
                break;
            }
            case 25: {
                number = contactPhone25;
                break;
            }
            case 26: {
                number = contactPhone26;
                break;
            }
            case 27: {
                number = contactPhone27;
                break;
            }
        }
        // ACTION_CALL places the call without the dialer's confirmation step, which is why
        // CALL_PHONE is checked below.
        Intent intent = new Intent(Intent.ACTION_CALL);

        // The stored phone string is used as is, e.g. "12345" gives "tel:12345".
        intent.setData(Uri.parse("tel:" + number));
// check whether the activity exists in your device
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // check whether the permission to call granted or not
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // READ_CONTACTS is requested together with CALL_PHONE under request code 0;
                    // onRequestPermissionsResult does not retry the call, so the user taps again
                    // after granting.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS
                                    , Manifest.permission.CALL_PHONE},
                            0);

                    // we need the permission to call
                    return;
                }
                startActivity(intent);
            } catch (Exception e) {
                // Any exception from starting the call, such as a SecurityException, ends in the
                // permission toast.
                Toast.makeText(this, R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Opens the Contacts data row with the given id as a WhatsApp voice-call item, with the intent
     * limited to the com.whatsapp package; id "1234" appends 1234 to the data Uri. If no activity
     * accepts it, startActivity throws and a toast is shown.
     */
    public void openWhatsAppCall(String id) {//id do contato

        Uri uri = Uri.parse("content://com.android.contacts/data/" + id);
        Intent sendIntent;
        try {
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setDataAndType(uri, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Problem with Whatsapp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Uri comes from selectedWhatsAppId plus one, so "1234" opens data row 1235. The parse
     * runs outside the try, so selectedWhatsAppId must be a decimal integer string or
     * NumberFormatException leaves the method.
     */
    public void openWhatsAppVideoCall(String id) {

        // the video call entry follows the voice call entry of the selected contact
        Uri uri = Uri.parse("content://com.android.contacts/data/" + Integer.toString(Integer.parseInt(selectedWhatsAppId) + 1));
        Intent sendIntent;
        try {
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setDataAndType(uri, "vnd.android.cursor.item/vnd.com.whatsapp.video.call");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errozap), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First-access import: reads the photo URI strings stored under "foto02" to "foto82" for slots
     * 1 to 9 and writes each non-empty one to foto1.jpg to foto9.jpg; the value under "foto32"
     * becomes foto4.jpg. This method covers slots 1 to 9 only.
     */
    void loadSavedPhotos() {

        SharedPreferences prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
        // Stored before the imports, so the next onCreate reads false even if an import below
        // fails; this instance's firstAccess field stays true.
        prefs.edit().putBoolean("primeiroAcesso", false).apply();
        contactTable[0][2] = prefs.getString("foto02", "");
        contactTable[1][2] = prefs.getString("foto12", "");
        contactTable[2][2] = prefs.getString("foto22", "");
        contactTable[3][2] = prefs.getString("foto32", "");
        contactTable[4][2] = prefs.getString("foto42", "");
        contactTable[5][2] = prefs.getString("foto52", "");
        contactTable[6][2] = prefs.getString("foto62", "");
        contactTable[7][2] = prefs.getString("foto72", "");
        contactTable[8][2] = prefs.getString("foto82", "");


        if (contactTable[0][2] != "") {
            savePhotoFile(contactTable[0][2], "foto1.jpg");
        }
        if (contactTable[1][2] != "") {
            savePhotoFile(contactTable[1][2], "foto2.jpg");
        }
        if (contactTable[2][2] != "") {
            savePhotoFile(contactTable[2][2], "foto3.jpg");
        }
        if (contactTable[3][2] != "") {
            savePhotoFile(contactTable[3][2], "foto4.jpg");
        }
        if (contactTable[4][2] != "") {
            savePhotoFile(contactTable[4][2], "foto5.jpg");
        }
        if (contactTable[5][2] != "") {
            savePhotoFile(contactTable[5][2], "foto6.jpg");
        }
        if (contactTable[6][2] != "") {
            savePhotoFile(contactTable[6][2], "foto7.jpg");
        }
        if (contactTable[7][2] != "") {
            savePhotoFile(contactTable[7][2], "foto8.jpg");
        }
        if (contactTable[8][2] != "") {
            savePhotoFile(contactTable[8][2], "foto9.jpg");
        }
    }


    /**
     * Saves one slot photo from photoUri to photoDir/filename. The text after the last '/' picks
     * the route: a URI ending in "/photo" is decoded through readBitmap and re-encoded as JPEG,
     * and any other tail is taken as a contact id whose display photo bytes are copied unchanged,
     * so a URI ending in "/15" copies contact 15's display photo.
     */
    void savePhotoFile(String photoUri, String filename) {

        Bitmap bitmap = null;
        InputStream is;
        String contactId;
        // lastIndexOf returns -1 when there is no '/', so idStart becomes 0 and the whole string
        // is used as the id.
        int idStart = photoUri.lastIndexOf("/") + 1;
        contactId = photoUri.substring(idStart);
        if (!contactId.equals("photo")) {

            try {
                is = openContactPhotoStream(contactId);
                File newFile = new File(Main.photoDir, filename);
                // Without a display photo no file is written, so the slot keeps the default picture.
                if (is == null) return;


                OutputStream os = new FileOutputStream(newFile);
                try {
                    // Copies in 4096-byte chunks until read returns -1, giving a byte-for-byte
                    // copy of the display photo.
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                } finally {
                    // Errors while closing are printed and dropped; the outer catch covers
                    // failures opening or reading the streams, including a non-numeric id rejected
                    // by Long.parseLong.
                    try {
                        os.close();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            try {
                // Decodes the image so it can be re-encoded as JPEG at quality 70. When decoding
                // yields no bitmap, no file is written and a toast reports the error.
                bitmap = readBitmap(Uri.parse(photoUri), Main.this);

            } catch (IOException e) {
                e.printStackTrace();
            }


            // Built even when decoding failed; the file itself is created only when a bitmap
            // exists.
            File newFile = new File(Main.photoDir, filename);
            OutputStream out = null;

            try {
                if (bitmap != null) {
                    out = new FileOutputStream(newFile);

                    // Quality 70 on the 0 to 100 JPEG scale; FileOutputStream truncates any
                    // earlier file of the same name.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                } else
                    Toast.makeText(Main.this.getApplicationContext(), getApplicationContext().getString(R.string.erro_foto), Toast.LENGTH_LONG).show();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Vibrates if enabled, then dispatches on callMode. With WhatsApp usable, "X" dials normally,
     * "Y" opens a WhatsApp voice call and "W" a video call; any other letter starts no call at all
     * in that branch.
     */
    public void startCall() {
        if (vibrateEnabled) vibrate();
        // Without WhatsApp installed, or without a WhatsApp id ("0"), every mode falls back to a
        // normal phone call.
        if (whatsAppInstalled && !selectedWhatsAppId.equals("0")) {

            if (callMode.equals("X")) callContact();
            if (callMode.equals("Y")) openWhatsAppCall(selectedWhatsAppId);
            if (callMode.equals("W")) openWhatsAppVideoCall(selectedWhatsAppId);

        } else callContact();

    }

    /**
     * Handles results from both the edit screen (request 5) and config (request 75), since
     * requestCode is not checked. editing is reset for every result. The && reads data only when
     * the result is RESULT_OK; then the pager is refreshed when the "salvou" extra is "S".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        editing = false;
        if ((resultCode == RESULT_OK) && data.getStringExtra("salvou").equals("S")) {
            Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Opens the config screen with request code 75; an OK result with "salvou" set to "S"
     * refreshes the pager in onActivityResult.
     */
    public void ClicouConfig(View view) {
        Intent resultIntent = new Intent(this, config.class);
        startActivityForResult(resultIntent, 75);
        closeDrawer(drawer);
    }

    /**
     * Cycles the layout 1 → 3 → 2 → 1, so mode 2 becomes 1, while keeping the page index the pager
     * showed before the swap.
     */
    public void ClicouLayout(View view) {
        int ultimo = pager.getCurrentItem();
        switch (layoutMode) {
            case 3:
                layoutMode = 2;
                break;
            case 1:
                layoutMode = 3;
                break;
            case 2:
                layoutMode = 1;
                break;
        }
        // Views and adapter are dropped before the new adapter is set, so no page from the old
        // layout stays in the pager.
        pager.removeAllViews();
        pager.setAdapter(null);
        if (layoutMode == 1) pager.setAdapter(layoutAdapter1);
        if (layoutMode == 2) pager.setAdapter(layoutAdapter2);
        if (layoutMode == 3) pager.setAdapter(layoutAdapter3);

        // Restores the page index read before the swap; ViewPager clamps it to the new adapter's
        // range.
        pager.setCurrentItem(ultimo);

        // Reassigns the static prefs as well, then persists the mode so the next onCreate restores
        // it.
        prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
        prefs.edit().putInt("PadraoTela", layoutMode).apply();


        Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();


        closeDrawer(drawer);
    }

    /**
     * The drawer closes straight away while the confirmation dialog stays open.
     */
    public void ClicouLimpa(View view) {
        showClearAllDialog();
        closeDrawer(drawer);
    }

    /**
     * The help and policy screens start in a new task through startActivityNewTask; the drawer is
     * left as it is.
     */
    public void ClicouAjuda(View view) {
        startActivityNewTask(this, ajuda.class);
    }

    public void ClicouPolitica(View view) {
        startActivityNewTask(this, pp.class);
    }

    /**
     * Shares a recommendation string with the app's listing appended through a chooser. Failures
     * to start it are swallowed, and the "Compartilhou" event is logged either way, since it sits
     * after the try.
     */
    public void ClicouShare(View view) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sAux = getString(R.string.recommend);
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.bravolin.dialdirect";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "Dial Direct"));
        } catch (Exception e) {
        }

        Bundle studyValue = new Bundle();
        studyValue.putString("compartilhou", "1");
        analytics.logEvent("Compartilhou", studyValue);
    }

    /**
     * Shows the offer dialog and logs "menuNoAds" whether or not an ad is loaded.
     */
    public void ClickNoAds(View view) {
        showNoAdsDialog();

        Bundle studyValue = new Bundle();
        studyValue.putString("menuNoAds", "1");
        analytics.logEvent("menuNoAds", studyValue);
    }

    public void ClickLogo(View view) {
        closeDrawer(drawer);
    }

    public void ClickMenu(View view) {
        openDrawer(drawer);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it fall through to the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: Main.prefs is set before any read through it, adRequest exists before
     * loadRewardedAd, and pager and adsButton are found before the callbacks that use them can
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final Calendar c = Calendar.getInstance();
        int mday = c.get(Calendar.DAY_OF_MONTH);
        int mmonth = c.get(Calendar.MONTH);
        int myear = c.get(Calendar.YEAR);
        // Same stamp format as the reward handler and onResume.
        final String fecha = String.valueOf(mday) + mmonth + myear;

        final SharedPreferences prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
        Main.prefs = prefs;

        vibrateEnabled = getSharedPreferences("cor.dat", MODE_PRIVATE).getBoolean("vibra", true);

        // A stamp always starts with the day of month, 1 to 31, so it never begins with "0" and
        // cannot equal the default "0000".
        adsShownToday = fecha.equals(Main.prefs.getString("control", "0000"));
        // Layout 1 on first launch; a stored value outside 1 to 3 matches none of the checks below
        // and leaves the pager without an adapter.
        layoutMode = prefs.getInt("PadraoTela", 1);

        firstAccess = prefs.getBoolean("primeiroAcesso", true);

        // All three adapters share this activity's support FragmentManager.
        layoutAdapter1 = new Layout1Adapter(this, this.getSupportFragmentManager());

        layoutAdapter2 = new Layout2Adapter(this, this.getSupportFragmentManager());

        layoutAdapter3 = new Layout3Adapter(this, this.getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        if (layoutMode == 1) pager.setAdapter(layoutAdapter1);
        if (layoutMode == 2) pager.setAdapter(layoutAdapter2);
        if (layoutMode == 3) pager.setAdapter(layoutAdapter3);

        drawer = findViewById(R.id.drawer_layout);


        // App-specific pictures directory on external storage, where each slot's foto<n>.jpg is
        // kept.
        photoDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        analytics = FirebaseAnalytics.getInstance(this);

        // Initialization runs asynchronously; the rewarded ad load below is started without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);

                }

                new AdRequest.Builder().build();


            }
        });


        adsButton = findViewById(R.id.botaoads);
        // Stays hidden until a rewarded ad has loaded and no reward was earned today.
        adsButton.setVisibility(View.INVISIBLE);

        // One request for every permission the app uses; the results arrive in
        // onRequestPermissionsResult under request code 0.
        requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CALL_PHONE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES}, 0);

        // Must exist before loadRewardedAd, which passes it to RewardedAd.load.
        adRequest = new AdRequest.Builder().build();

        loadRewardedAd();
        // The permission request above is asynchronous. The import therefore runs here only if the
        // permission was granted earlier, or from Android 13 (API 33) on, which never grants it and
        // whose app folder needs none; otherwise onRequestPermissionsResult runs it when the
        // grant arrives.
        if (firstAccess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadSavedPhotos();
            }
            Bundle studyValue = new Bundle();
            studyValue.putString("PrimeiroAcesso", "1");
            // Logged on every launch while "primeiroAcesso" is still true in preferences.
            analytics.logEvent("primeiraVez", studyValue);
        }
        // Checked once per onCreate; onResume does not repeat it, so installing or removing
        // WhatsApp is only seen when the activity is created again.
        checkWhatsAppInstalled();



    }

    /**
     * Walks permissions and grantResults in parallel; only a granted WRITE_EXTERNAL_STORAGE while
     * firstAccess is true triggers the photo import and a pager refresh. Grants of READ_CONTACTS
     * or CALL_PHONE do not resume the action that asked for them. An empty grantResults, as when
     * the request is interrupted, skips the loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if ((grantResults.length > 0)) {

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED && firstAccess) {
                    loadSavedPhotos();
                    Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();
                }

            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Recomputes adsShownToday from "control" each time the activity returns, e.g. after a reward.
     * It only hides the button; showing it is left to onRewardedAdLoaded, so once the day changes
     * the button stays hidden until another ad loads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Calendar c = Calendar.getInstance();
        int mday = c.get(Calendar.DAY_OF_MONTH);
        int mmonth = c.get(Calendar.MONTH);
        int myear = c.get(Calendar.YEAR);
        String fecha = String.valueOf(mday) + mmonth + myear;
        // Refreshes the static prefs handle before the read through Main.prefs below.
        prefs = getSharedPreferences("cat.dat", MODE_PRIVATE);
        adsShownToday = fecha.equals(Main.prefs.getString("control", "0000"));
        ImageView adsButton = findViewById(R.id.botaoads);
        if (adsShownToday) {
            adsButton.setVisibility(View.INVISIBLE);
        }

    }


}
