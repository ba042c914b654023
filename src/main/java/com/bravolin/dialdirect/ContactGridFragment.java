/*
 * Shows a grid of nine contact slots whose data lives in static fields of Main, and sends taps on
 * them back to Main. onCreateView inflates the layout and loads or hides the ad banner. It applies
 * the stored colors (defineColors also binds the name views) and binds the other views. It shows a
 * one-time arrow hint, wires short and long clicks for every slot, and ends with populateSlots,
 * which refreshes Main's data and draws each slot through bindSlot. Every listener writes
 * Main.selectedIndex before calling into Main, so Main's methods learn the tapped slot from that
 * shared field.
 */
package com.bravolin.dialdirect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import com.google.android.gms.ads.AdView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class ContactGridFragment extends Fragment {

    /**
     * Nine parallel groups of views follow, one per grid slot. The digit suffix is the slot number
     * 1 to 9, matching Main.contactNameN, Main.contactModeN and the fotoN.jpg photo path.
     */
    CardView cardView1;
    CardView cardView2;
    CardView cardView3;
    CardView cardView4;
    CardView cardView5;
    CardView cardView6;
    CardView cardView7;
    CardView cardView8;
    CardView cardView9;

    /**
     * Assigned in defineColors rather than in onCreateView, so they are only valid once
     * defineColors has run.
     */
    TextView nameText1;
    TextView nameText2;
    TextView nameText3;
    TextView nameText4;
    TextView nameText5;
    TextView nameText6;
    TextView nameText7;
    TextView nameText8;
    TextView nameText9;

    ImageView photoImage1;
    ImageView photoImage2;
    ImageView photoImage3;
    ImageView photoImage4;
    ImageView photoImage5;
    ImageView photoImage6;
    ImageView photoImage7;
    ImageView photoImage8;
    ImageView photoImage9;

    /**
     * Hidden by bindSlot and made visible only when the slot's mode is "Y" and its photo zoom
     * animation has ended.
     */
    ImageView callButton1;
    ImageView callButton2;
    ImageView callButton3;
    ImageView callButton4;
    ImageView callButton5;
    ImageView callButton6;
    ImageView callButton7;
    ImageView callButton8;
    ImageView callButton9;

    /**
     * Hidden by bindSlot and made visible only when the slot's mode is "W" and its photo zoom
     * animation has ended.
     */
    ImageView cameraButton1;
    ImageView cameraButton2;
    ImageView cameraButton3;
    ImageView cameraButton4;
    ImageView cameraButton5;
    ImageView cameraButton6;
    ImageView cameraButton7;
    ImageView cameraButton8;
    ImageView cameraButton9;

    /**
     * Hint arrow that is shown and animated only on the first creation recorded in preferences.
     */
    ImageView arrowIcon;

    private AdView adView;

    /**
     * Binding order matters here: defineColors must run before populateSlots, because bindSlot
     * reads the nameText fields that defineColors assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.layout1, container, false);

        //AD BANNER
        adView = contentView.findViewById(R.id.adView);
        // An ad is requested only while Main.adsShownToday is false; otherwise the banner is
        // removed from layout with GONE, so it takes no space.
        if(!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }

        // Must stay ahead of populateSlots, since it is where nameText1 to nameText9 get their
        // views.
        defineColors(contentView);

        cardView1 = contentView.findViewById(R.id.b1);
        cardView2 = contentView.findViewById(R.id.b2);
        cardView3 = contentView.findViewById(R.id.b3);
        cardView4 = contentView.findViewById(R.id.b4);
        cardView5 = contentView.findViewById(R.id.b5);
        cardView6 = contentView.findViewById(R.id.b6);
        cardView7 = contentView.findViewById(R.id.b7);
        cardView8 = contentView.findViewById(R.id.b8);
        cardView9 = contentView.findViewById(R.id.b9);
        photoImage1 = contentView.findViewById(R.id.imageB1);
        photoImage2 = contentView.findViewById(R.id.imageB2);
        photoImage3 = contentView.findViewById(R.id.imageB3);
        photoImage4 = contentView.findViewById(R.id.imageB4);
        photoImage5 = contentView.findViewById(R.id.imageB5);
        photoImage6 = contentView.findViewById(R.id.imageB6);
        photoImage7 = contentView.findViewById(R.id.imageB7);
        photoImage8 = contentView.findViewById(R.id.imageB8);
        photoImage9 = contentView.findViewById(R.id.imageB9);
        callButton1 = contentView.findViewById(R.id.tel1);
        callButton2 = contentView.findViewById(R.id.tel2);
        callButton3 = contentView.findViewById(R.id.tel3);
        callButton4 = contentView.findViewById(R.id.tel4);
        callButton5 = contentView.findViewById(R.id.tel5);
        callButton6 = contentView.findViewById(R.id.tel6);
        callButton7 = contentView.findViewById(R.id.tel7);
        callButton8 = contentView.findViewById(R.id.tel8);
        callButton9 = contentView.findViewById(R.id.tel9);
        cameraButton1 = contentView.findViewById(R.id.cam1);
        cameraButton2 = contentView.findViewById(R.id.cam2);
        cameraButton3 = contentView.findViewById(R.id.cam3);
        cameraButton4 = contentView.findViewById(R.id.cam4);
        cameraButton5 = contentView.findViewById(R.id.cam5);
        cameraButton6 = contentView.findViewById(R.id.cam6);
        cameraButton7 = contentView.findViewById(R.id.cam7);
        cameraButton8 = contentView.findViewById(R.id.cam8);
        cameraButton9 = contentView.findViewById(R.id.cam9);

        //SETA - mostrada só na primeira vez
        arrowIcon = contentView.findViewById(R.id.seta);
        // The flag defaults to true, so the arrow appears on the first run. Writing false right
        // away means every later creation skips it, even if the app closes before the animation
        // ends.
        SharedPreferences catPreferences = requireActivity().getSharedPreferences("cat.dat", Context.MODE_PRIVATE);
        if(catPreferences.getBoolean("setavisivel", true)) {
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.bringToFront();
            arrowIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fad_out));
            catPreferences.edit().putBoolean("setavisivel", false).apply();
        }

        // A slot counts as empty when its Main.contactNameN is the empty string. Example: tapping
        // empty slot 3 sets selectedIndex to 3, saves it and opens the picker; tapping a filled
        // slot starts a call instead.
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first because startCall and saveSelectedIndex both run afterwards and read
                // the tapped slot from Main.
                Main.selectedIndex = 1;
                if (!Main.contactName1.equals("")) {
                    // The slot's mode and WhatsApp id are copied into Main's shared fields before
                    // startCall, which reads them from there.
                    Main.callMode = Main.contactMode1;
                    Main.selectedWhatsAppId = Main.contactWhatsapp1;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    // Opens Contato through the permission check, so the activity only starts when
                    // contacts can be read.
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        // Same flow as slot 1, with index 2 and slot 2's fields.
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 2;
                if (!Main.contactName2.equals("")) {
                    Main.callMode = Main.contactMode2;
                    Main.selectedWhatsAppId = Main.contactWhatsapp2;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        cardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 3;
                if (!Main.contactName3.equals("")) {
                    Main.callMode = Main.contactMode3;
                    Main.selectedWhatsAppId = Main.contactWhatsapp3;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        cardView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 4;
                if (!Main.contactName4.equals("")) {
                    Main.callMode = Main.contactMode4;
                    Main.selectedWhatsAppId = Main.contactWhatsapp4;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        cardView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 5;
                if (!Main.contactName5.equals("")) {
                    Main.callMode = Main.contactMode5;
                    Main.selectedWhatsAppId = Main.contactWhatsapp5;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        cardView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 6;
                if (!Main.contactName6.equals("")) {
                    Main.callMode = Main.contactMode6;
                    Main.selectedWhatsAppId = Main.contactWhatsapp6;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });
        // Slots 7 to 9 repeat the slot 1 flow with their own index and fields.
        cardView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 7;
                if (!Main.contactName7.equals("")) {
                    Main.callMode = Main.contactMode7;
                    Main.selectedWhatsAppId = Main.contactWhatsapp7;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });
        cardView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 8;
                if (!Main.contactName8.equals("")) {
                    Main.callMode = Main.contactMode8;
                    Main.selectedWhatsAppId = Main.contactWhatsapp8;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });
        cardView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.selectedIndex = 9;
                if (!Main.contactName9.equals("")) {
                    Main.callMode = Main.contactMode9;
                    Main.selectedWhatsAppId = Main.contactWhatsapp9;
                    ((Main)requireActivity()).startCall();
                } else {
                    ((Main)requireActivity()).saveSelectedIndex();
                    Intent intent = new Intent(getContext(), Contato.class);
                    launchContactPicker(intent);
                }
            }
        });

        //CLIQUE LONGO
        cardView1.setOnLongClickListener(new View.OnLongClickListener() {
            // Long press differs from a short tap: the index is saved even for an empty slot, and
            // nothing opens unless the slot has a name.
            @Override
            public boolean onLongClick(View v) {
                Log.i("infox", "clicou longo");
                Main.selectedIndex = 1;
                ((Main)requireActivity()).saveSelectedIndex();
                // Only a filled slot gets the edit dialog; on an empty slot the long press just
                // records the index.
                if (!Main.contactName1.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                // Returning true consumes the long press, so the short-click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });

        cardView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 2;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName2.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 3;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName3.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 4;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName4.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 5;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName5.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 6;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName6.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 7;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName7.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 8;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName8.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 9;
                ((Main)requireActivity()).saveSelectedIndex();
                if (!Main.contactName9.equals("")) {
                    ((Main)getActivity()).showEditDialog();
                }
                return true;
            }
        });



        // Runs last so that every view field is bound and the slots show Main's freshly loaded
        // data.
        populateSlots();
        return contentView;
    }

    /**
     * Reads colors from the "cor.dat" preferences. The background key "cor1" defaults to 0, and 0
     * means "leave the layout's own background", so a stored fully transparent black is treated
     * the same as no value.
     */
    void defineColors(View contentView)
    {
        //FUNDO
        ConstraintLayout fundo = contentView.findViewById(R.id.fundao);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        int cor = sharedPreferences.getInt("cor1", 0);
        if(cor!=0) {
            fundo.setBackgroundColor(cor);
        }

        //NOMES
        cor = sharedPreferences.getInt("cor2", Color.BLACK);
        nameText1 = contentView.findViewById(R.id.nomeB1);
        nameText2 = contentView.findViewById(R.id.nomeB2);
        nameText3 = contentView.findViewById(R.id.nomeB3);
        nameText4 = contentView.findViewById(R.id.nomeB4);
        nameText5 = contentView.findViewById(R.id.nomeB5);
        nameText6 = contentView.findViewById(R.id.nomeB6);
        nameText7 = contentView.findViewById(R.id.nomeB7);
        nameText8 = contentView.findViewById(R.id.nomeB8);
        nameText9 = contentView.findViewById(R.id.nomeB9);
        // Text color is applied only when it differs from the black default, so a stored
        // Color.BLACK leaves the layout's own text color in place.
        if(cor!=Color.BLACK) {
            nameText1.setTextColor(cor);
            nameText2.setTextColor(cor);
            nameText3.setTextColor(cor);
            nameText4.setTextColor(cor);
            nameText5.setTextColor(cor);
            nameText6.setTextColor(cor);
            nameText7.setTextColor(cor);
            nameText8.setTextColor(cor);
            nameText9.setTextColor(cor);
        }
    }

    /**
     * Decides between opening the picker and asking for permissions, based only on READ_CONTACTS.
     */
    void launchContactPicker(Intent intent)
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) { //Tem permissão de ler contatos. pode ir para a nova telas
            // Request code 5 tags the picker's result when it comes back to this fragment.
            startActivityForResult(intent, 5); //número identificador 5
        } else { //Dialog pede permissão
            // Without permission, the user gets a toast and a request for four permissions with
            // request code 0; this call does not launch the picker, so another tap is needed after
            // granting.
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions( new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},0 );
        }
    }

    /**
     * loadContacts runs first so the static slot fields read below are current. Each slot passes
     * its own name, mode, views and photo path, for example slot 4 gets Main.photoDir +
     * "/foto4.jpg".
     */
    void populateSlots() {
        Main.loadContacts();
        bindSlot(1, Main.contactName1, nameText1, Main.contactMode1, callButton1, cameraButton1, photoImage1, cardView1, Main.photoDir + "/foto1.jpg");
        bindSlot(2, Main.contactName2, nameText2, Main.contactMode2, callButton2, cameraButton2, photoImage2, cardView2, Main.photoDir + "/foto2.jpg");
        bindSlot(3, Main.contactName3, nameText3, Main.contactMode3, callButton3, cameraButton3, photoImage3, cardView3, Main.photoDir + "/foto3.jpg");
        bindSlot(4, Main.contactName4, nameText4, Main.contactMode4, callButton4, cameraButton4, photoImage4, cardView4, Main.photoDir + "/foto4.jpg");
        bindSlot(5, Main.contactName5, nameText5, Main.contactMode5, callButton5, cameraButton5, photoImage5, cardView5, Main.photoDir + "/foto5.jpg");
        bindSlot(6, Main.contactName6, nameText6, Main.contactMode6, callButton6, cameraButton6, photoImage6, cardView6, Main.photoDir + "/foto6.jpg");
        bindSlot(7, Main.contactName7, nameText7, Main.contactMode7, callButton7, cameraButton7, photoImage7, cardView7, Main.photoDir + "/foto7.jpg");
        bindSlot(8, Main.contactName8, nameText8, Main.contactMode8, callButton8, cameraButton8, photoImage8, cardView8, Main.photoDir + "/foto8.jpg");
        bindSlot(9, Main.contactName9, nameText9, Main.contactMode9, callButton9, cameraButton9, photoImage9, cardView9, Main.photoDir + "/foto9.jpg");
    }

    /**
     * Resets and redraws one slot. mode "Y" reveals callIcon (the call button) and "W" reveals
     * cameraIcon (the camera button). Any other value, including empty, reveals neither. name and
     * mode must not be null, since equals is called on both.
     */
    void bindSlot(final int numero,
                          final String name, final TextView nameText,
                          final String mode, final ImageView callIcon, final ImageView cameraIcon,
                          final ImageView photoImage,
                          final CardView cardView,
                          final String photoPath)
    {
        // An empty name clears any text left over from a previous binding of the same view.
        if(name.equals("")) {
            nameText.setText("");
        }
        else {
            nameText.setText(name);
        }
        // Both buttons are hidden first, so a slot whose mode changed does not keep a stale
        // button; the right one is revealed later in onAnimationEnd.
        callIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);

        //LIMPA TUDO
        photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An alpha of 00 makes this fully transparent, which resets the name's background along
        // with the card's.
        nameText.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        // Zero elevation together with a transparent card background removes any shadow or fill
        // from earlier styling.
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));

        //IMAGEM
        if(Main.fileExists(photoPath)){
            // With the disk and memory caches both skipped, Glide reads the file again each time,
            // so a new photo saved under the same fotoN.jpg path shows up instead of a cached one.
            // CircleCrop clips it to a circle.
            com.bumptech.glide.Glide.with(this)
                .load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new CircleCrop())
                .into(photoImage);
        }
        else {
            // When no photo file exists, the placeholder depends on the slot: contato for an empty
            // slot, contato2 for a named one.
            if(name.equals("")) {
                com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.contato)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleCrop())
                    .into(photoImage);
            }
            else {
                com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.contato2)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleCrop())
                    .into(photoImage);
            }
        }
        //ANIMAÇÕES
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fad_in);
        // Each slot's name fades in while its photo zooms in, each using its own freshly loaded
        // Animation instance.
        nameText.startAnimation(fadeIn);
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photoImage.startAnimation(zoomIn);
        // The listener is set after startAnimation, but the animation only advances on later
        // frames, so onAnimationEnd still fires for this run.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The buttons appear only after the zoom, so they are not shown on top of a photo
                // that is still scaling.
                if(mode.equals("Y")) callIcon.setVisibility(View.VISIBLE);
                if(mode.equals("W")) cameraIcon.setVisibility(View.VISIBLE);
                // bringToFront reorders both icons within their parent, so they draw above the
                // photo that was just loaded.
                callIcon.bringToFront();
                cameraIcon.bringToFront();
            }
        });
    }
}
