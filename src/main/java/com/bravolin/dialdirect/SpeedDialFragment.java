/*
 * Shows a grid of nine speed-dial slots, bound to slots 10 to 18 in the static contact fields of
 * Main, and lets the user call a filled slot, fill an empty one, or edit a filled one.
 * onCreateView inflates the layout, loads an ad unless Main.adsShownToday is set, applies the
 * colors saved in the "cor.dat" preferences, binds every slot view and attaches tap and long-press
 * listeners. It then calls refreshSlots, which reloads the contacts and hands each slot to
 * setupSlot to pick a photo and play the entrance animations. The listeners talk to the host
 * activity through shared static state (Main.selectedIndex, Main.callMode,
 * Main.selectedWhatsAppId), which they set before calling Main's startCall, saveSelectedIndex or
 * showEditDialog. All view fields must be assigned before refreshSlots runs, because setupSlot
 * uses them directly.
 */
package com.bravolin.dialdirect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Views are grouped by kind, one field per slot, and the digit k in a field name always pairs with
 * Main slot 9 + k: slotCard1 with slot 10, slotCard9 with slot 18.
 */
public class SpeedDialFragment extends Fragment {

    /**
     * Holds the banner view so onCreateView can either load a request into it or hide it.
     */
    private AdView adView;
    /**
     * Tappable container of each slot; setupSlot strips its elevation and background, and it
     * carries both listeners.
     */
    CardView slotCard1, slotCard2, slotCard3, slotCard4, slotCard5, slotCard6, slotCard7, slotCard8, slotCard9;
    TextView nameLabel1, nameLabel2, nameLabel3, nameLabel4, nameLabel5, nameLabel6, nameLabel7, nameLabel8, nameLabel9;
    ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9;
    /**
     * Badge shown after the zoom animation when the slot's mode is "Y"; it stays GONE for any
     * other mode.
     */
    ImageView phoneIcon1, phoneIcon2, phoneIcon3, phoneIcon4, phoneIcon5, phoneIcon6, phoneIcon7, phoneIcon8, phoneIcon9;
    /**
     * Badge shown after the zoom animation when the slot's mode is "W"; it stays GONE for any
     * other mode.
     */
    ImageView cameraIcon1, cameraIcon2, cameraIcon3, cameraIcon4, cameraIcon5, cameraIcon6, cameraIcon7, cameraIcon8, cameraIcon9;

    /**
     * Opens the contact-picking screen only when READ_CONTACTS is already granted, and its result
     * comes back with request code 5. Otherwise it shows a toast and asks for four permissions at
     * once under request code 0, and in that branch the given intent is not started, so the tap
     * that led here does not open the picker.
     */
    void startContactPicker(Intent intent) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, 5);
        } else {
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Redraws all nine slots from the current contact data. Each slot's photo path is built from
     * its index, so slot 13 looks for Main.photoDir + "/foto13.jpg".
     */
    void refreshSlots() {
        // Runs first so every Main.contactNameXX and Main.contactModeXX read below holds freshly
        // loaded values.
        Main.loadContacts();
        setupSlot(10, Main.contactName10, nameLabel1, Main.contactMode10, phoneIcon1, cameraIcon1, photo1, slotCard1, Main.photoDir + "/foto10.jpg");
        setupSlot(11, Main.contactName11, nameLabel2, Main.contactMode11, phoneIcon2, cameraIcon2, photo2, slotCard2, Main.photoDir + "/foto11.jpg");
        setupSlot(12, Main.contactName12, nameLabel3, Main.contactMode12, phoneIcon3, cameraIcon3, photo3, slotCard3, Main.photoDir + "/foto12.jpg");
        setupSlot(13, Main.contactName13, nameLabel4, Main.contactMode13, phoneIcon4, cameraIcon4, photo4, slotCard4, Main.photoDir + "/foto13.jpg");
        setupSlot(14, Main.contactName14, nameLabel5, Main.contactMode14, phoneIcon5, cameraIcon5, photo5, slotCard5, Main.photoDir + "/foto14.jpg");
        setupSlot(15, Main.contactName15, nameLabel6, Main.contactMode15, phoneIcon6, cameraIcon6, photo6, slotCard6, Main.photoDir + "/foto15.jpg");
        setupSlot(16, Main.contactName16, nameLabel7, Main.contactMode16, phoneIcon7, cameraIcon7, photo7, slotCard7, Main.photoDir + "/foto16.jpg");
        setupSlot(17, Main.contactName17, nameLabel8, Main.contactMode17, phoneIcon8, cameraIcon8, photo8, slotCard8, Main.photoDir + "/foto17.jpg");
        setupSlot(18, Main.contactName18, nameLabel9, Main.contactMode18, phoneIcon9, cameraIcon9, photo9, slotCard9, Main.photoDir + "/foto18.jpg");
    }

    /**
     * Resets a slot to a plain look, picks its image, then animates it. The image is chosen in
     * order: the photo file if it exists, otherwise the empty-slot drawable when name is "",
     * otherwise the drawable for a named contact without a photo. For example, a non-empty name
     * with no file at photoPath gets contato2. The badge depends on contactMode, read when the
     * zoom ends: "Y" shows phoneIcon, "W" shows cameraIcon, and anything else shows neither.
     * Because equals is called on them, name and contactMode must not be null.
     */
    void setupSlot(final int index, String name, TextView label, final String contactMode, final ImageView phoneIcon, final ImageView cameraIcon, ImageView photo, CardView card, String photoPath) {
        if (name.equals("")) {
            label.setText("");
        } else {
            label.setText(name);
        }
        // Both badges are hidden first, so a slot redrawn by a later refreshSlots does not keep an
        // old badge before its new mode is applied.
        phoneIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The "#00" alpha makes the label and card backgrounds fully transparent, so the fragment
        // background shows through.
        label.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        card.setCardElevation(0);
        card.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));

        // An existing photo file takes priority over both placeholders. Disk and memory caching
        // are turned off, so an image rewritten under the same path is read again instead of
        // coming from the cache.
        if (Main.fileExists(photoPath)) {
            com.bumptech.glide.Glide.with(this)
                    .load(photoPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleCrop())
                    .into(photo);
        } else if (name.equals("")) {
            // Empty slot with no photo file: the placeholder that invites the user to add a
            // contact.
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.contato)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleCrop())
                    .into(photo);
        } else {
            // Named contact with no photo file.
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.contato2)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleCrop())
                    .into(photo);
        }

        // The label fades while the photo zooms. The badges are tied only to the zoom, through the
        // listener below.
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fad_in);
        label.startAnimation(fadeIn);
        Animation zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photo.startAnimation(zoomAnimation);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Runs once the zoom has finished, so a badge never appears over a photo that is still
            // growing.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Show the call-type badge once the photo has zoomed in
                if (contactMode.equals("Y")) {
                    phoneIcon.setVisibility(View.VISIBLE);
                }
                if (contactMode.equals("W")) {
                    cameraIcon.setVisibility(View.VISIBLE);
                }
                // Raising both badges keeps them drawn above the photo in their shared parent,
                // whichever one is visible.
                phoneIcon.bringToFront();
                cameraIcon.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets up the ad, colors, view fields and listeners, then fills the slots. refreshSlots must
     * stay last, because it reads every field assigned above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout2, container, false);

        // AdMob
        adView = view.findViewById(R.id.adView);
        // Once ads are flagged as shown today, no request is made and the banner takes no space.
        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Color preferences: "cor1" is the background color and "cor2" is the name text color.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);

        int fundoColor = sharedPref.getInt("cor1", 0);
        // 0 is the default and means no saved color, so the layout's own background stays. A
        // stored value of 0 is treated the same as no value.
        if (fundoColor != 0) {
            view.findViewById(R.id.fundao).setBackgroundColor(fundoColor);
        }

        // Defaults to black. The color is applied below only when it differs from black, so a
        // stored black also leaves the layout's text color unchanged.
        int textColor = sharedPref.getInt("cor2", Color.BLACK);

        // Label ids nomeB1 to nomeB9 map in order to nameLabel1 to nameLabel9, and so to slots 10
        // to 18.
        nameLabel1 = view.findViewById(R.id.nomeB1);
        nameLabel2 = view.findViewById(R.id.nomeB2);
        nameLabel3 = view.findViewById(R.id.nomeB3);
        nameLabel4 = view.findViewById(R.id.nomeB4);
        nameLabel5 = view.findViewById(R.id.nomeB5);
        nameLabel6 = view.findViewById(R.id.nomeB6);
        nameLabel7 = view.findViewById(R.id.nomeB7);
        nameLabel8 = view.findViewById(R.id.nomeB8);
        nameLabel9 = view.findViewById(R.id.nomeB9);

        if (textColor != Color.BLACK) {
            nameLabel1.setTextColor(textColor);
            nameLabel2.setTextColor(textColor);
            nameLabel3.setTextColor(textColor);
            nameLabel4.setTextColor(textColor);
            nameLabel5.setTextColor(textColor);
            nameLabel6.setTextColor(textColor);
            nameLabel7.setTextColor(textColor);
            nameLabel8.setTextColor(textColor);
            nameLabel9.setTextColor(textColor);
        }

        // Card ids b1 to b9 map in order to slotCard1 to slotCard9.
        slotCard1 = view.findViewById(R.id.b1);
        slotCard2 = view.findViewById(R.id.b2);
        slotCard3 = view.findViewById(R.id.b3);
        slotCard4 = view.findViewById(R.id.b4);
        slotCard5 = view.findViewById(R.id.b5);
        slotCard6 = view.findViewById(R.id.b6);
        slotCard7 = view.findViewById(R.id.b7);
        slotCard8 = view.findViewById(R.id.b8);
        slotCard9 = view.findViewById(R.id.b9);

        // Photo ids imageB1 to imageB9 map in order to photo1 to photo9.
        photo1 = view.findViewById(R.id.imageB1);
        photo2 = view.findViewById(R.id.imageB2);
        photo3 = view.findViewById(R.id.imageB3);
        photo4 = view.findViewById(R.id.imageB4);
        photo5 = view.findViewById(R.id.imageB5);
        photo6 = view.findViewById(R.id.imageB6);
        photo7 = view.findViewById(R.id.imageB7);
        photo8 = view.findViewById(R.id.imageB8);
        photo9 = view.findViewById(R.id.imageB9);

        // Ids tel1 to tel9 feed the "Y" badges.
        phoneIcon1 = view.findViewById(R.id.tel1);
        phoneIcon2 = view.findViewById(R.id.tel2);
        phoneIcon3 = view.findViewById(R.id.tel3);
        phoneIcon4 = view.findViewById(R.id.tel4);
        phoneIcon5 = view.findViewById(R.id.tel5);
        phoneIcon6 = view.findViewById(R.id.tel6);
        phoneIcon7 = view.findViewById(R.id.tel7);
        phoneIcon8 = view.findViewById(R.id.tel8);
        phoneIcon9 = view.findViewById(R.id.tel9);

        // Ids cam1 to cam9 feed the "W" badges.
        cameraIcon1 = view.findViewById(R.id.cam1);
        cameraIcon2 = view.findViewById(R.id.cam2);
        cameraIcon3 = view.findViewById(R.id.cam3);
        cameraIcon4 = view.findViewById(R.id.cam4);
        cameraIcon5 = view.findViewById(R.id.cam5);
        cameraIcon6 = view.findViewById(R.id.cam6);
        cameraIcon7 = view.findViewById(R.id.cam7);
        cameraIcon8 = view.findViewById(R.id.cam8);
        cameraIcon9 = view.findViewById(R.id.cam9);

        // Button click listeners
        slotCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 10;
                // Filled slot: its mode and WhatsApp id are copied into Main's shared fields
                // before startCall, so the call uses this slot's values.
                if (!Main.contactName10.equals("")) {
                    Main.callMode = Main.contactMode10;
                    Main.selectedWhatsAppId = Main.contactWhatsapp10;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 11;
                if (!Main.contactName11.equals("")) {
                    Main.callMode = Main.contactMode11;
                    Main.selectedWhatsAppId = Main.contactWhatsapp11;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 12;
                if (!Main.contactName12.equals("")) {
                    Main.callMode = Main.contactMode12;
                    Main.selectedWhatsAppId = Main.contactWhatsapp12;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 13;
                if (!Main.contactName13.equals("")) {
                    Main.callMode = Main.contactMode13;
                    Main.selectedWhatsAppId = Main.contactWhatsapp13;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 14;
                if (!Main.contactName14.equals("")) {
                    Main.callMode = Main.contactMode14;
                    Main.selectedWhatsAppId = Main.contactWhatsapp14;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 15;
                if (!Main.contactName15.equals("")) {
                    Main.callMode = Main.contactMode15;
                    Main.selectedWhatsAppId = Main.contactWhatsapp15;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 16;
                if (!Main.contactName16.equals("")) {
                    Main.callMode = Main.contactMode16;
                    Main.selectedWhatsAppId = Main.contactWhatsapp16;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        slotCard8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 17;
                if (!Main.contactName17.equals("")) {
                    Main.callMode = Main.contactMode17;
                    Main.selectedWhatsAppId = Main.contactWhatsapp17;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        // Last slot of the grid: card 9, Main slot 18.
        slotCard9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 18;
                if (!Main.contactName18.equals("")) {
                    Main.callMode = Main.contactMode18;
                    Main.selectedWhatsAppId = Main.contactWhatsapp18;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Long click listeners
        slotCard1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before saveSelectedIndex, which runs with this slot already selected.
                Main.selectedIndex = 10;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName10.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 11;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName11.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 12;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName12.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 13;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName13.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 14;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName14.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 15;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName15.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 16;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName16.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 17;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName17.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        slotCard9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same as the other long-press listeners, for Main slot 18.
                Main.selectedIndex = 18;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName18.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Populate slots with saved contacts
        refreshSlots();

        // The inflated view is returned with the slots filled and the animations started.
        return view;
    }
}
