/*
 * Fills nine contact slots from static fields on Main and lets the user call, add or edit a
 * contact by touching a slot. onCreateView inflates the layout, loads or hides a banner ad,
 * applies saved colors, binds every slot's views to numbered fields and attaches tap and
 * long-press handlers, then calls bindAllSlots. Each handler first writes its slot number to
 * Main.selectedIndex, so the Main methods it calls next run after that shared index already names
 * the touched slot. bindAllSlots calls Main.loadContacts and passes each slot's name, mode and
 * photo path to bindSlot, which draws the slot and reveals a phone or camera icon once the photo's
 * zoom animation ends.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;

/**
 * Keeps each slot's views in fields numbered 1 to 9, and the same digit picks the matching
 * Main.contactNameN, contactModeN, contactWhatsappN and fotoN.jpg, so slot numbering must stay
 * consistent across all of them.
 */
public class ContactGridFragment3 extends Fragment {

    // UI components for contact cells
    TextView label1, label2, label3, label4, label5, label6, label7, label8, label9;
    /**
     * Cards are the touch targets for each slot; bindSlot makes them transparent and flat.
     */
    CardView card1, card2, card3, card4, card5, card6, card7, card8, card9;
    /**
     * Photo views receive either the saved photo file or a default drawable through Glide in
     * bindSlot.
     */
    ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9;
    /**
     * Phone icons start hidden on every bind and are shown only when the slot's mode is "Y", after
     * the photo animation finishes.
     */
    ImageView phone1, phone2, phone3, phone4, phone5, phone6, phone7, phone8, phone9;
    /**
     * Camera icons follow the same rule as the phone icons but for mode "W".
     */
    ImageView camera1, camera2, camera3, camera4, camera5, camera6, camera7, camera8, camera9;

    /**
     * Looked up once per view creation; it either gets an ad request or is set to GONE.
     */
    private AdView adView;

    /**
     * Click handlers cast the results of requireActivity() and getActivity() to Main. These must return a Main instance,
     * or the tap throws ClassCastException.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the nine-slot layout
        View view = inflater.inflate(R.layout.layout4, container, false);

        // Load the banner ad unless ads are turned off
        adView = view.findViewById(R.id.adView);
        // The flag is read only when the view is created, so changing Main.adsShownToday later
        // does not hide or load an ad on a view that already exists; GONE also removes the ad's
        // space from the layout.
        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Apply saved background and text colors
        SharedPreferences colorPrefs = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        // A stored value of exactly 0 is handled the same as a missing key, so the layout's own
        // background is kept in both cases.
        int bgColor = colorPrefs.getInt("cor1", 0);
        if (bgColor != 0) {
            ConstraintLayout background = view.findViewById(R.id.fundao);
            background.setBackgroundColor(bgColor);
        }
        // The default is Color.BLACK, so a missing key and a saved black both skip the recoloring
        // below.
        int textColor = colorPrefs.getInt("cor2", Color.BLACK);

        // Bind all 9 contact cells
        label1 = view.findViewById(R.id.nomeB1);
        label2 = view.findViewById(R.id.nomeB2);
        label3 = view.findViewById(R.id.nomeB3);
        label4 = view.findViewById(R.id.nomeB4);
        label5 = view.findViewById(R.id.nomeB5);
        label6 = view.findViewById(R.id.nomeB6);
        label7 = view.findViewById(R.id.nomeB7);
        label8 = view.findViewById(R.id.nomeB8);
        label9 = view.findViewById(R.id.nomeB9);
        // A saved color equal to opaque black leaves the labels at their layout text color. For
        // example, saving Color.BLACK changes nothing, while 0xFF000001 is applied.
        if (textColor != Color.BLACK) {
            label1.setTextColor(textColor); label2.setTextColor(textColor); label3.setTextColor(textColor);
            label4.setTextColor(textColor); label5.setTextColor(textColor); label6.setTextColor(textColor);
            label7.setTextColor(textColor); label8.setTextColor(textColor); label9.setTextColor(textColor);
        }

        // Each field is matched to the view whose ID carries the same digit; findViewById returns
        // null for an ID not in this layout, and the listener and bindSlot calls below would then
        // throw NullPointerException.
        card1 = view.findViewById(R.id.b1); card2 = view.findViewById(R.id.b2); card3 = view.findViewById(R.id.b3);
        card4 = view.findViewById(R.id.b4); card5 = view.findViewById(R.id.b5); card6 = view.findViewById(R.id.b6);
        card7 = view.findViewById(R.id.b7); card8 = view.findViewById(R.id.b8); card9 = view.findViewById(R.id.b9);

        photo1 = view.findViewById(R.id.imageB1); photo2 = view.findViewById(R.id.imageB2); photo3 = view.findViewById(R.id.imageB3);
        photo4 = view.findViewById(R.id.imageB4); photo5 = view.findViewById(R.id.imageB5); photo6 = view.findViewById(R.id.imageB6);
        photo7 = view.findViewById(R.id.imageB7); photo8 = view.findViewById(R.id.imageB8); photo9 = view.findViewById(R.id.imageB9);

        phone1 = view.findViewById(R.id.tel1); phone2 = view.findViewById(R.id.tel2); phone3 = view.findViewById(R.id.tel3);
        phone4 = view.findViewById(R.id.tel4); phone5 = view.findViewById(R.id.tel5); phone6 = view.findViewById(R.id.tel6);
        phone7 = view.findViewById(R.id.tel7); phone8 = view.findViewById(R.id.tel8); phone9 = view.findViewById(R.id.tel9);

        camera1 = view.findViewById(R.id.cam1); camera2 = view.findViewById(R.id.cam2); camera3 = view.findViewById(R.id.cam3);
        camera4 = view.findViewById(R.id.cam4); camera5 = view.findViewById(R.id.cam5); camera6 = view.findViewById(R.id.cam6);
        camera7 = view.findViewById(R.id.cam7); camera8 = view.findViewById(R.id.cam8); camera9 = view.findViewById(R.id.cam9);

        // Tap handlers: tap empty slot -> open contact picker; tap filled slot -> start call
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is written before the branch so that both startCall and the picker
                // path run with this slot already selected.
                Main.selectedIndex = 1;
                // An empty name marks a free slot; the static name must not be null, or equals
                // throws NullPointerException inside the click.
                if (!Main.contactName1.equals("")) {
                    // Mode and WhatsApp id are copied into Main's shared fields first, so they
                    // hold this slot's values, not those of a slot tapped earlier, when startCall
                    // runs.
                    Main.callMode = Main.contactMode1;
                    Main.selectedWhatsAppId = Main.contactWhatsapp1;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    // The Contato activity is launched only through startContactPicker, which may
                    // ask for permissions instead of opening it.
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        // Slots 2 to 9 repeat slot 1's tap handler with only the digit changed, so any change to
        // one handler must be copied to all nine.
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 2;
                if (!Main.contactName2.equals("")) {
                    Main.callMode = Main.contactMode2;
                    Main.selectedWhatsAppId = Main.contactWhatsapp2;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 3;
                if (!Main.contactName3.equals("")) {
                    Main.callMode = Main.contactMode3;
                    Main.selectedWhatsAppId = Main.contactWhatsapp3;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 4;
                if (!Main.contactName4.equals("")) {
                    Main.callMode = Main.contactMode4;
                    Main.selectedWhatsAppId = Main.contactWhatsapp4;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 5;
                if (!Main.contactName5.equals("")) {
                    Main.callMode = Main.contactMode5;
                    Main.selectedWhatsAppId = Main.contactWhatsapp5;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 6;
                if (!Main.contactName6.equals("")) {
                    Main.callMode = Main.contactMode6;
                    Main.selectedWhatsAppId = Main.contactWhatsapp6;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 7;
                if (!Main.contactName7.equals("")) {
                    Main.callMode = Main.contactMode7;
                    Main.selectedWhatsAppId = Main.contactWhatsapp7;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 8;
                if (!Main.contactName8.equals("")) {
                    Main.callMode = Main.contactMode8;
                    Main.selectedWhatsAppId = Main.contactWhatsapp8;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        card9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 9;
                if (!Main.contactName9.equals("")) {
                    Main.callMode = Main.contactMode9;
                    Main.selectedWhatsAppId = Main.contactWhatsapp9;
                    ((Main) requireActivity()).startCall();
                } else {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });
        // Long-press on a filled slot opens the edit dialog
        card1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike a tap, a long press saves the index even for an empty slot, but opens the
                // edit dialog only when the slot has a name.
                Main.selectedIndex = 1;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName1.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                // Returning true consumes the long press, so the card's click listener does not
                // also fire and start a call or the picker.
                return true;
            }
        });
        // Slots 2 to 9 repeat slot 1's long-press handler with only the digit changed.
        card2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 2;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName2.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 3;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName3.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 4;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName4.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 5;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName5.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 6;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName6.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 7;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName7.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 8;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName8.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });
        card9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 9;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName9.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Runs after every view field is assigned and every listener attached, since bindSlot
        // reads all nine groups of fields.
        bindAllSlots();

        return view;
    }

    // Launches the contact picker if contacts access is granted, otherwise asks for the permissions
    void startContactPicker(Intent intent) {
        // The picker starts only when READ_CONTACTS is granted; request code 5 tags the result of
        // the Contato activity.
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, 5);
        } else {
            // Without the permission, the user sees a toast and a request for four permissions
            // under request code 0; this method does not launch the picker afterwards.
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    // Reloads the contact data and binds it to all 9 slots
    void bindAllSlots() {
        // Main.loadContacts runs before any contactNameN or contactModeN is read below, so each
        // bindSlot call gets the values present after it returns.
        Main.loadContacts();
        // The photo path for slot N is Main.photoDir plus "/fotoN.jpg"; for example, slot 3 uses
        // photoDir + "/foto3.jpg".
        bindSlot(1, Main.contactName1, label1, Main.contactMode1, phone1, camera1, photo1, card1, Main.photoDir + "/foto1.jpg");
        bindSlot(2, Main.contactName2, label2, Main.contactMode2, phone2, camera2, photo2, card2, Main.photoDir + "/foto2.jpg");
        bindSlot(3, Main.contactName3, label3, Main.contactMode3, phone3, camera3, photo3, card3, Main.photoDir + "/foto3.jpg");
        bindSlot(4, Main.contactName4, label4, Main.contactMode4, phone4, camera4, photo4, card4, Main.photoDir + "/foto4.jpg");
        bindSlot(5, Main.contactName5, label5, Main.contactMode5, phone5, camera5, photo5, card5, Main.photoDir + "/foto5.jpg");
        bindSlot(6, Main.contactName6, label6, Main.contactMode6, phone6, camera6, photo6, card6, Main.photoDir + "/foto6.jpg");
        bindSlot(7, Main.contactName7, label7, Main.contactMode7, phone7, camera7, photo7, card7, Main.photoDir + "/foto7.jpg");
        bindSlot(8, Main.contactName8, label8, Main.contactMode8, phone8, camera8, photo8, card8, Main.photoDir + "/foto8.jpg");
        bindSlot(9, Main.contactName9, label9, Main.contactMode9, phone9, camera9, photo9, card9, Main.photoDir + "/foto9.jpg");
    }

    // Renders one contact slot (name, avatar, call/video icon) and plays a zoom-in animation
    void bindSlot(int index, final String name, TextView labelView, final String mode, final ImageView phoneIcon,
                  final ImageView cameraIcon, final ImageView photoView, CardView cardView, String photoPath) {
        // The name must not be null; an empty name leaves the label blank so a slot cleared since
        // the last bind shows no old text.
        if (name.equals("")) {
            labelView.setText("");
        } else {
            labelView.setText(name);
        }
        // Both icons are hidden before the animation and shown only in onAnimationEnd, so a rebind
        // never leaves the icon of a previous mode visible.
        phoneIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The alpha byte of #00FFFFFF is 00, so label and card backgrounds are fully transparent
        // and the fragment background shows through.
        labelView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        // Zero elevation removes the card's shadow so the transparent card does not show an
        // outline.
        cardView.setCardElevation(0f);
        cardView.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));
        // Load the saved photo if present, otherwise show the default avatar
        if (Main.fileExists(photoPath)) {
            // Disk and memory caching are both off, so a photo replaced at the same path is read
            // again on every bind instead of showing an older cached image.
            Glide.with(this).load(photoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photoView);
        } else {
            // With no photo file, an empty slot gets the contato drawable and a filled slot gets
            // contato2, so the default image alone tells the two apart.
            if (name.equals("")) {
                Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photoView);
            } else {
                Glide.with(this).load(R.drawable.contato2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photoView);
            }
        }
        // Fade-in for label and zoom-in for photo
        labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fad_in));
        // Every bind restarts both animations, so calling bindAllSlots again replays the fade-in
        // and zoom-in on all nine slots.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photoView.startAnimation(animation);
        // mode, phoneIcon and cameraIcon are final parameters so this listener can capture them
        // for use when the animation ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Mode "Y" shows the phone icon and mode "W" the camera icon; any other value,
            // including an empty string, leaves both hidden, and mode must not be null.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Show the correct call/video icon based on contact mode
                if (mode.equals("Y")) {
                    phoneIcon.setVisibility(View.VISIBLE);
                }
                if (mode.equals("W")) {
                    cameraIcon.setVisibility(View.VISIBLE);
                }
                // bringToFront raises each icon above its sibling views so it is drawn over the
                // photo.
                phoneIcon.bringToFront();
                cameraIcon.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
