/*
 * Shows a grid of nine speed-dial slots, each made of a card, a photo, a name label and two badge
 * icons, backed by static contact fields in Main under indices 10 to 18. onCreateView inflates the
 * layout and loads a banner ad unless Main.adsShownToday is set. It applies colors saved in the
 * "cor.dat" preferences, looks up every slot view and attaches tap and long-press listeners, then
 * calls bindAllSlots to fill the slots from Main. A tap on a filled slot copies that slot's mode
 * and WhatsApp id into Main's shared statics and calls startCall; a tap on an empty slot saves the
 * index and opens the Contato picker through startContactPicker. A slot counts as empty when its
 * Main.contactName field equals "".
 */
package com.bravolin.dialdirect;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;

/**
 * Screen slot N (1 to 9) always maps to Main index N + 9, so card1, photo1, name1, phone1 and
 * camera1 belong to index 10, and card9 and its views to index 18.
 */
public class SpeedDialFragment2 extends Fragment {
    /**
     * The banner ad is loaded only when Main.adsShownToday is false, and is set to GONE otherwise.
     */
    private AdView bannerAd;
    /**
     * The cards are the tap and long-press targets; bindSlot makes each one flat and transparent.
     */
    CardView card1,  card2, card3, card4, card5, card6, card7, card8, card9;
    ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9;
    TextView name1, name2, name3, name4, name5, name6, name7, name8, name9;
    /**
     * bindSlot hides the phone badges on every bind, and they reappear after the zoom animation
     * only when the slot's mode is "Y".
     */
    ImageView phone1, phone2, phone3, phone4, phone5, phone6, phone7, phone8, phone9;
    /**
     * The camera badges follow the same cycle, reappearing only for mode "W".
     */
    ImageView camera1, camera2, camera3, camera4, camera5, camera6, camera7, camera8, camera9;

    /**
     * Launches the picker with request code 5 only when READ_CONTACTS is already granted;
     * otherwise it shows a toast and asks for permissions, and nothing in this method retries the
     * launch afterwards, so the user has to tap the slot again.
     */
    void startContactPicker(Intent intent) {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, 5);
        }
        else {
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            // One prompt asks for the calling and storage permissions along with READ_CONTACTS,
            // all under request code 0.
            String[] permissions = { android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, 0);
        }
    }

    /**
     * Refreshes all nine slots in screen order; each photo path is built from the slot index, e.g.
     * the third card uses index 12 and loads Main.photoDir + "/foto12.jpg".
     */
    void bindAllSlots() {
        // This reload has to come first, because the bindSlot calls below read Main.contactName1x
        // and Main.contactMode1x as they stand when the call is made.
        Main.loadContacts();
        bindSlot( 10, Main.contactName10, name1, Main.contactMode10, phone1, camera1, photo1, card1, Main.photoDir + "/foto10.jpg");
        bindSlot( 11, Main.contactName11, name2, Main.contactMode11, phone2, camera2, photo2, card2, Main.photoDir + "/foto11.jpg");
        bindSlot( 12, Main.contactName12, name3, Main.contactMode12, phone3, camera3, photo3, card3, Main.photoDir + "/foto12.jpg");
        bindSlot( 13, Main.contactName13, name4, Main.contactMode13, phone4, camera4, photo4, card4, Main.photoDir + "/foto13.jpg");
        bindSlot( 14, Main.contactName14, name5, Main.contactMode14, phone5, camera5, photo5, card5, Main.photoDir + "/foto14.jpg");
        bindSlot( 15, Main.contactName15, name6, Main.contactMode15, phone6, camera6, photo6, card6, Main.photoDir + "/foto15.jpg");
        bindSlot( 16, Main.contactName16, name7, Main.contactMode16, phone7, camera7, photo7, card7, Main.photoDir + "/foto16.jpg");
        bindSlot( 17, Main.contactName17, name8, Main.contactMode17, phone8, camera8, photo8, card8, Main.photoDir + "/foto17.jpg");
        bindSlot( 18, Main.contactName18, name9, Main.contactMode18, phone9, camera9, photo9, card9, Main.photoDir + "/foto18.jpg");
    }

    /**
     * Resets one slot's look and then redraws it. It sets the label, hides both badges, styles the
     * card as transparent, loads the photo, starts the entrance animations, and shows the badge
     * that matches mode once the photo's zoom finishes. The slot parameter is not read in this
     * body.
     */
    void bindSlot(int slot, String name, TextView nameLabel, String mode, ImageView fone, ImageView cam, ImageView foto, CardView card, String photoPath) {
        // An empty name clears any label text left from an earlier bind instead of keeping it.
        if (name.equals("")) {
            nameLabel.setText("");
        } else {
            nameLabel.setText(name);
        }

        // Hiding both badges first means that rebinding a slot whose mode has changed drops the
        // old badge, and that a badge never shows before the zoom ends.
        fone.setVisibility(View.GONE);
        cam.setVisibility(View.GONE);
        foto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // "#00FFFFFF" has alpha 00, so the label and then the card become fully transparent and
        // the layout's background, possibly the saved cor1, shows through.
        nameLabel.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        card.setCardElevation(0);
        // The Glide chain that follows loads the saved photo file when Main.fileExists finds it;
        // otherwise it loads the contato drawable for an empty slot and contato2 for a filled one.
        // Disk and memory caching are both turned off so that a new image written to the same
        // fotoNN.jpg path shows up instead of a cached copy.
        card.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));

        (Main.fileExists(photoPath) ? Glide.with(this).load(photoPath) : name.equals("") ? Glide.with(this).load(R.drawable.contato) : Glide.with(this).load(R.drawable.contato2))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(foto);

        // The fade on the label and the zoom on the photo both restart on every bind, so each
        // refresh replays the entrance effect.
        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fad_in);
        nameLabel.startAnimation(fadeIn);

        final Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        foto.startAnimation(zoomIn);

        // The listener is registered just after startAnimation, but the animation only moves
        // forward on later frames, so onAnimationEnd still reaches it.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) {
                    // "Y" shows the phone badge, "W" the camera badge
                    if (mode.equals("Y")) fone.setVisibility(View.VISIBLE);
                    if (mode.equals("W")) cam.setVisibility(View.VISIBLE);
                    // Any mode other than "Y" or "W" leaves both badges gone; both are raised
                    // above the photo whatever the mode, so a visible badge is drawn on top of the
                    // image.
                    fone.bringToFront();
                    cam.bringToFront();
                }
                @Override public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * The order of steps matters: every slot field is assigned before the listeners and
     * bindAllSlots use it, and bindAllSlots runs last.
     */
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout5, container, false);

        // The ad view is fetched in every case, because the else branch still needs it in order to
        // hide it.
        bannerAd = view.findViewById(R.id.adView);
        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }
        else bannerAd.setVisibility(View.GONE);

        // "cor1" colors the background and "cor2" colors the name text. Each default is chosen so
        // that having no saved value leaves the layout's own styling in place.
        SharedPreferences prefs = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        int cor1 = prefs.getInt("cor1", Color.TRANSPARENT);
        // Color.TRANSPARENT is 0, so this test passes only for a saved non-zero color; a saved
        // fully transparent color (0) behaves the same as having none.
        if (cor1 != 0) {
            ConstraintLayout fundao = view.findViewById(R.id.fundao);
            fundao.setBackgroundColor(cor1);
        }

        // Black serves both as the default and as the "no change" marker, so a saved black leaves
        // the layout's own text color in place.
        int cor2 = prefs.getInt("cor2", Color.BLACK);
        // The labels are looked up here, ahead of the other views, because the coloring block
        // below needs them.
        name1 = view.findViewById(R.id.nomeB1);
        name2 = view.findViewById(R.id.nomeB2);
        name3 = view.findViewById(R.id.nomeB3);
        name4 = view.findViewById(R.id.nomeB4);
        name5 = view.findViewById(R.id.nomeB5);
        name6 = view.findViewById(R.id.nomeB6);
        name7 = view.findViewById(R.id.nomeB7);
        name8 = view.findViewById(R.id.nomeB8);
        name9 = view.findViewById(R.id.nomeB9);
        // Each of the nine labels gets the same color; no label keeps its own.
        if (cor2 != Color.BLACK) {
            name1.setTextColor(cor2);
            name2.setTextColor(cor2);
            name3.setTextColor(cor2);
            name4.setTextColor(cor2);
            name5.setTextColor(cor2);
            name6.setTextColor(cor2);
            name7.setTextColor(cor2);
            name8.setTextColor(cor2);
            name9.setTextColor(cor2);
        }

        // The ids b1 to b9, imageB1 to imageB9, tel1 to tel9 and cam1 to cam9 map in order onto
        // indices 10 to 18.
        card1 = view.findViewById(R.id.b1);
        card2 = view.findViewById(R.id.b2);
        card3 = view.findViewById(R.id.b3);
        card4 = view.findViewById(R.id.b4);
        card5 = view.findViewById(R.id.b5);
        card6 = view.findViewById(R.id.b6);
        card7 = view.findViewById(R.id.b7);
        card8 = view.findViewById(R.id.b8);
        card9 = view.findViewById(R.id.b9);
        photo1 = view.findViewById(R.id.imageB1);
        photo2 = view.findViewById(R.id.imageB2);
        photo3 = view.findViewById(R.id.imageB3);
        photo4 = view.findViewById(R.id.imageB4);
        photo5 = view.findViewById(R.id.imageB5);
        photo6 = view.findViewById(R.id.imageB6);
        photo7 = view.findViewById(R.id.imageB7);
        photo8 = view.findViewById(R.id.imageB8);
        photo9 = view.findViewById(R.id.imageB9);
        phone1 = view.findViewById(R.id.tel1);
        phone2 = view.findViewById(R.id.tel2);
        phone3 = view.findViewById(R.id.tel3);
        phone4 = view.findViewById(R.id.tel4);
        phone5 = view.findViewById(R.id.tel5);
        phone6 = view.findViewById(R.id.tel6);
        phone7 = view.findViewById(R.id.tel7);
        phone8 = view.findViewById(R.id.tel8);
        phone9 = view.findViewById(R.id.tel9);
        camera1 = view.findViewById(R.id.cam1);
        camera2 = view.findViewById(R.id.cam2);
        camera3 = view.findViewById(R.id.cam3);
        camera4 = view.findViewById(R.id.cam4);
        camera5 = view.findViewById(R.id.cam5);
        camera6 = view.findViewById(R.id.cam6);
        camera7 = view.findViewById(R.id.cam7);
        camera8 = view.findViewById(R.id.cam8);
        camera9 = view.findViewById(R.id.cam9);

        // selectedIndex is set before either branch, so startCall and the picker flow both see
        // which slot was tapped. A filled slot copies its mode and WhatsApp id into Main.callMode
        // and Main.selectedWhatsAppId before the call. An empty slot persists the index through
        // saveSelectedIndex before the picker opens.
        card1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 10;
                if (!Main.contactName10.equals("")) {
                    Main.callMode = Main.contactMode10;
                    Main.selectedWhatsAppId = Main.contactWhatsapp10;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Same flow as the first card, for index 11 and its own Main fields.
        card2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 11;
                if (!Main.contactName11.equals("")) {
                    Main.callMode = Main.contactMode11;
                    Main.selectedWhatsAppId = Main.contactWhatsapp11;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Same flow for index 12; the index written here has to match the contactName12 field
        // tested next.
        card3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 12;
                if (!Main.contactName12.equals("")) {
                    Main.callMode = Main.contactMode12;
                    Main.selectedWhatsAppId = Main.contactWhatsapp12;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        card4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 13;
                if (!Main.contactName13.equals("")) {
                    Main.callMode = Main.contactMode13;
                    Main.selectedWhatsAppId = Main.contactWhatsapp13;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Same flow for index 14.
        card5.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 14;
                if (!Main.contactName14.equals("")) {
                    Main.callMode = Main.contactMode14;
                    Main.selectedWhatsAppId = Main.contactWhatsapp14;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        card6.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 15;
                if (!Main.contactName15.equals("")) {
                    Main.callMode = Main.contactMode15;
                    Main.selectedWhatsAppId = Main.contactWhatsapp15;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Same flow for index 16.
        card7.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 16;
                if (!Main.contactName16.equals("")) {
                    Main.callMode = Main.contactMode16;
                    Main.selectedWhatsAppId = Main.contactWhatsapp16;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        card8.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 17;
                if (!Main.contactName17.equals("")) {
                    Main.callMode = Main.contactMode17;
                    Main.selectedWhatsAppId = Main.contactWhatsapp17;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // Same flow for index 18, the last slot on this screen.
        card9.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Main.selectedIndex = 18;
                if (!Main.contactName18.equals("")) {
                    Main.callMode = Main.contactMode18;
                    Main.selectedWhatsAppId = Main.contactWhatsapp18;
                    ((Main)getActivity()).startCall();
                }
                else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    startContactPicker(intent);
                }
            }
        });

        // A long press saves the index even for an empty slot, but opens the edit dialog only for
        // a filled one. Returning true consumes the gesture, so the tap listener does not also
        // fire and start a call or the picker.
        card1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 10;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName10.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        // Same as the first card, for index 11.
        card2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 11;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName11.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        card3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 12;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName12.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        // Same for index 13.
        card4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 13;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName13.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        card5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 14;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName14.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        card6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 15;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName15.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        // Same for index 16.
        card7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 16;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName16.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        card8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 17;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName17.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        // Same for index 18.
        card9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                Main.selectedIndex = 18;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName18.equals("")) ((Main)getActivity()).showEditDialog();
                return true;
            }
        });

        // bindAllSlots goes last because bindSlot works with every slot field assigned above, and
        // because it loads fresh contact data before the view is returned.
        bindAllSlots();
        return view;
    }
}
