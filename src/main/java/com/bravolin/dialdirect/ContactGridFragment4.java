/*
 * Shows a grid of nine contact cards for the shared contact slots 19 through 27, whose data sits
 * in static fields on Main. onCreateView inflates the layout, then either loads the banner ad or
 * hides it, and applies the colours stored in the "cor.dat" preferences. It then looks up every
 * view and attaches tap and long-press listeners before calling bindCards. A tap on a filled slot
 * copies that slot's mode and WhatsApp value into Main and calls startCall; a tap on an empty slot
 * opens Contato behind a contacts permission check. bindCards calls Main.loadContacts first and
 * then draws each card's name, image and icons through bindCard.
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

/**
 * Card n in the layout maps to slot 18 + n, so card1 uses index 19 and the ...19 fields, and card9
 * uses index 27. Each click listener, long-click listener and bindCards line hard-codes its own
 * number, so changing a mapping means editing all three places together.
 */
public class ContactGridFragment4 extends Fragment {

    /**
     * Each group holds one view per card, and suffix n in every group belongs to the same card n.
     * The fields are filled in onCreateView and must be set before bindCards runs.
     */
    TextView nameLabel1, nameLabel2, nameLabel3, nameLabel4, nameLabel5, nameLabel6, nameLabel7, nameLabel8, nameLabel9;
    ImageView cardImage1, cardImage2, cardImage3, cardImage4, cardImage5, cardImage6, cardImage7, cardImage8, cardImage9;
    /**
     * Phone and camera icons are hidden at the start of every bindCard. They are shown again only
     * after the image's zoom animation ends, and only for mode "Y" or "W".
     */
    ImageView phoneIcon1, phoneIcon2, phoneIcon3, phoneIcon4, phoneIcon5, phoneIcon6, phoneIcon7, phoneIcon8, phoneIcon9;
    ImageView cameraIcon1, cameraIcon2, cameraIcon3, cameraIcon4, cameraIcon5, cameraIcon6, cameraIcon7, cameraIcon8, cameraIcon9;
    CardView card1, card2, card3, card4, card5, card6, card7, card8, card9;

    /**
     * Used only inside onCreateView. It is loaded when Main.adsShownToday is false and set to GONE
     * otherwise, so a hidden banner takes no layout space.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.layout6, container, false);

        adView = view.findViewById(R.id.adView);

        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build(); //build our ad request
            adView.loadAd(adRequest); //start loading the ad
        } else {
            adView.setVisibility(View.GONE);
        }

        // Colours are read once each time the view is created, so a change to these preferences
        // shows only after the view is recreated.
        SharedPreferences prefCor = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);

        // getInt returns 0 when "cor1" is absent, so the layout's own background stays in place. A
        // stored value of exactly 0 is treated the same as no value.
        int prefCor1 = prefCor.getInt("cor1", 0);
        if (prefCor1 != 0) {
            view.findViewById(R.id.fundao).setBackgroundColor(prefCor1);
        }

        // When no text colour is stored, the default is Color.BLACK, and it is
        // applied to all nine labels.
        int prefCor2 = prefCor.getInt("cor2", Color.BLACK);

        // Labels must be looked up before the colour block below, which calls setTextColor on each
        // of them.
        nameLabel1 = view.findViewById(R.id.nomeB1);
        nameLabel2 = view.findViewById(R.id.nomeB2);
        nameLabel3 = view.findViewById(R.id.nomeB3);
        nameLabel4 = view.findViewById(R.id.nomeB4);
        nameLabel5 = view.findViewById(R.id.nomeB5);
        nameLabel6 = view.findViewById(R.id.nomeB6);
        nameLabel7 = view.findViewById(R.id.nomeB7);
        nameLabel8 = view.findViewById(R.id.nomeB8);
        nameLabel9 = view.findViewById(R.id.nomeB9);

        // When the stored value equals the constant -25777225, every label keeps the text colour
        // from the layout. Any other value is applied to all nine.
        if (prefCor2 != -25777225) {
            nameLabel1.setTextColor(prefCor2);
            nameLabel2.setTextColor(prefCor2);
            nameLabel3.setTextColor(prefCor2);
            nameLabel4.setTextColor(prefCor2);
            nameLabel5.setTextColor(prefCor2);
            nameLabel6.setTextColor(prefCor2);
            nameLabel7.setTextColor(prefCor2);
            nameLabel8.setTextColor(prefCor2);
            nameLabel9.setTextColor(prefCor2);
        }

        card1 = view.findViewById(R.id.b1);
        card2 = view.findViewById(R.id.b2);
        card3 = view.findViewById(R.id.b3);
        card4 = view.findViewById(R.id.b4);
        card5 = view.findViewById(R.id.b5);
        card6 = view.findViewById(R.id.b6);
        card7 = view.findViewById(R.id.b7);
        card8 = view.findViewById(R.id.b8);
        card9 = view.findViewById(R.id.b9);

        cardImage1 = view.findViewById(R.id.imageB1);
        cardImage2 = view.findViewById(R.id.imageB2);
        cardImage3 = view.findViewById(R.id.imageB3);
        cardImage4 = view.findViewById(R.id.imageB4);
        cardImage5 = view.findViewById(R.id.imageB5);
        cardImage6 = view.findViewById(R.id.imageB6);
        cardImage7 = view.findViewById(R.id.imageB7);
        cardImage8 = view.findViewById(R.id.imageB8);
        cardImage9 = view.findViewById(R.id.imageB9);

        phoneIcon1 = view.findViewById(R.id.tel1);
        phoneIcon2 = view.findViewById(R.id.tel2);
        phoneIcon3 = view.findViewById(R.id.tel3);
        phoneIcon4 = view.findViewById(R.id.tel4);
        phoneIcon5 = view.findViewById(R.id.tel5);
        phoneIcon6 = view.findViewById(R.id.tel6);
        phoneIcon7 = view.findViewById(R.id.tel7);
        phoneIcon8 = view.findViewById(R.id.tel8);
        phoneIcon9 = view.findViewById(R.id.tel9);

        cameraIcon1 = view.findViewById(R.id.cam1);
        cameraIcon2 = view.findViewById(R.id.cam2);
        cameraIcon3 = view.findViewById(R.id.cam3);
        cameraIcon4 = view.findViewById(R.id.cam4);
        cameraIcon5 = view.findViewById(R.id.cam5);
        cameraIcon6 = view.findViewById(R.id.cam6);
        cameraIcon7 = view.findViewById(R.id.cam7);
        cameraIcon8 = view.findViewById(R.id.cam8);
        cameraIcon9 = view.findViewById(R.id.cam9);

        // The tap flow for card1 also holds for cards 2 to 9 with their own slot numbers. For
        // example, card4 sets selectedIndex 22 and reads contactName22, contactMode22 and
        // contactWhatsapp22. selectedIndex is assigned before any call into Main, whichever branch
        // then runs.
        card1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 19;
                // An empty name marks an unused slot. The name must be non-null here, or equals
                // throws NullPointerException.
                if (!Main.contactName19.equals("")) {
                    Main.callMode = Main.contactMode19;
                    Main.selectedWhatsAppId = Main.contactWhatsapp19;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    // Contato is opened through startContactWithPermission, so it is launched only
                    // when READ_CONTACTS is already granted.
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        // Same flow as card1, for slot 20.
        card2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 20;
                if (!Main.contactName20.equals("")) {
                    Main.callMode = Main.contactMode20;
                    Main.selectedWhatsAppId = Main.contactWhatsapp20;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        card3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 21;
                if (!Main.contactName21.equals("")) {
                    Main.callMode = Main.contactMode21;
                    Main.selectedWhatsAppId = Main.contactWhatsapp21;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        card4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 22;
                if (!Main.contactName22.equals("")) {
                    Main.callMode = Main.contactMode22;
                    Main.selectedWhatsAppId = Main.contactWhatsapp22;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        // Same flow as card1, for slot 23.
        card5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 23;
                if (!Main.contactName23.equals("")) {
                    Main.callMode = Main.contactMode23;
                    Main.selectedWhatsAppId = Main.contactWhatsapp23;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        card6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 24;
                if (!Main.contactName24.equals("")) {
                    Main.callMode = Main.contactMode24;
                    Main.selectedWhatsAppId = Main.contactWhatsapp24;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        card7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 25;
                if (!Main.contactName25.equals("")) {
                    Main.callMode = Main.contactMode25;
                    Main.selectedWhatsAppId = Main.contactWhatsapp25;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        card8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 26;
                if (!Main.contactName26.equals("")) {
                    Main.callMode = Main.contactMode26;
                    Main.selectedWhatsAppId = Main.contactWhatsapp26;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        // Same flow as card1, for slot 27, the last card in the grid.
        card9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 27;
                if (!Main.contactName27.equals("")) {
                    Main.callMode = Main.contactMode27;
                    Main.selectedWhatsAppId = Main.contactWhatsapp27;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent novoContato = new Intent(getContext(), Contato.class);
                    startContactWithPermission(novoContato);
                }
            }
        });

        // A long press saves the slot index even for an empty slot, but only a filled slot opens
        // the edit dialog. Returning true consumes the long click, so the tap listener does not
        // also fire on release.
        card1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 19;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName19.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card2.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 20;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName20.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card3.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 21;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName21.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card4.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 22;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName22.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Same long-press flow as card1, for slot 23.
        card5.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 23;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName23.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card6.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 24;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName24.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card7.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 25;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName25.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        card8.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 26;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName26.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Same long-press flow as card1, for slot 27.
        card9.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 27;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName27.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // bindCards must run after every label, icon, image and card field above has been
        // assigned, because bindCard dereferences each of them.
        bindCards();

        return view;

    }

    /**
     * When READ_CONTACTS is granted, launches the intent with request code 5, so its result comes
     * back tagged 5. Otherwise it shows the ativarPermissao toast and requests four permissions
     * under request code 0, and this call itself does not launch the intent.
     */
    void startContactWithPermission(Intent novoContato) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(novoContato, 5);
        } else {
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Main.loadContacts is called before any contactNameNN or contactModeNN is read, so the cards
     * use whatever values it leaves in Main. Photo paths are Main.photoDir plus "/foto" plus the
     * slot number plus ".jpg"; for example, slot 22 reads photoDir + "/foto22.jpg".
     */
    void bindCards() {
        Main.loadContacts();
        bindCard(19, Main.contactName19, nameLabel1, Main.contactMode19, phoneIcon1, cameraIcon1, cardImage1, card1, Main.photoDir + "/foto19.jpg");
        bindCard(20, Main.contactName20, nameLabel2, Main.contactMode20, phoneIcon2, cameraIcon2, cardImage2, card2, Main.photoDir + "/foto20.jpg");
        bindCard(21, Main.contactName21, nameLabel3, Main.contactMode21, phoneIcon3, cameraIcon3, cardImage3, card3, Main.photoDir + "/foto21.jpg");
        bindCard(22, Main.contactName22, nameLabel4, Main.contactMode22, phoneIcon4, cameraIcon4, cardImage4, card4, Main.photoDir + "/foto22.jpg");
        bindCard(23, Main.contactName23, nameLabel5, Main.contactMode23, phoneIcon5, cameraIcon5, cardImage5, card5, Main.photoDir + "/foto23.jpg");
        bindCard(24, Main.contactName24, nameLabel6, Main.contactMode24, phoneIcon6, cameraIcon6, cardImage6, card6, Main.photoDir + "/foto24.jpg");
        bindCard(25, Main.contactName25, nameLabel7, Main.contactMode25, phoneIcon7, cameraIcon7, cardImage7, card7, Main.photoDir + "/foto25.jpg");
        bindCard(26, Main.contactName26, nameLabel8, Main.contactMode26, phoneIcon8, cameraIcon8, cardImage8, card8, Main.photoDir + "/foto26.jpg");
        bindCard(27, Main.contactName27, nameLabel9, Main.contactMode27, phoneIcon9, cameraIcon9, cardImage9, card9, Main.photoDir + "/foto27.jpg");
    }

    /**
     * Resets the card to a plain look, then picks its image. It uses the photo at photoPath when
     * Main.fileExists reports it, contato for an empty slot, or contato2 for a filled slot with no
     * photo. The label then fades in and the image zooms in, and the icons appear only when the
     * zoom ends.
     */
    void bindCard(int index, String name, TextView nameLabel, String mode, ImageView phoneIcon, ImageView cameraIcon, ImageView cardImage, CardView card, String photoPath) {
        // name must be non-null. Both branches leave the label showing name, because an empty name
        // gives empty text.
        if (name.equals("")) {
            nameLabel.setText("");
        } else {
            nameLabel.setText(name);
        }
        // The icons are hidden on every bind so that a slot whose mode is no longer "Y" or "W"
        // does not keep an old icon. The animation listener below shows the right one again.
        phoneIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        cardImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // #00FFFFFF has alpha 00, so the label and card backgrounds are fully transparent. With
        // elevation 0, the card also draws no shadow.
        nameLabel.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        card.setCardElevation(0);
        card.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));
        if (Main.fileExists(photoPath)) {
            // Both Glide caches are skipped, so the file is decoded again on each bind. A photo
            // that is replaced under the same path therefore appears instead of an older cached
            // image.
            com.bumptech.glide.Glide.with(this).load(photoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(cardImage);
        } else {
            if (name.equals("")) {
                // An empty slot gets the contato drawable; a filled slot without a photo file gets
                // contato2 in the branch below.
                com.bumptech.glide.Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(cardImage);
            } else {
                com.bumptech.glide.Glide.with(this).load(R.drawable.contato2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(cardImage);
            }
        }
        // fad_in and zoom_in are started on every bind, so each refresh through bindCards replays
        // both animations on all nine cards.
        nameLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fad_in));
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        cardImage.startAnimation(zoomIn);
        // The listener captures mode, phoneIcon and cameraIcon from the parameters. The icons
        // therefore stay hidden while the image zooms and are revealed only in onAnimationEnd.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // "Y" shows the phone icon and "W" shows the camera icon. Any other mode shows
                // neither, and mode must be non-null for equals.
                if (mode.equals("Y")) {
                    phoneIcon.setVisibility(View.VISIBLE);
                }
                if (mode.equals("W")) {
                    cameraIcon.setVisibility(View.VISIBLE);
                }
                // bringToFront moves each icon to the end of its parent's child order, so it draws
                // over siblings drawn earlier. This runs even for icons that stay hidden.
                phoneIcon.bringToFront();
                cameraIcon.bringToFront();
            }
        });
    }

}
