/*
 * Shows nine speed-dial cards whose contents come from contact fields held as statics on Main, and
 * turns taps on them into calls, contact picking or editing. onCreateView inflates the layout and
 * decides whether to load a banner ad. It applies background and text colours saved in the
 * "cor.dat" preferences, looks up the nine sets of views and attaches a click and a long-click
 * listener to each card, then calls fillSlots. fillSlots has Main reload its contacts and passes
 * each slot's name, mode, views and photo path to loadSlot. loadSlot resets the card's look, loads
 * a photo or placeholder with Glide and animates it, and the end of the animation reveals an icon
 * that depends on the slot's mode. Every listener writes Main.selectedIndex before calling into
 * Main, which is how Main learns which slot (1 to 9) was acted on.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SpeedDialFragment3 extends Fragment {


    /**
     * One photo view per slot, numbered 1 to 9 to match the layout ids imageB1 to imageB9 and the
     * photo files foto1.jpg to foto9.jpg.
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
     * Name labels for slots 1 to 9, filled by loadSlot and recoloured when a custom text colour is
     * saved.
     */
    TextView nameView1;
    TextView nameView2;
    TextView nameView3;
    TextView nameView4;
    TextView nameView5;
    TextView nameView6;
    TextView nameView7;
    TextView nameView8;
    TextView nameView9;
    /**
     * Phone icons, hidden at each fill and shown again only when the slot's mode is "Y".
     */
    ImageView phoneIcon1;
    ImageView phoneIcon2;
    ImageView phoneIcon3;
    ImageView phoneIcon4;
    ImageView phoneIcon5;
    ImageView phoneIcon6;
    ImageView phoneIcon7;
    ImageView phoneIcon8;
    ImageView phoneIcon9;

    /**
     * Camera icons, hidden at each fill and shown again only when the slot's mode is "W".
     */
    ImageView cameraIcon1;
    ImageView cameraIcon2;
    ImageView cameraIcon3;
    ImageView cameraIcon4;
    ImageView cameraIcon5;
    ImageView cameraIcon6;
    ImageView cameraIcon7;
    ImageView cameraIcon8;
    ImageView cameraIcon9;

    /**
     * Clickable cards for slots 1 to 9, and the views that carry the click and long-click
     * listeners.
     */
    CardView card1;
    CardView card2;
    CardView card3;
    CardView card4;
    CardView card5;
    CardView card6;
    CardView card7;
    CardView card8;
    CardView card9;


    /**
     * Banner ad view, either loaded or removed from the layout in onCreateView.
     */
    private AdView adView;

    /**
     * Builds the view once per creation, so views and listeners are bound again each time the
     * fragment's view is recreated; fillSlots must run after the view fields are assigned because
     * loadSlot uses them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(R.layout.layout7, container, false);


        adView = layout.findViewById(R.id.adView);
        // An ad is requested only while Main.adsShownToday is false; otherwise the view is set to
        // GONE, so it takes no space in the layout.
        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }
        else
        {
            adView.setVisibility(View.GONE);
        }


        // Colours live in the private "cor.dat" preferences: cor1 holds the screen background and
        // cor2 holds the name text colour.
        SharedPreferences prefs = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        // 0 is the default and means no background was saved, so the layout's own background is
        // kept; a stored value of exactly 0 is treated the same way.
        int bgColor = prefs.getInt("cor1", 0);
        if (bgColor != 0)
            layout.findViewById(R.id.fundao).setBackgroundColor(bgColor);

        // Black is the default, so the labels are recoloured only when a colour other than
        // Color.BLACK was saved; a saved black leaves the layout's own text colour.
        int textColor = prefs.getInt("cor2", Color.BLACK);
        nameView1 = layout.findViewById(R.id.nomeB1);
        nameView2 = layout.findViewById(R.id.nomeB2);
        nameView3 = layout.findViewById(R.id.nomeB3);
        nameView4 = layout.findViewById(R.id.nomeB4);
        nameView5 = layout.findViewById(R.id.nomeB5);
        nameView6 = layout.findViewById(R.id.nomeB6);
        nameView7 = layout.findViewById(R.id.nomeB7);
        nameView8 = layout.findViewById(R.id.nomeB8);
        nameView9 = layout.findViewById(R.id.nomeB9);

        // The colour is applied here, before fillSlots; loadSlot changes the label text and
        // background but not the text colour.
        if (textColor != Color.BLACK) {
            nameView1.setTextColor(textColor);
            nameView2.setTextColor(textColor);
            nameView3.setTextColor(textColor);
            nameView4.setTextColor(textColor);
            nameView5.setTextColor(textColor);
            nameView6.setTextColor(textColor);
            nameView7.setTextColor(textColor);
            nameView8.setTextColor(textColor);
            nameView9.setTextColor(textColor);
        }

        // Card, photo, phone and camera lookups all go by slot number, and views with the same
        // number must describe the same slot.
        card1 = layout.findViewById(R.id.b1);
        card2 = layout.findViewById(R.id.b2);
        card3 = layout.findViewById(R.id.b3);
        card4 = layout.findViewById(R.id.b4);
        card5 = layout.findViewById(R.id.b5);
        card6 = layout.findViewById(R.id.b6);
        card7 = layout.findViewById(R.id.b7);
        card8 = layout.findViewById(R.id.b8);
        card9 = layout.findViewById(R.id.b9);

        photo1 = layout.findViewById(R.id.imageB1);
        photo2 = layout.findViewById(R.id.imageB2);
        photo3 = layout.findViewById(R.id.imageB3);
        photo4 = layout.findViewById(R.id.imageB4);
        photo5 = layout.findViewById(R.id.imageB5);
        photo6 = layout.findViewById(R.id.imageB6);
        photo7 = layout.findViewById(R.id.imageB7);
        photo8 = layout.findViewById(R.id.imageB8);
        photo9 = layout.findViewById(R.id.imageB9);

        phoneIcon1 = layout.findViewById(R.id.tel1);
        phoneIcon2 = layout.findViewById(R.id.tel2);
        phoneIcon3 = layout.findViewById(R.id.tel3);
        phoneIcon4 = layout.findViewById(R.id.tel4);
        phoneIcon5 = layout.findViewById(R.id.tel5);
        phoneIcon6 = layout.findViewById(R.id.tel6);
        phoneIcon7 = layout.findViewById(R.id.tel7);
        phoneIcon8 = layout.findViewById(R.id.tel8);
        phoneIcon9 = layout.findViewById(R.id.tel9);

        cameraIcon1 = layout.findViewById(R.id.cam1);
        cameraIcon2 = layout.findViewById(R.id.cam2);
        cameraIcon3 = layout.findViewById(R.id.cam3);
        cameraIcon4 = layout.findViewById(R.id.cam4);
        cameraIcon5 = layout.findViewById(R.id.cam5);
        cameraIcon6 = layout.findViewById(R.id.cam6);
        cameraIcon7 = layout.findViewById(R.id.cam7);
        cameraIcon8 = layout.findViewById(R.id.cam8);
        cameraIcon9 = layout.findViewById(R.id.cam9);

        // A tap on a filled slot copies that slot's mode and WhatsApp id into Main's shared call
        // fields and then starts the call; a tap on an empty slot saves the index and opens the
        // contact picker.
        card1.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Set before either branch, so that startCall or saveSelectedIndex reads slot 1
                // and not whichever slot was last touched.
                Main.selectedIndex = 1;
                // An empty name marks the slot as unassigned; the name must not be null, because
                // equals is called on it.
                if (!Main.contactName1.equals("")) {
                    // The mode and WhatsApp id must be set before startCall, which reads them from
                    // Main's shared fields.
                    Main.callMode = Main.contactMode1;
                    Main.selectedWhatsAppId = Main.contactWhatsapp1;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    // The picker activity is started through startContactActivity, which checks
                    // the contacts permission first.
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);
                }
            }
        });

        // Cards 2 to 9 repeat card 1's logic, each with its own index and its own set of Main
        // contact fields, so a change to one handler must be made in all nine.
        card2.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // For example, a tap on card 2 with contactName2 set copies contactMode2 and
                // contactWhatsapp2 and then calls startCall, with selectedIndex equal to 2.
                Main.selectedIndex = 2;
                if (!Main.contactName2.equals("")) {
                    Main.callMode = Main.contactMode2;
                    Main.selectedWhatsAppId = Main.contactWhatsapp2;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card3.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 3;
                if (!Main.contactName3.equals("")) {
                    Main.callMode = Main.contactMode3;
                    Main.selectedWhatsAppId = Main.contactWhatsapp3;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card4.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 4;
                if (!Main.contactName4.equals("")) {
                    Main.callMode = Main.contactMode4;
                    Main.selectedWhatsAppId = Main.contactWhatsapp4;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card5.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 5;
                if (!Main.contactName5.equals("")) {
                    Main.callMode = Main.contactMode5;
                    Main.selectedWhatsAppId = Main.contactWhatsapp5;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card6.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 6;
                if (!Main.contactName6.equals("")) {
                    Main.callMode = Main.contactMode6;
                    Main.selectedWhatsAppId = Main.contactWhatsapp6;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card7.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 7;
                if (!Main.contactName7.equals("")) {
                    Main.callMode = Main.contactMode7;
                    Main.selectedWhatsAppId = Main.contactWhatsapp7;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        card8.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 8;
                if (!Main.contactName8.equals("")) {
                    Main.callMode = Main.contactMode8;
                    Main.selectedWhatsAppId = Main.contactWhatsapp8;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        // Last short-tap handler; its index 9 matches the highest photo file, foto9.jpg.
        card9.setOnClickListener(                new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Main.selectedIndex = 9;
                if (!Main.contactName9.equals("")) {
                    Main.callMode = Main.contactMode9;
                    Main.selectedWhatsAppId = Main.contactWhatsapp9;
                    ((Main) requireActivity()).startCall();
                }
                else
                {
                    ((Main) requireActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    startContactActivity(i);

                }
            }
        });

        // A long press always saves the slot index, but it opens the edit dialog only for a filled
        // slot, so a long press on an empty slot does nothing visible.
        card1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 1;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName1.equals(""))
                    ((Main) getActivity()).showEditDialog();
                // Returning true consumes the long press, so the short-click handler does not also
                // fire and start a call.
                return true;
            }
        });

        // Long presses on cards 2 to 9 follow the same pattern, using their own index and their
        // own contactName field.
        card2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 2;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName2.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 3;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName3.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 4;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName4.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 5;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName5.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 6;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName6.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 7;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName7.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 8;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName8.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        card9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Main.selectedIndex = 9;
                ((Main) requireActivity()).saveSelectedIndex();
                if (!Main.contactName9.equals(""))
                    ((Main) getActivity()).showEditDialog();
                return true;
            }
        });

        fillSlots();

        return layout;
    }



    /**
     * Only READ_CONTACTS is checked, even though four permissions are requested when it is
     * missing.
     */
    void startContactActivity(Intent i) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            // Request code 5 tags the picker's result when it comes back to this fragment.
            startActivityForResult(i, 5);

        } else {
            // When the permission is missing, a toast asks the user to enable it, and four
            // permissions are requested under request code 0; this method does not open the picker
            // in that case, so the user has to tap the slot again.
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}
                    , 0);

        }
    }

    /**
     * Reloads the contacts before rendering, so the Main fields read below hold current values;
     * this can be called again to refresh all nine cards.
     */
    void fillSlots() {

        Main.loadContacts();

        // Each slot's photo path is built from Main.photoDir and the slot number; for example,
        // slot 3 gives photoDir + "/foto3.jpg".
        loadSlot(1, Main.contactName1, nameView1, Main.contactMode1, phoneIcon1, cameraIcon1, photo1, card1, Main.photoDir + "/foto1.jpg");
        loadSlot(2, Main.contactName2, nameView2, Main.contactMode2, phoneIcon2, cameraIcon2, photo2, card2, Main.photoDir + "/foto2.jpg");
        loadSlot(3, Main.contactName3, nameView3, Main.contactMode3, phoneIcon3, cameraIcon3, photo3, card3, Main.photoDir + "/foto3.jpg");
        loadSlot(4, Main.contactName4, nameView4, Main.contactMode4, phoneIcon4, cameraIcon4, photo4, card4, Main.photoDir + "/foto4.jpg");
        loadSlot(5, Main.contactName5, nameView5, Main.contactMode5, phoneIcon5, cameraIcon5, photo5, card5, Main.photoDir + "/foto5.jpg");
        loadSlot(6, Main.contactName6, nameView6, Main.contactMode6, phoneIcon6, cameraIcon6, photo6, card6, Main.photoDir + "/foto6.jpg");
        loadSlot(7, Main.contactName7, nameView7, Main.contactMode7, phoneIcon7, cameraIcon7, photo7, card7, Main.photoDir + "/foto7.jpg");
        loadSlot(8, Main.contactName8, nameView8, Main.contactMode8, phoneIcon8, cameraIcon8, photo8, card8, Main.photoDir + "/foto8.jpg");
        loadSlot(9, Main.contactName9, nameView9, Main.contactMode9, phoneIcon9, cameraIcon9, photo9, card9, Main.photoDir + "/foto9.jpg");

    }

    /**
     * Renders one slot from its name and mode; every visual property it touches is reset on each
     * call, so repeated fills do not keep state from an earlier contact.
     */
    void loadSlot(int index, String name, TextView nameView, String mode, ImageView phoneIcon, ImageView cameraIcon, ImageView photoView, CardView card, String imagePath)
    {
        // Both branches set the text, so an empty name clears any label left over from an earlier
        // fill.
        if (!name.equals(""))
           nameView.setText(name);
        else
            nameView.setText("");

        // Both icons start hidden; the zoom animation's end callback decides which one, if any, to
        // show.
        phoneIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The card colour, elevation and label background are set here on every fill, whatever was
        // stored before.
        card.setCardBackgroundColor(Color.parseColor("#def2f8"));
        card.setCardElevation(7);

        nameView.setBackgroundColor(Color.parseColor("#0A163842"));

        // Stored photo if present, otherwise a placeholder depending on whether the slot is filled
        if (!Main.fileExists(imagePath))
            Glide.with(this).load(name.equals("") ? R.drawable.contato : R.drawable.contato2)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(photoView);
        else
            Glide.with(this).load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(photoView);


        // The label fades in on every fill, including for empty slots.
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fad_in);
        nameView.startAnimation(fadeIn);

        // The photo zooms in, and the icons appear only after this animation finishes, not while
        // the photo is still growing.
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photoView.startAnimation(zoomIn);

        // The listener is attached after startAnimation is called; the icons become visible only
        // through its end callback, so the zoom_in animation must come to an end.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // Mode "Y" shows the phone icon and mode "W" shows the camera icon; any other
                // value, including an empty string, leaves both hidden.
                if (mode.equals("Y")) {
                    phoneIcon.setVisibility(View.VISIBLE);

                }

                   // This check is separate from the "Y" check, but one string cannot equal both,
                   // so at most one icon is shown.
                   if (mode.equals("W")) {
                       cameraIcon.setVisibility(View.VISIBLE);
                   }

                // Both icons are raised above their siblings, which keeps them drawn over the
                // photo inside the card.
                phoneIcon.bringToFront();
                cameraIcon.bringToFront();
            }

            // The repeat and start callbacks do nothing; only the end of the animation matters.
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

}
