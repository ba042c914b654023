/*
 * Shows nine contact slots, numbered 19 to 27 in Main's shared static fields, as cards with a
 * name, a photo and a phone or camera badge. onCreateView inflates the layout, loads a banner ad
 * only when Main.adsShownToday is false, applies the saved colors, looks up every view, wires a
 * tap and a long-press handler to each card, and finally calls bindAllSlots to fill the cards from
 * Main. A tap on a filled slot copies that slot's mode and WhatsApp id into Main and starts a
 * call. A tap on an empty slot stores the index and opens the Contato picker, but only when
 * contacts permission is granted. A long-press stores the index and opens Main's edit dialog for
 * filled slots.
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
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import android.graphics.drawable.Drawable;

public class ContactGridFragment5 extends Fragment {

    /**
     * Each group of nine fields is ordered by card position: the unsuffixed field serves card 1,
     * and card k shows slot 18 + k. All of them stay null until onCreateView runs its lookups.
     */
    TextView nomeContato, nomeContato2, nomeContato3, nomeContato4, nomeContato5, nomeContato6, nomeContato7, nomeContato8, nomeContato9;
    CardView cardB1, cardB2, cardB3, cardB4, cardB5, cardB6, cardB7, cardB8, cardB9;
    ImageView img, img2, img3, img4, img5, img6, img7, img8, img9;
    /**
     * The phone badges (tel) and camera badges (cam) are hidden on every bind and shown again
     * after the photo's zoom animation, chosen by the slot's mode.
     */
    ImageView tel1, tel2, tel3, tel4, tel5, tel6, tel7, tel8, tel9;
    ImageView cam1, cam2, cam3, cam4, cam5, cam6, cam7, cam8, cam9;
    /**
     * This banner is hidden instead of loaded when Main.adsShownToday is set.
     */
    private AdView mAdView;

    /**
     * Renders one slot from Main's data: label, card styling, photo or placeholder, entry
     * animations and badge. name and mode must be non-null, because equals is called on both.
     */
    void bindSlot(final int slotIndex, final String name, final TextView nameView, final String mode,
                  final ImageView phoneIcon, final ImageView camIcon, final ImageView imgView,
                  final CardView card, final String photoPath) {
        // The text is replaced in both branches, so a slot that was cleared loses its old name
        // when it is bound again.
        if (name.equals("")) {
            nameView.setText("");
        } else {
            nameView.setText(name);
        }

        // Both badges start hidden, so no badge shows during the zoom, and a badge left over from
        // an earlier mode is removed before the new one is chosen.
        phoneIcon.setVisibility(View.GONE);
        camIcon.setVisibility(View.GONE);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The card styling is set again on every bind, so each call gives the card the same look
        // whatever it showed before.
        card.setCardBackgroundColor(Color.parseColor("#def2f8"));
        card.setCardElevation(7);
        nameView.setBackgroundColor(Color.parseColor("#0A163842"));

        // Saved photo if present, otherwise the empty or filled placeholder
        RequestBuilder<Drawable> request;
        // Worked case: slot 21 named "Ana" with no foto21.jpg falls to the third branch and shows
        // contato2. With no name and no file it shows contato. An existing file wins over both
        // placeholders, whatever the name.
        if (Main.fileExists(photoPath)) {
            request = Glide.with(this).load(photoPath);
        } else if (name.equals("")) {
            request = Glide.with(this).load(R.drawable.contato);
        } else {
            request = Glide.with(this).load(R.drawable.contato2);
        }
        // Glide's disk and memory caches are both skipped, so a photo saved again under the same
        // fotoN.jpg path is read fresh and not served from cache.
        request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(imgView);

        // The name fades in while the photo zooms in. Only the zoom's end callback drives the
        // badge.
        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fad_in);
        nameView.startAnimation(fadeIn);
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        imgView.startAnimation(zoomIn);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                // Mode "Y" shows the phone badge and "W" shows the camera badge. Any other value
                // leaves both hidden, and because mode is a single string at most one badge
                // appears.
                if (mode.equals("Y"))
                    phoneIcon.setVisibility(View.VISIBLE);
                if (mode.equals("W"))
                    camIcon.setVisibility(View.VISIBLE);
                // This raises both badges in their parent's drawing order so they sit on top of
                // the photo.
                phoneIcon.bringToFront();
                camIcon.bringToFront();
            }
        });
    }

    /**
     * Refreshes Main's contact data and then binds card k to slot 18 + k. For example, card 5 gets
     * contactName23, contactMode23 and photoDir + "/foto23.jpg". It must run only after
     * onCreateView has assigned every view field, or bindSlot dereferences null.
     */
    void bindAllSlots() {
        // Loading runs first so the contactNameN and contactModeN fields read below hold current
        // values.
        Main.loadContacts();
        bindSlot(19, Main.contactName19, nomeContato, Main.contactMode19, tel1, cam1, img, cardB1, Main.photoDir + "/foto19.jpg");
        bindSlot(20, Main.contactName20, nomeContato2, Main.contactMode20, tel2, cam2, img2, cardB2, Main.photoDir + "/foto20.jpg");
        bindSlot(21, Main.contactName21, nomeContato3, Main.contactMode21, tel3, cam3, img3, cardB3, Main.photoDir + "/foto21.jpg");
        bindSlot(22, Main.contactName22, nomeContato4, Main.contactMode22, tel4, cam4, img4, cardB4, Main.photoDir + "/foto22.jpg");
        bindSlot(23, Main.contactName23, nomeContato5, Main.contactMode23, tel5, cam5, img5, cardB5, Main.photoDir + "/foto23.jpg");
        bindSlot(24, Main.contactName24, nomeContato6, Main.contactMode24, tel6, cam6, img6, cardB6, Main.photoDir + "/foto24.jpg");
        bindSlot(25, Main.contactName25, nomeContato7, Main.contactMode25, tel7, cam7, img7, cardB7, Main.photoDir + "/foto25.jpg");
        bindSlot(26, Main.contactName26, nomeContato8, Main.contactMode26, tel8, cam8, img8, cardB8, Main.photoDir + "/foto26.jpg");
        bindSlot(27, Main.contactName27, nomeContato9, Main.contactMode27, tel9, cam9, img9, cardB9, Main.photoDir + "/foto27.jpg");
    }

    /**
     * Opens the picker only when READ_CONTACTS is granted. Otherwise it asks for permissions and
     * does not open the picker.
     */
    void launchContactPicker(Intent pickerIntent) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The picker's result comes back under request code 5.
            startActivityForResult(pickerIntent, 5);
        } else {
            // Without the permission the user is told to enable it and four permissions are
            // requested under code 0. Nothing here reopens the picker after they are granted, so
            // the user has to tap the card again.
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions(new String[] {
                    Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        View inflatedView = inflater.inflate(R.layout.layout9, container, false);
        mAdView = inflatedView.findViewById(R.id.adView);

        // The ad is requested only when Main's flag is false. When it is true the banner is hidden
        // and never loaded.
        if(!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // "cor1" holds the background color and "cor2" the name text color.
        SharedPreferences colors = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);

        // 0 means "no saved background" here, so a stored value of exactly 0 (fully transparent)
        // is ignored and the layout keeps its own background.
        int savedBgColor = colors.getInt("cor1", 0);
        if(savedBgColor != 0) {
            ConstraintLayout bgLayout = inflatedView.findViewById(R.id.fundao);
            bgLayout.setBackgroundColor(savedBgColor);
        }

        // Black is used when "cor2" has never been saved.
        int savedTextColor = colors.getInt("cor2", Color.BLACK);
        // The name labels are looked up before the text color is applied to them below.
        nomeContato = inflatedView.findViewById(R.id.nomeB1);
        nomeContato2 = inflatedView.findViewById(R.id.nomeB2);
        nomeContato3 = inflatedView.findViewById(R.id.nomeB3);
        nomeContato4 = inflatedView.findViewById(R.id.nomeB4);
        nomeContato5 = inflatedView.findViewById(R.id.nomeB5);
        nomeContato6 = inflatedView.findViewById(R.id.nomeB6);
        nomeContato7 = inflatedView.findViewById(R.id.nomeB7);
        nomeContato8 = inflatedView.findViewById(R.id.nomeB8);
        nomeContato9 = inflatedView.findViewById(R.id.nomeB9);

        // The default read above, Color.BLACK, never equals this value, so with no saved color all
        // nine names are still set, to black.
        if(savedTextColor != -25777225) {
            nomeContato.setTextColor(savedTextColor);
            nomeContato2.setTextColor(savedTextColor);
            nomeContato3.setTextColor(savedTextColor);
            nomeContato4.setTextColor(savedTextColor);
            nomeContato5.setTextColor(savedTextColor);
            nomeContato6.setTextColor(savedTextColor);
            nomeContato7.setTextColor(savedTextColor);
            nomeContato8.setTextColor(savedTextColor);
            nomeContato9.setTextColor(savedTextColor);
        }

        // Cards, photos and badges are looked up next. Every one must be assigned before the
        // listeners and bindAllSlots use them.
        cardB1 = inflatedView.findViewById(R.id.b1);
        cardB2 = inflatedView.findViewById(R.id.b2);
        cardB3 = inflatedView.findViewById(R.id.b3);
        cardB4 = inflatedView.findViewById(R.id.b4);
        cardB5 = inflatedView.findViewById(R.id.b5);
        cardB6 = inflatedView.findViewById(R.id.b6);
        cardB7 = inflatedView.findViewById(R.id.b7);
        cardB8 = inflatedView.findViewById(R.id.b8);
        cardB9 = inflatedView.findViewById(R.id.b9);

        img = inflatedView.findViewById(R.id.imageB1);
        img2 = inflatedView.findViewById(R.id.imageB2);
        img3 = inflatedView.findViewById(R.id.imageB3);
        img4 = inflatedView.findViewById(R.id.imageB4);
        img5 = inflatedView.findViewById(R.id.imageB5);
        img6 = inflatedView.findViewById(R.id.imageB6);
        img7 = inflatedView.findViewById(R.id.imageB7);
        img8 = inflatedView.findViewById(R.id.imageB8);
        img9 = inflatedView.findViewById(R.id.imageB9);

        tel1 = inflatedView.findViewById(R.id.tel1);
        tel2 = inflatedView.findViewById(R.id.tel2);
        tel3 = inflatedView.findViewById(R.id.tel3);
        tel4 = inflatedView.findViewById(R.id.tel4);
        tel5 = inflatedView.findViewById(R.id.tel5);
        tel6 = inflatedView.findViewById(R.id.tel6);
        tel7 = inflatedView.findViewById(R.id.tel7);
        tel8 = inflatedView.findViewById(R.id.tel8);
        tel9 = inflatedView.findViewById(R.id.tel9);

        cam1 = inflatedView.findViewById(R.id.cam1);
        cam2 = inflatedView.findViewById(R.id.cam2);
        cam3 = inflatedView.findViewById(R.id.cam3);
        cam4 = inflatedView.findViewById(R.id.cam4);
        cam5 = inflatedView.findViewById(R.id.cam5);
        cam6 = inflatedView.findViewById(R.id.cam6);
        cam7 = inflatedView.findViewById(R.id.cam7);
        cam8 = inflatedView.findViewById(R.id.cam8);
        cam9 = inflatedView.findViewById(R.id.cam9);

        // Tap handler for card 1, which is slot 19. Cards 2 to 9 repeat it for slots 20 to 27,
        // changing only the index and the field suffix.
        cardB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is set before either branch, so startCall or saveSelectedIndex in Main
                // sees this slot.
                Main.selectedIndex = 19;
                // Emptiness is read from Main at tap time, not bind time, so a slot filled since
                // the last bind is already treated as filled.
                if (!Main.contactName19.equals("")) {
                    // callMode and selectedWhatsAppId are copied in before startCall, which takes
                    // the slot's details from Main's shared fields.
                    Main.callMode = Main.contactMode19;
                    Main.selectedWhatsAppId = Main.contactWhatsapp19;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    // The empty slot's index is already saved through saveSelectedIndex, so the
                    // picker flow can place the chosen contact in this slot.
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 2 is slot 20, with the same tap flow as card 1.
        cardB2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 20;
                if (!Main.contactName20.equals("")) {
                    Main.callMode = Main.contactMode20;
                    Main.selectedWhatsAppId = Main.contactWhatsapp20;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 3 is slot 21.
        cardB3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 21;
                if (!Main.contactName21.equals("")) {
                    Main.callMode = Main.contactMode21;
                    Main.selectedWhatsAppId = Main.contactWhatsapp21;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 4 is slot 22.
        cardB4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 22;
                if (!Main.contactName22.equals("")) {
                    Main.callMode = Main.contactMode22;
                    Main.selectedWhatsAppId = Main.contactWhatsapp22;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 5 is slot 23.
        cardB5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 23;
                if (!Main.contactName23.equals("")) {
                    Main.callMode = Main.contactMode23;
                    Main.selectedWhatsAppId = Main.contactWhatsapp23;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 6 is slot 24.
        cardB6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 24;
                if (!Main.contactName24.equals("")) {
                    Main.callMode = Main.contactMode24;
                    Main.selectedWhatsAppId = Main.contactWhatsapp24;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 7 is slot 25.
        cardB7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 25;
                if (!Main.contactName25.equals("")) {
                    Main.callMode = Main.contactMode25;
                    Main.selectedWhatsAppId = Main.contactWhatsapp25;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 8 is slot 26.
        cardB8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 26;
                if (!Main.contactName26.equals("")) {
                    Main.callMode = Main.contactMode26;
                    Main.selectedWhatsAppId = Main.contactWhatsapp26;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Card 9 is slot 27, the last slot on this grid.
        cardB9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 27;
                if (!Main.contactName27.equals("")) {
                    Main.callMode = Main.contactMode27;
                    Main.selectedWhatsAppId = Main.contactWhatsapp27;
                    ((Main)getActivity()).startCall();
                } else {
                    ((Main)getActivity()).saveSelectedIndex();
                    Intent pickerIntent = new Intent(getContext(), Contato.class);
                    launchContactPicker(pickerIntent);
                }
            }
        });

        // Long-press handler for card 1, which is slot 19. Cards 2 to 9 repeat it for slots 20 to
        // 27.
        cardB1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The index is set and saved even for an empty slot, although the dialog opens
                // only for a filled one.
                Main.selectedIndex = 19;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName19.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                // Returning true consumes the long press, so the card's tap handler does not also
                // fire and start a call or open the picker.
                return true;
            }
        });

        // Card 2 long-press, slot 20.
        cardB2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 20;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName20.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardB3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 21;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName21.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Card 4 long-press, slot 22.
        cardB4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 22;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName22.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardB5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 23;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName23.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Card 6 long-press, slot 24.
        cardB6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 24;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName24.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardB7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 25;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName25.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Card 8 long-press, slot 26.
        cardB8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 26;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName26.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Card 9 long-press, slot 27.
        cardB9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 27;
                ((Main)getActivity()).saveSelectedIndex();
                if (!Main.contactName27.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Binding comes last because bindSlot touches every card, label, photo and badge field
        // assigned above.
        bindAllSlots();

        // The caller receives the populated view, with the listeners attached and Glide loads and
        // animations already started.
        return inflatedView;
    }
}
