/*
 * Shows nine contact cards for slots 10 to 18, each with a name, a photo and an optional call or
 * camera icon, and lets each card start a call or pick a contact. onCreateView inflates the
 * layout, loads or hides the banner ad, applies saved background and font colors, looks up every
 * view, attaches click and long-click listeners, and ends by calling bindCards. bindCards reloads
 * Main's static contact data and hands each slot's name, mode and photo path to bindCard, which
 * resets the card, loads the photo with Glide and reveals the icon when the zoom animation ends.
 * The listeners share state through Main's static fields (selectedIndex, callMode,
 * selectedWhatsAppId) before calling the hosting activity, which is cast to Main and so must be a
 * Main.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Card n (suffix 1 to 9 on the view fields and ids) stands for slot n+9. For example, cardView4
 * reads contactName13 and contactMode13 and loads foto13.jpg.
 */
public class ContactCardsFragment extends Fragment {

    /**
     * Gets an ad request in onCreateView unless Main.adsShownToday is set, in which case the
     * banner is hidden and no request is made.
     */
    private AdView adView;

    /**
     * All view fields below are null until onCreateView assigns them through findViewById, so
     * bindCards and bindCard can only run after that.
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

    /**
     * Card containers; each one carries the click and long-click listeners for its slot.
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
     * Photo views, filled by Glide in bindCard from the slot's photo file or from a placeholder
     * drawable.
     */
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    ImageView photo4;
    ImageView photo5;
    ImageView photo6;
    ImageView photo7;
    ImageView photo8;
    ImageView photo9;

    /**
     * Call icons, shown only when the slot's mode is "Y".
     */
    ImageView callIcon1;
    ImageView callIcon2;
    ImageView callIcon3;
    ImageView callIcon4;
    ImageView callIcon5;
    ImageView callIcon6;
    ImageView callIcon7;
    ImageView callIcon8;
    ImageView callIcon9;

    /**
     * Camera icons, shown only when the slot's mode is "W".
     */
    ImageView camIcon1;
    ImageView camIcon2;
    ImageView camIcon3;
    ImageView camIcon4;
    ImageView camIcon5;
    ImageView camIcon6;
    ImageView camIcon7;
    ImageView camIcon8;
    ImageView camIcon9;


    /**
     * Starts the given intent with request code 5 only when READ_CONTACTS is already granted.
     * Otherwise it shows a toast and requests permissions, but does not start the picker, so the
     * user has to tap the card again once permission is granted.
     */
    void openContactPicker(Intent intent)
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) // se tiver permissao, selecionar o contato na lista
        {
            startActivityForResult(intent, 5);
        }
        else // senao avisar e pedir permissao
            {
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();

            // A single prompt asks for contacts, phone-call and external-storage access together.
            // The answers come back under request code 0, which keeps them apart from the picker's
            // code 5.
            String[] perms = {android.Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(perms,0);
        }
    }

    /**
     * Refreshes all nine cards in order from slot 10 to slot 18. Each call to bindCard also hides
     * the icons and restarts the animations, so calling this again after an edit redraws every
     * card.
     */
    void bindCards()
    {
        // Called first so that the contactName and contactMode fields read below hold the stored
        // data and not older values.
        Main.loadContacts();

        // The photo path is built as Main.photoDir plus "/foto" plus the slot number plus ".jpg".
        // bindCard checks whether that file exists to choose between the saved photo and a
        // placeholder.
        bindCard(10,Main.contactName10,nameText1,Main.contactMode10,callIcon1,camIcon1,photo1,cardView1, Main.photoDir + "/foto10.jpg");
        bindCard(11,Main.contactName11,nameText2,Main.contactMode11,callIcon2,camIcon2,photo2,cardView2, Main.photoDir + "/foto11.jpg");
        bindCard(12,Main.contactName12,nameText3,Main.contactMode12,callIcon3,camIcon3,photo3,cardView3, Main.photoDir + "/foto12.jpg");
        bindCard(13,Main.contactName13,nameText4,Main.contactMode13,callIcon4,camIcon4,photo4,cardView4, Main.photoDir + "/foto13.jpg");
        bindCard(14,Main.contactName14,nameText5,Main.contactMode14,callIcon5,camIcon5,photo5,cardView5, Main.photoDir + "/foto14.jpg");
        bindCard(15,Main.contactName15,nameText6,Main.contactMode15,callIcon6,camIcon6,photo6,cardView6, Main.photoDir + "/foto15.jpg");
        bindCard(16,Main.contactName16,nameText7,Main.contactMode16,callIcon7,camIcon7,photo7,cardView7, Main.photoDir + "/foto16.jpg");
        bindCard(17,Main.contactName17,nameText8,Main.contactMode17,callIcon8,camIcon8,photo8,cardView8, Main.photoDir + "/foto17.jpg");
        bindCard(18,Main.contactName18,nameText9,Main.contactMode18,callIcon9,camIcon9,photo9,cardView9, Main.photoDir + "/foto18.jpg");
    }

    /**
     * Styles one card from its slot's data. contactName and contactMode must not be null, because
     * equals is called on both. The icons start hidden and only appear when the photo's zoom
     * animation finishes.
     */
    void bindCard(int slot, String contactName, TextView nameText, String contactMode, ImageView callIcon, ImageView camIcon, ImageView photo, CardView cardView, String photoPath)
    {
        // Both branches set the text to contactName. An empty name leaves the label blank, so the
        // card shows as an empty square.
        if(contactName.equals(""))
            nameText.setText(""); // aparecer como quadrado vazio
        else
            nameText.setText(contactName); // exibir o nome

        // Both icons are hidden before the animation starts, so an icon left over from an earlier
        // contact in this slot never stays visible.
        callIcon.setVisibility(View.GONE);
        camIcon.setVisibility(View.GONE);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every card is reset to the same background, elevation and label color. In the
        // "#0A163842" color the leading 0A is the alpha byte, about 4% opacity, so the label is
        // almost transparent.
        cardView.setCardBackgroundColor(Color.parseColor("#def2f8"));
        cardView.setCardElevation(7);
        nameText.setBackgroundColor(Color.parseColor("#0A163842"));

        // If the photo file exists, Glide loads it with both disk and memory caching turned off. A
        // photo replaced at the same path is then read from the file again and not taken from a
        // cached copy.
        boolean exists = Main.fileExists(photoPath);

        //Lógica para carregar as fotos
        if (exists)
            Glide.with(this).load(photoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photo);
        else
        {
            // No photo file: an empty slot gets the contato drawable and a named slot gets
            // contato2. Caching is turned off here too, so the card changes as soon as the slot is
            // filled or cleared.
            if(contactName.equals(""))
                Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photo);
            else
                Glide.with(this).load(R.drawable.contato2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photo);
        }

        // The name fades in while the photo zooms in. Only the zoom has a listener, so the icon
        // timing follows the photo.
        nameText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fad_in));
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photo.startAnimation(zoomIn);

        // The listener is attached right after startAnimation. The animation advances on later
        // drawing passes, so onAnimationEnd still reaches this listener.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only "Y" or "W" reveal an icon; any other mode, an empty slot included, leaves
                // both hidden. bringToFront keeps the icons drawn above the photo inside the card.
                if (contactMode.equals("Y")) callIcon.setVisibility(View.VISIBLE);
                if (contactMode.equals("W")) camIcon.setVisibility(View.VISIBLE);
                callIcon.bringToFront();
                camIcon.bringToFront();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {  }
            @Override
            public void onAnimationStart(Animation animation) {  }
        });
    }

    /**
     * Order matters: views are looked up and listeners attached before bindCards, because bindCard
     * uses every view field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout8, container, false);

        // Load ads into Banner Ads
        adView = view.findViewById(R.id.adView);
        // When Main.adsShownToday is false, one ad request is sent to the banner; when it is true
        // the banner is hidden and nothing is requested.
        if(!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
        adView.setVisibility(View.GONE);

        // In "cor.dat", "cor1" holds the background color. A value of 0 means none is saved and
        // the layout keeps its own background, so a stored color of exactly 0 (fully transparent)
        // is never applied.
        SharedPreferences prefs = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        int backgroundColor = prefs.getInt("cor1", 0);

        if(backgroundColor!=0)
        {
            ConstraintLayout fundao = view.findViewById(R.id.fundao);
            fundao.setBackgroundColor(backgroundColor);
        }

        // "cor2" holds the name text color and defaults to black. Only a color other than black is
        // applied, so black leaves the text color set in the layout.
        int fontColor = prefs.getInt("cor2", Color.BLACK);

        // The ids nomeB1 to nomeB9 are the name labels of cards 1 to 9. A missing id would leave a
        // field null and break setTextColor and bindCard.
        nameText1 = view.findViewById(R.id.nomeB1);
        nameText2 = view.findViewById(R.id.nomeB2);
        nameText3 = view.findViewById(R.id.nomeB3);
        nameText4 = view.findViewById(R.id.nomeB4);
        nameText5 = view.findViewById(R.id.nomeB5);
        nameText6 = view.findViewById(R.id.nomeB6);
        nameText7 = view.findViewById(R.id.nomeB7);
        nameText8 = view.findViewById(R.id.nomeB8);
        nameText9 = view.findViewById(R.id.nomeB9);

        if(fontColor != Color.BLACK)
        {
            nameText1.setTextColor(fontColor);
            nameText2.setTextColor(fontColor);
            nameText3.setTextColor(fontColor);
            nameText4.setTextColor(fontColor);
            nameText5.setTextColor(fontColor);
            nameText6.setTextColor(fontColor);
            nameText7.setTextColor(fontColor);
            nameText8.setTextColor(fontColor);
            nameText9.setTextColor(fontColor);
        }

        // Each card id bN matches card field N and, through it, slot N+9.
        cardView1 = view.findViewById(R.id.b1);
        cardView2 = view.findViewById(R.id.b2);
        cardView3 = view.findViewById(R.id.b3);
        cardView4 = view.findViewById(R.id.b4);
        cardView5 = view.findViewById(R.id.b5);
        cardView6 = view.findViewById(R.id.b6);
        cardView7 = view.findViewById(R.id.b7);
        cardView8 = view.findViewById(R.id.b8);
        cardView9 = view.findViewById(R.id.b9);

        // Photo ids imageB1 to imageB9, in the same order as the cards.
        photo1 = view.findViewById(R.id.imageB1);
        photo2 = view.findViewById(R.id.imageB2);
        photo3 = view.findViewById(R.id.imageB3);
        photo4 = view.findViewById(R.id.imageB4);
        photo5 = view.findViewById(R.id.imageB5);
        photo6 = view.findViewById(R.id.imageB6);
        photo7 = view.findViewById(R.id.imageB7);
        photo8 = view.findViewById(R.id.imageB8);
        photo9 = view.findViewById(R.id.imageB9);

        // Call icon ids tel1 to tel9, in the same order as the cards.
        callIcon1 = view.findViewById(R.id.tel1);
        callIcon2 = view.findViewById(R.id.tel2);
        callIcon3 = view.findViewById(R.id.tel3);
        callIcon4 = view.findViewById(R.id.tel4);
        callIcon5 = view.findViewById(R.id.tel5);
        callIcon6 = view.findViewById(R.id.tel6);
        callIcon7 = view.findViewById(R.id.tel7);
        callIcon8 = view.findViewById(R.id.tel8);
        callIcon9 = view.findViewById(R.id.tel9);

        // Camera icon ids cam1 to cam9, in the same order as the cards.
        camIcon1 = view.findViewById(R.id.cam1);
        camIcon2 = view.findViewById(R.id.cam2);
        camIcon3 = view.findViewById(R.id.cam3);
        camIcon4 = view.findViewById(R.id.cam4);
        camIcon5 = view.findViewById(R.id.cam5);
        camIcon6 = view.findViewById(R.id.cam6);
        camIcon7 = view.findViewById(R.id.cam7);
        camIcon8 = view.findViewById(R.id.cam8);
        camIcon9 = view.findViewById(R.id.cam9);



        //////////////////////////////////////////////////////////////////////////////////
        // ligar, ou selecionar o contato via startactivityforresult
        //////////////////////////////////////////////////////////////////////////////////
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex is set first so Main knows which slot the tap refers to. A filled
                // slot copies its mode and WhatsApp id into Main's static fields before startCall
                // reads them. An empty slot saves the index and opens the contact picker.
                Main.selectedIndex = 10;
                if(!Main.contactName10.equals("")){ //ligar
                    Main.callMode = Main.contactMode10;
                    Main.selectedWhatsAppId = Main.contactWhatsapp10;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    // The Contato activity is the picker. openContactPicker may instead show a
                    // permission request, and in that case nothing is launched.
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 11: call when the slot is filled, pick a contact when it is
                // empty.
                Main.selectedIndex = 11;
                if(!Main.contactName11.equals("")){ //ligar
                    Main.callMode = Main.contactMode11;
                    Main.selectedWhatsAppId = Main.contactWhatsapp11;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 12.
                Main.selectedIndex = 12;
                if(!Main.contactName12.equals("")){ //ligar
                    Main.callMode = Main.contactMode12;
                    Main.selectedWhatsAppId = Main.contactWhatsapp12;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 13.
                Main.selectedIndex = 13;
                if(!Main.contactName13.equals("")){ //ligar
                    Main.callMode = Main.contactMode13;
                    Main.selectedWhatsAppId = Main.contactWhatsapp13;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 14.
                Main.selectedIndex = 14;
                if(!Main.contactName14.equals("")){ //ligar
                    Main.callMode = Main.contactMode14;
                    Main.selectedWhatsAppId = Main.contactWhatsapp14;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 15.
                Main.selectedIndex = 15;
                if(!Main.contactName15.equals("")){ //ligar
                    Main.callMode = Main.contactMode15;
                    Main.selectedWhatsAppId = Main.contactWhatsapp15;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 16.
                Main.selectedIndex = 16;
                if(!Main.contactName16.equals("")){ //ligar
                    Main.callMode = Main.contactMode16;
                    Main.selectedWhatsAppId = Main.contactWhatsapp16;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 17.
                Main.selectedIndex = 17;
                if(!Main.contactName17.equals("")){ //ligar
                    Main.callMode = Main.contactMode17;
                    Main.selectedWhatsAppId = Main.contactWhatsapp17;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });
        cardView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for slot 18, the last card. Its index, mode and WhatsApp fields all
                // use the suffix 18.
                Main.selectedIndex = 18;
                if(!Main.contactName18.equals("")){ //ligar
                    Main.callMode = Main.contactMode18;
                    Main.selectedWhatsAppId = Main.contactWhatsapp18;
                    ((Main)getActivity()).startCall();
                }
                else { // exibir os contatos para selecionar
                    ((Main)getActivity()).saveSelectedIndex(); // salvar
                    Intent it = new Intent(getContext(), Contato.class);
                    openContactPicker(it);
                }
            }
        });

        //////////////////////////////////////////////////////////////////////////////////////////////
        // abrir dialog para editar deletar via botao manter pressionado
        //////////////////////////////////////////////////////////////////////////////////////////////
        cardView1.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // A long press always sets and saves the slot index, even for an empty slot, but
                // opens the edit dialog only when the slot has a name.
                Main.selectedIndex = 10;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName10.equals(""))
                    ((Main)getActivity()).showEditDialog();
                // Returning true consumes the long press, so the click listener above does not
                // also fire and start a call or open the picker.
                return true;
            }
        });
        cardView2.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 11.
                Main.selectedIndex = 11;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName11.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView3.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 12.
                Main.selectedIndex = 12;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName12.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView4.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 13.
                Main.selectedIndex = 13;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName13.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView5.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 14.
                Main.selectedIndex = 14;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName14.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView6.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 15.
                Main.selectedIndex = 15;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName15.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView7.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 16.
                Main.selectedIndex = 16;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName16.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView8.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 17.
                Main.selectedIndex = 17;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName17.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });
        cardView9.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Same long-press flow for slot 18. An empty slot still has its index saved here.
                Main.selectedIndex = 18;
                ((Main)getActivity()).saveSelectedIndex();
                if(!Main.contactName18.equals(""))
                    ((Main)getActivity()).showEditDialog();
                return true;
            }
        });


        // Runs last, after every view field is assigned, because bindCard uses all of them. It
        // also calls Main.loadContacts, so the cards show the stored data each time the view is
        // created.
        bindCards(); // vincular os cards aos contatos
        return view;
    }

}
