/*
 * Shows a page of nine contact tiles for slots 19 to 27, whose names, modes, photos and WhatsApp
 * ids are held in static fields of Main. onCreateView inflates the layout, decides on the ad
 * banner, applies saved colours, looks up every view, wires a tap and a long-press handler to each
 * tile, and calls bindAllSlots last. bindAllSlots reloads Main's contact data and draws each tile
 * through bindSlot. A tap on a filled tile hands its mode and WhatsApp id to Main and starts a
 * call. A tap on an empty tile opens Contato through launchContactIntent, which checks the
 * contacts permission first.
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
 * Every handler casts getActivity() to Main, so this fragment must be hosted by Main; under any
 * other activity those casts throw ClassCastException.
 */
public class ContactGridFragment2 extends Fragment {

    /**
     * Tile views are held in parallel sets of nine, and the field with suffix n serves tile n,
     * which is slot n + 18. For example, nameView4, cardView4, photoView4, callIcon4 and
     * cameraIcon4 all serve slot 22. All of them stay null until onCreateView looks them up.
     */
    TextView nameView1, nameView2, nameView3, nameView4, nameView5, nameView6, nameView7, nameView8, nameView9;
    CardView cardView1, cardView2, cardView3, cardView4, cardView5, cardView6, cardView7, cardView8, cardView9;
    ImageView photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, photoView7, photoView8, photoView9;
    ImageView callIcon1, callIcon2, callIcon3, callIcon4, callIcon5, callIcon6, callIcon7, callIcon8, callIcon9;
    ImageView cameraIcon1, cameraIcon2, cameraIcon3, cameraIcon4, cameraIcon5, cameraIcon6, cameraIcon7, cameraIcon8, cameraIcon9;
    /**
     * onCreateView either loads this banner or hides it, depending on Main.adsShownToday.
     */
    private AdView adView;

    /**
     * Starts the given intent for a result only when READ_CONTACTS is already granted. Otherwise
     * it shows the ativarPermissao toast and asks for four permissions at once. In that branch the
     * intent is not stored, so nothing in this method relaunches it after the user answers the
     * prompt.
     */
    void launchContactIntent(Intent intent) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The result of the started activity comes back tagged with request code 5.
            startActivityForResult(intent, 5);
        } else {
            Toast.makeText(getContext(), R.string.ativarPermissao, Toast.LENGTH_LONG).show();
            String[] permissions = new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Because this is the fragment's requestPermissions, the answer is delivered to the
            // fragment's own onRequestPermissionsResult with request code 0.
            requestPermissions(permissions, 0);
        }
    }

    /**
     * Draws one tile from a slot's stored name, mode and photo path. It resets the tile to a flat,
     * transparent look with both action icons hidden, then loads the image and starts the
     * animations. The call or camera icon reappears only after the photo's zoom-in ends. name and
     * mode must be non-null, since both are compared with equals.
     */
    void bindSlot(int slot, String name, TextView nameView, String mode,
                  ImageView callIcon, ImageView cameraIcon,
                  ImageView photoView, CardView cardView, String photoPath) {
        if (name.equals("")) {
            nameView.setText("");
        } else {
            nameView.setText(name);
        }
        // Both icons are hidden on every bind, so a slot whose mode changed since the last bind
        // does not keep a stale icon.
        callIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // #00FFFFFF has alpha 00, so the label and card backgrounds become fully transparent, and
        // zero elevation removes the card's shadow.
        nameView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));

        // Glide's disk and memory caches are both disabled, so each bind reads the file at
        // photoPath as it is now; otherwise a photo replaced under the same name could show a
        // cached older image.
        if (Main.fileExists(photoPath)) {
            com.bumptech.glide.Glide.with(this).load(photoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new CircleCrop()).into(photoView);
        } else if (name.equals("")) {
            com.bumptech.glide.Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new CircleCrop()).into(photoView);
        } else {
            com.bumptech.glide.Glide.with(this).load(R.drawable.contato2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new CircleCrop()).into(photoView);
        }

        // The label fades in while the photo zooms in; only the zoom's end controls the icons.
        nameView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fad_in));
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        photoView.startAnimation(zoomIn);
        // The listener is attached right after startAnimation and still receives the end, because
        // the animation plays over later frames.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation anim) {
                // Mode "Y" shows the call icon and "W" shows the camera icon; any other value,
                // including an empty string, leaves both hidden. For example, a slot saved with
                // mode W ends with only cameraIcon visible.
                if (mode.equals("Y")) {
                    callIcon.setVisibility(View.VISIBLE);
                }
                if (mode.equals("W")) {
                    cameraIcon.setVisibility(View.VISIBLE);
                }
                // Both icons are raised within their parent even when one is still hidden, so
                // whichever became visible draws above the photo.
                callIcon.bringToFront();
                cameraIcon.bringToFront();
            }
            public void onAnimationRepeat(Animation anim) {}
            public void onAnimationStart(Animation anim) {}
        });
    }

    /**
     * Main.loadContacts runs first, so the contactName and contactMode fields read below reflect
     * its latest load. Slots 19 to 27 are then bound in tile order, with photo paths built as
     * Main.photoDir + "/foto" + slot + ".jpg"; slot 24, for example, uses foto24.jpg and tile 6.
     * Every view field must already be set.
     */
    void bindAllSlots() {
        Main.loadContacts();
        bindSlot(19, Main.contactName19, nameView1, Main.contactMode19,
                callIcon1, cameraIcon1, photoView1, cardView1, Main.photoDir + "/foto19.jpg");
        bindSlot(20, Main.contactName20, nameView2, Main.contactMode20,
                callIcon2, cameraIcon2, photoView2, cardView2, Main.photoDir + "/foto20.jpg");
        bindSlot(21, Main.contactName21, nameView3, Main.contactMode21,
                callIcon3, cameraIcon3, photoView3, cardView3, Main.photoDir + "/foto21.jpg");
        bindSlot(22, Main.contactName22, nameView4, Main.contactMode22,
                callIcon4, cameraIcon4, photoView4, cardView4, Main.photoDir + "/foto22.jpg");
        bindSlot(23, Main.contactName23, nameView5, Main.contactMode23,
                callIcon5, cameraIcon5, photoView5, cardView5, Main.photoDir + "/foto23.jpg");
        bindSlot(24, Main.contactName24, nameView6, Main.contactMode24,
                callIcon6, cameraIcon6, photoView6, cardView6, Main.photoDir + "/foto24.jpg");
        bindSlot(25, Main.contactName25, nameView7, Main.contactMode25,
                callIcon7, cameraIcon7, photoView7, cardView7, Main.photoDir + "/foto25.jpg");
        bindSlot(26, Main.contactName26, nameView8, Main.contactMode26,
                callIcon8, cameraIcon8, photoView8, cardView8, Main.photoDir + "/foto26.jpg");
        bindSlot(27, Main.contactName27, nameView9, Main.contactMode27,
                callIcon9, cameraIcon9, photoView9, cardView9, Main.photoDir + "/foto27.jpg");
    }

    /**
     * Builds the page in a fixed order: layout and ad, colours, view lookups, listeners, and then
     * bindAllSlots, which needs every view field to be non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout3, container, false);
        adView = view.findViewById(R.id.adView);

        // An ad is requested only while Main.adsShownToday is false. Otherwise the banner is set
        // to GONE, so it takes no space in the layout.
        if (!Main.adsShownToday) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Both colour settings are read from the private preferences file cor.dat.
        SharedPreferences prefs = getActivity().getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        int color1 = prefs.getInt("cor1", 0);
        // cor1 defaults to 0, and 0 keeps the layout's own background on fundao. Any other stored
        // int is applied as an ARGB colour, so a colour saved as 0, which is fully transparent
        // black, cannot be told apart from no setting.
        if (color1 != 0) {
            view.findViewById(R.id.fundao).setBackgroundColor(color1);
        }

        int color2 = prefs.getInt("cor2", Color.BLACK);
        // The labels are looked up before the colour check below because that check recolours all
        // nine together.
        nameView1 = view.findViewById(R.id.nomeB1);
        nameView2 = view.findViewById(R.id.nomeB2);
        nameView3 = view.findViewById(R.id.nomeB3);
        nameView4 = view.findViewById(R.id.nomeB4);
        nameView5 = view.findViewById(R.id.nomeB5);
        nameView6 = view.findViewById(R.id.nomeB6);
        nameView7 = view.findViewById(R.id.nomeB7);
        nameView8 = view.findViewById(R.id.nomeB8);
        nameView9 = view.findViewById(R.id.nomeB9);

        // Names are recoloured whenever the stored value differs from -25777225, so with no "cor2"
        // saved they get the Color.BLACK default.
        if (color2 != -25777225) {
            nameView1.setTextColor(color2);
            nameView2.setTextColor(color2);
            nameView3.setTextColor(color2);
            nameView4.setTextColor(color2);
            nameView5.setTextColor(color2);
            nameView6.setTextColor(color2);
            nameView7.setTextColor(color2);
            nameView8.setTextColor(color2);
            nameView9.setTextColor(color2);
        }

        // b1 to b9 are the tappable cards. The listeners attached below give each one its slot
        // number.
        cardView1 = view.findViewById(R.id.b1);
        cardView2 = view.findViewById(R.id.b2);
        cardView3 = view.findViewById(R.id.b3);
        cardView4 = view.findViewById(R.id.b4);
        cardView5 = view.findViewById(R.id.b5);
        cardView6 = view.findViewById(R.id.b6);
        cardView7 = view.findViewById(R.id.b7);
        cardView8 = view.findViewById(R.id.b8);
        cardView9 = view.findViewById(R.id.b9);

        photoView1 = view.findViewById(R.id.imageB1);
        photoView2 = view.findViewById(R.id.imageB2);
        photoView3 = view.findViewById(R.id.imageB3);
        photoView4 = view.findViewById(R.id.imageB4);
        photoView5 = view.findViewById(R.id.imageB5);
        photoView6 = view.findViewById(R.id.imageB6);
        photoView7 = view.findViewById(R.id.imageB7);
        photoView8 = view.findViewById(R.id.imageB8);
        photoView9 = view.findViewById(R.id.imageB9);

        // tel and cam are the call and camera badges that bindSlot hides and then reveals
        // according to the slot's mode.
        callIcon1 = view.findViewById(R.id.tel1);
        callIcon2 = view.findViewById(R.id.tel2);
        callIcon3 = view.findViewById(R.id.tel3);
        callIcon4 = view.findViewById(R.id.tel4);
        callIcon5 = view.findViewById(R.id.tel5);
        callIcon6 = view.findViewById(R.id.tel6);
        callIcon7 = view.findViewById(R.id.tel7);
        callIcon8 = view.findViewById(R.id.tel8);
        callIcon9 = view.findViewById(R.id.tel9);

        cameraIcon1 = view.findViewById(R.id.cam1);
        cameraIcon2 = view.findViewById(R.id.cam2);
        cameraIcon3 = view.findViewById(R.id.cam3);
        cameraIcon4 = view.findViewById(R.id.cam4);
        cameraIcon5 = view.findViewById(R.id.cam5);
        cameraIcon6 = view.findViewById(R.id.cam6);
        cameraIcon7 = view.findViewById(R.id.cam7);
        cameraIcon8 = view.findViewById(R.id.cam8);
        cameraIcon9 = view.findViewById(R.id.cam9);

        // Tap: call the saved contact, or pick a contact when the slot is empty
        cardView1.setOnClickListener(new View.OnClickListener() {
            // Main.selectedIndex is written first, so it already holds this tile's slot when
            // startCall or saveSelectedIndex runs. A filled slot copies its mode and WhatsApp id
            // into Main.callMode and Main.selectedWhatsAppId before startCall. An empty slot
            // records the index and opens Contato instead.
            public void onClick(View v) {
                Main.selectedIndex = 19;
                // Only the name decides whether a slot is empty; the mode and WhatsApp id are not
                // checked.
                if (!Main.contactName19.equals("")) {
                    Main.callMode = Main.contactMode19;
                    Main.selectedWhatsAppId = Main.contactWhatsapp19;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    // Contato is opened only through launchContactIntent, which turns the launch
                    // into a permission request when READ_CONTACTS is not granted.
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as tile 1, with slot 20. The nine tap handlers differ only in the slot
                // number and the matching Main fields.
                Main.selectedIndex = 20;
                if (!Main.contactName20.equals("")) {
                    Main.callMode = Main.contactMode20;
                    Main.selectedWhatsAppId = Main.contactWhatsapp20;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tile 3 maps to slot 21, following the slot = tile + 18 rule.
                Main.selectedIndex = 21;
                if (!Main.contactName21.equals("")) {
                    Main.callMode = Main.contactMode21;
                    Main.selectedWhatsAppId = Main.contactWhatsapp21;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 22;
                if (!Main.contactName22.equals("")) {
                    Main.callMode = Main.contactMode22;
                    Main.selectedWhatsAppId = Main.contactWhatsapp22;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 23;
                if (!Main.contactName23.equals("")) {
                    Main.callMode = Main.contactMode23;
                    Main.selectedWhatsAppId = Main.contactWhatsapp23;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 24;
                if (!Main.contactName24.equals("")) {
                    Main.callMode = Main.contactMode24;
                    Main.selectedWhatsAppId = Main.contactWhatsapp24;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 25;
                if (!Main.contactName25.equals("")) {
                    Main.callMode = Main.contactMode25;
                    Main.selectedWhatsAppId = Main.contactWhatsapp25;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main.selectedIndex = 26;
                if (!Main.contactName26.equals("")) {
                    Main.callMode = Main.contactMode26;
                    Main.selectedWhatsAppId = Main.contactWhatsapp26;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        cardView9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tile 9 maps to slot 27, the last slot on this page.
                Main.selectedIndex = 27;
                if (!Main.contactName27.equals("")) {
                    Main.callMode = Main.contactMode27;
                    Main.selectedWhatsAppId = Main.contactWhatsapp27;
                    ((Main) getActivity()).startCall();
                } else {
                    ((Main) getActivity()).saveSelectedIndex();
                    Intent i = new Intent(getContext(), Contato.class);
                    launchContactIntent(i);
                }
            }
        });

        // Long press: open the edit dialog when the slot holds a contact
        cardView1.setOnLongClickListener(new View.OnLongClickListener() {
            // Unlike a tap, a long press records the selected index even for an empty slot. It
            // opens the edit dialog only when the slot has a name.
            public boolean onLongClick(View v) {
                Main.selectedIndex = 19;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName19.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a click that would start a call.
                return true;
            }
        });

        cardView2.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 20;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName20.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView3.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 21;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName21.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView4.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 22;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName22.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView5.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 23;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName23.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView6.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 24;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName24.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView7.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 25;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName25.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView8.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Main.selectedIndex = 26;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName26.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        cardView9.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Slot 27 follows the same long-press flow as the other eight tiles.
                Main.selectedIndex = 27;
                ((Main) getActivity()).saveSelectedIndex();
                if (!Main.contactName27.equals("")) {
                    ((Main) getActivity()).showEditDialog();
                }
                return true;
            }
        });

        // Binding runs last, after all 45 view fields are assigned and every listener is set; run
        // any earlier, it would pass null views into bindSlot.
        bindAllSlots();
        return view;
    }
}
