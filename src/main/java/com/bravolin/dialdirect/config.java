/*
 * Lets the user choose and preview display settings (a background color, a primary text color, a
 * secondary text color, two circle images chosen by index, and a vibration switch), then saves
 * them to the private preferences file "cor.dat" when confirmed. onCreate loads the stored values
 * into the fields, paints the preview views from them, and wires each settings button to set
 * pickTarget and open either the color dialog or the circle dialog. Both dialogs write the user's
 * choice into pickedValue and call applyColors, which uses pickTarget to decide which field and
 * view receive it, so pickTarget must be set before a dialog opens. Nothing is written until the
 * OK button stores every field and returns RESULT_OK with the extra "salvou" set to "S"; the
 * cancel button and the Up arrow leave without writing.
 */
package com.bravolin.dialdirect;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Activity that holds the in-progress settings in its fields; after onCreate loads them, they
 * change only through applyColors and are persisted only by the OK handler.
 */
public class config extends AppCompatActivity {
    /**
     * Stored under "cor1"; 0 means no custom color, and in that case onCreate leaves the layout's
     * own background on fundao.
     */
    private int backgroundColor;
    /**
     * ARGB text color for texto1, stored under "cor2" with black as the default.
     */
    private int fontColor;
    /**
     * Circle index for the call image, stored under "cor3"; 0 selects the drawable circlezapcall
     * and N from 1 to 15 selects circleN.
     */
    private int callCircle;
    /**
     * Circle index for the video image, stored under "cor4"; 0 selects the drawable circlezapvideo
     * and N from 1 to 15 selects circleN.
     */
    private int videoCircle;
    /**
     * Names where the next dialog result goes: 1 background, 2 primary text, 3 call circle, 4
     * video circle, 5 secondary text. The button handlers in onCreate set it just before opening
     * the matching dialog.
     */
    private int pickTarget;
    /**
     * Holds an ARGB color when pickTarget is 1, 2 or 5, and a circle index from 1 to 15 when
     * pickTarget is 3 or 4; applyColors uses it without checking which kind it holds.
     */
    private int pickedValue = 0;
    /**
     * ARGB color shared by texto2 and texto3, stored under "cor5" with white as the default.
     */
    private int secondaryTextColor;

    /**
     * Shows a dialog of fifteen tappable contact images, all loaded with the same picture, beside
     * fifteen circle previews circle1 to circle15. Tapping contato N stores N in pickedValue,
     * applies it through applyColors to whichever circle pickTarget names, and closes the dialog.
     * This builder keeps the default cancelable setting, so Back or an outside tap closes the
     * dialog without any change.
     */
    private void showCirclePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.pegaborda, null);
        builder.setView(view);

        final AlertDialog cir = builder.create();
        // The transparent window background lets the inflated layout define everything that is
        // visible instead of the default dialog frame; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(cir.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // light1 to light15 only display the circle drawables; no listener is attached to them, so
        // selection happens through the contato views.
        final ImageView light1 = view.findViewById(R.id.circle1);

        final ImageView light2 = view.findViewById(R.id.circle2);

        final ImageView light3 = view.findViewById(R.id.circle3);

        final ImageView light4 = view.findViewById(R.id.circle4);

        final ImageView light5 = view.findViewById(R.id.circle5);

        final ImageView light6 = view.findViewById(R.id.circle6);

        final ImageView light7 = view.findViewById(R.id.circle7);

        final ImageView light8 = view.findViewById(R.id.circle8);

        final ImageView light9 = view.findViewById(R.id.circle9);

        final ImageView light10 = view.findViewById(R.id.circle10);

        final ImageView light11 = view.findViewById(R.id.circle11);

        final ImageView light12 = view.findViewById(R.id.circle12);

        final ImageView light13 = view.findViewById(R.id.circle13);

        final ImageView light14 = view.findViewById(R.id.circle14);

        final ImageView light15 = view.findViewById(R.id.circle15);

        // The click handler on contato N passes index N, which matches the drawable circleN shown
        // in light N.
        final ImageView contato1 = view.findViewById(R.id.contato1);

        final ImageView contato2 = view.findViewById(R.id.contato2);

        final ImageView contato3 = view.findViewById(R.id.contato3);

        final ImageView contato4 = view.findViewById(R.id.contato4);

        final ImageView contato5 = view.findViewById(R.id.contato5);

        final ImageView contato6 = view.findViewById(R.id.contato6);

        final ImageView contato7 = view.findViewById(R.id.contato7);

        final ImageView contato8 = view.findViewById(R.id.contato8);

        final ImageView contato9 = view.findViewById(R.id.contato9);

        final ImageView contato10 = view.findViewById(R.id.contato10);

        final ImageView contato11 = view.findViewById(R.id.contato11);

        final ImageView contato12 = view.findViewById(R.id.contato12);

        final ImageView contato13 = view.findViewById(R.id.contato13);

        final ImageView contato14 = view.findViewById(R.id.contato14);

        final ImageView contato15 = view.findViewById(R.id.contato15);

        // Glide decodes the resource as a bitmap, crops it to a circle and sizes it to 480 by 346.
        // Both the disk and memory caches are bypassed, so every opening of the dialog decodes all
        // thirty images again.
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato1);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato2);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato3);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato4);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato5);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato6);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato7);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato8);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato9);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato10);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato11);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato12);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato13);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato14);
        Glide.with(this).asBitmap().load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(contato15);
        // light N gets the drawable circleN, the same name applyColors builds from index N, so
        // this preview matches what the settings screen will show after the tap.
        Glide.with(this).asBitmap().load(R.drawable.circle1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light1);
        Glide.with(this).asBitmap().load(R.drawable.circle2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light2);
        Glide.with(this).asBitmap().load(R.drawable.circle3).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light3);
        Glide.with(this).asBitmap().load(R.drawable.circle4).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light4);
        Glide.with(this).asBitmap().load(R.drawable.circle5).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light5);
        Glide.with(this).asBitmap().load(R.drawable.circle6).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light6);
        Glide.with(this).asBitmap().load(R.drawable.circle7).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light7);
        Glide.with(this).asBitmap().load(R.drawable.circle8).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light8);
        Glide.with(this).asBitmap().load(R.drawable.circle9).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light9);
        Glide.with(this).asBitmap().load(R.drawable.circle10).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light10);
        Glide.with(this).asBitmap().load(R.drawable.circle11).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light11);
        Glide.with(this).asBitmap().load(R.drawable.circle12).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light12);
        Glide.with(this).asBitmap().load(R.drawable.circle13).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light13);
        Glide.with(this).asBitmap().load(R.drawable.circle14).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light14);
        Glide.with(this).asBitmap().load(R.drawable.circle15).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(light15);
        // Order matters here: applyColors runs while the dialog is still open and reads
        // pickTarget, and only then does cancel dismiss. For example, tapping contato7 after the
        // video button sets videoCircle to 7 and loads circle7 into circlev.
        contato1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 1;
                applyColors();
                cir.cancel();
            }
        });
        contato2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 2;
                applyColors();
                cir.cancel();
            }
        });
        contato3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 3;
                applyColors();
                cir.cancel();
            }
        });
        contato4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 4;
                applyColors();
                cir.cancel();
            }
        });
        contato5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 5;
                applyColors();
                cir.cancel();
            }
        });
        contato6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 6;
                applyColors();
                cir.cancel();
            }
        });
        contato7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 7;
                applyColors();
                cir.cancel();
            }
        });
        contato8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 8;
                applyColors();
                cir.cancel();
            }
        });
        contato9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 9;
                applyColors();
                cir.cancel();
            }
        });
        contato10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 10;
                applyColors();
                cir.cancel();
            }
        });
        contato11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 11;
                applyColors();
                cir.cancel();
            }
        });
        contato12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 12;
                applyColors();
                cir.cancel();
            }
        });
        contato13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 13;
                applyColors();
                cir.cancel();
            }
        });
        contato14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 14;
                applyColors();
                cir.cancel();
            }
        });
        contato15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedValue = 15;
                applyColors();
                cir.cancel();
            }
        });
        cir.show();
    }

    /**
     * The Up arrow enabled in onCreate behaves like Back and never passes through the OK handler,
     * so unsaved choices are dropped; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a non-cancelable color dialog from layout pegacor when tipo is 1 and from pegacor2
     * otherwise. The user taps one of fifteen swatches (c1 to c15) into the preview view cor, may
     * change its alpha with the seek bar, and confirms with OK, which passes the preview color to
     * applyColors. Every swatch and the preview must have a plain color background, because each
     * handler casts getBackground() to ColorDrawable and any other drawable type throws
     * ClassCastException.
     */
    private void showColorPicker(int tipo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view;
        if (tipo == 1)
            view = getLayoutInflater().inflate(R.layout.pegacor, null);
        else
            view = getLayoutInflater().inflate(R.layout.pegacor2, null);
        // Back and outside taps cannot close this dialog, so the layout's butcancel and butok
        // buttons are the only ways out.
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Showing the dialog before the lookups below works because they search the inflated view,
        // not the dialog window.
        dialog.show();

        // The seek bar supplies the alpha byte: its progress plus 20 becomes the preview's alpha.
        final SeekBar seek = view.findViewById(R.id.barra);

        final TextView bfont1 = view.findViewById(R.id.c1);

        final TextView bfont2 = view.findViewById(R.id.c2);

        final TextView bfont3 = view.findViewById(R.id.c3);

        final TextView bfont4 = view.findViewById(R.id.c4);

        final TextView bfont5 = view.findViewById(R.id.c5);

        final TextView bfont6 = view.findViewById(R.id.c6);

        final TextView bfont7 = view.findViewById(R.id.c7);

        final TextView bfont8 = view.findViewById(R.id.c8);

        final TextView bfont9 = view.findViewById(R.id.c9);

        final TextView bfont10 = view.findViewById(R.id.c10);

        final TextView bfont11 = view.findViewById(R.id.c11);

        final TextView bfont12 = view.findViewById(R.id.c12);

        final TextView bfont13 = view.findViewById(R.id.c13);

        final TextView bfont14 = view.findViewById(R.id.c14);

        final TextView bfont15 = view.findViewById(R.id.c15);

        // The preview holds the working color, and OK reads whatever color is on it at that
        // moment.
        final TextView preview = view.findViewById(R.id.cor);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the bar sets the alpha byte in front of the current RGB value
                ColorDrawable cor = (ColorDrawable) preview.getBackground();
                // hex is the RGB part alone. Integer.toHexString drops leading zeros, so hex
                // equals "0" only for pure black RGB; in that case the alpha change is skipped and
                // the preview keeps its color.
                String hex = Integer.toHexString(cor.getColor() & 0x00ffffff);
                if (!hex.equals("0")) {
                    // Reformats with zero padding to exactly six digits; for example, RGB 0x0000ff
                    // gives "0000ff" instead of "ff".
                    hex = String.format("%06x", cor.getColor() & 0x00ffffff);
                    String argb;
                    // Both branches build the same string: the alpha (progress + 20, in hex)
                    // followed by the six RGB digits. For example, progress 118 gives 138 = 0x8a,
                    // so RGB 336699 becomes "#8a336699".
                    if (tipo == 1)
                        argb = "#" + Integer.toString(progress + 20, 16) + hex;
                    else
                        argb = "#" + Integer.toString(progress + 20, 16) + hex;
                    // parseColor reads the eight-digit form as AARRGGBB, so the preview's previous
                    // alpha is replaced by the bar's value while its RGB stays.
                    preview.setBackgroundColor(Color.parseColor(argb));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Swatch c1 is the only one that also resets the bar, to 118 (alpha 0x8a). If that changes
        // the progress, setProgress first fires onProgressChanged, which retints the previous
        // preview color. The next line then overwrites the preview with c1's full color, so the
        // bar position and the preview alpha need not agree afterwards.
        bfont1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont1.getBackground();
                seek.setProgress(118);
                preview.setBackgroundColor(bt.getColor());
            }
        });
        // Swatches c2 to c15 copy their background color, alpha included, to the preview and leave
        // the bar where it is.
        bfont2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont2.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont3.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont4.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont5.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont6.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont7.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont8.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont9.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont10.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont11.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont12.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont13.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont14.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        bfont15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorDrawable bt = (ColorDrawable) bfont15.getBackground();
                preview.setBackgroundColor(bt.getColor());
            }
        });
        // Cancel closes the dialog without touching pickedValue, so the screen keeps its current
        // colors.
        Button cancel = view.findViewById(R.id.butcancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // OK copies the preview color into pickedValue and then calls applyColors, which relies on
        // pickTarget still being set by the button that opened this dialog.
        Button ok = view.findViewById(R.id.butok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no swatch was tapped, this is the layout's initial preview color, possibly
                // retinted by the bar.
                ColorDrawable bt = (ColorDrawable) preview.getBackground();
                pickedValue = bt.getColor();
                applyColors();
                dialog.cancel();
            }
        });
    }

    /**
     * Routes pickedValue to the setting named by pickTarget and updates its view on this screen.
     * Target 1 paints fundao's background, 2 colors texto1, 3 and 4 load the drawable named
     * "circle" plus the index into circle or circlev, and 5 colors texto2 and texto3. Any other
     * pickTarget value, including the initial 0, changes nothing. The fields change only in memory
     * here; the OK handler in onCreate persists them.
     */
    public void applyColors() {
        LinearLayout funcel = findViewById(R.id.fundao);
        TextView text1 = findViewById(R.id.texto1);
        TextView text2 = findViewById(R.id.texto2);
        TextView text3 = findViewById(R.id.texto3);
        // These are separate if statements, but pickTarget holds a single value, so at most one
        // branch runs per call.
        if (pickTarget == 1) {
            funcel.setBackgroundColor(pickedValue);
            backgroundColor = pickedValue;
        }
        if (pickTarget == 2) {
            text1.setTextColor(pickedValue);
            fontColor = pickedValue;
        }
        if (pickTarget == 3) {
            ImageView imgLig = findViewById(R.id.circle);
            callCircle = pickedValue;
            // Maps the index to a drawable name: 7 becomes "circle7", while index 0 (the stored
            // default) maps to circlezapcall instead of circle0.
            String circle_zap = "circle" + callCircle;
            if (callCircle == 0)
                circle_zap = "circlezapcall";
            // getIdentifier resolves the name to a drawable resource id at run time and returns 0
            // when no drawable has that name, so every name built above must match a drawable in
            // this package.
            Glide.with(this).asBitmap().load(getResources().getIdentifier(circle_zap, "drawable", getPackageName())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(imgLig);
        }
        if (pickTarget == 4) {
            videoCircle = pickedValue;
            ImageView imgLig = findViewById(R.id.circlev);
            // Uses the same mapping as the call circle, except that index 0 maps to
            // circlezapvideo.
            String circle_zap = "circle" + videoCircle;
            if (videoCircle == 0)
                circle_zap = "circlezapvideo";
            Glide.with(this).asBitmap().load(getResources().getIdentifier(circle_zap, "drawable", getPackageName())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(imgLig);

        }
        // A single color drives both secondary text views.
        if (pickTarget == 5) {
            text2.setTextColor(pickedValue);
            text3.setTextColor(pickedValue);
            secondaryTextColor = pickedValue;
        }
    }

    /**
     * Loads the stored settings into the fields, draws the preview screen from them, and wires the
     * buttons. The values read here are what OK writes back if the user changes nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Shows the Up arrow handled by onSupportNavigateUp. requireNonNull throws if the theme
        // provides no action bar, and the second call relies on that check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Private preferences file holding keys cor1 to cor5 and vibra; this method reads it here,
        // and only the OK handler writes it.
        final SharedPreferences sharePref = getSharedPreferences("cor.dat", Context.MODE_PRIVATE);
        // A default of 0 marks that no custom background is set; the check further down tests for
        // it before painting fundao.
        backgroundColor = sharePref.getInt("cor1", 0);
        fontColor = sharePref.getInt("cor2", Color.BLACK);
        // A default of 0 selects the circle drawables circlezapcall and circlezapvideo.
        callCircle = sharePref.getInt("cor3", 0);
        videoCircle = sharePref.getInt("cor4", 0);
        secondaryTextColor = sharePref.getInt("cor5", Color.WHITE);
        // The static flag on Main is refreshed from storage here and overwritten again on OK, so
        // leaving by cancel still leaves it equal to the saved value.
        Main.vibrateEnabled = sharePref.getBoolean("vibra", true);

        final LinearLayout fundocel = findViewById(R.id.fundocel);

        final Switch vib = findViewById(R.id.vibra);
        vib.setChecked(Main.vibrateEnabled);

        final LinearLayout funcel = findViewById(R.id.fundao);

        final Button fundo = findViewById(R.id.butfundo);

        final Button fonte = findViewById(R.id.butfont);

        final Button ok = findViewById(R.id.dok);

        final Button cancel = findViewById(R.id.dcancel);

        final Button circlelig = findViewById(R.id.butcall);

        final Button circlevid = findViewById(R.id.butvideo);

        final Button fontwid = findViewById(R.id.butfontwid);

        // Only READ_EXTERNAL_STORAGE is checked, but when it is missing, four permissions are
        // requested together with request code 0.
        if (ContextCompat.checkSelfPermission(config.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

        // The checkbox switches fundocel between two fixed colors as a display aid only; its state
        // is neither loaded nor saved.
        final CheckBox fundocor = findViewById(R.id.checkBox);
        fundocor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CompoundButton) v).isChecked())
                    fundocel.setBackgroundColor(Color.parseColor("#669999"));
                else
                    fundocel.setBackgroundColor(Color.parseColor("#def2f8"));
            }
        });
        // Skipped when the value is 0, so the layout's own background stays when nothing was
        // stored.
        if (backgroundColor != 0)
            funcel.setBackgroundColor(backgroundColor);

        // Three circle-cropped sample contact pictures fill the preview; unlike the dialog images,
        // they are not resized with override.
        final ImageView contact = findViewById(R.id.contato);
        Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().into(contact);

        final ImageView contact2 = findViewById(R.id.contato2);
        Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().into(contact2);

        final ImageView contact3 = findViewById(R.id.contato3);
        Glide.with(this).load(R.drawable.contato).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().into(contact3);

        final TextView text1 = findViewById(R.id.texto1);
        final TextView text2 = findViewById(R.id.texto2);
        final TextView text3 = findViewById(R.id.texto3);
        // Text colors are applied without a check because their defaults, black and white, are
        // real colors.
        text1.setTextColor(fontColor);
        text2.setTextColor(secondaryTextColor);
        text3.setTextColor(secondaryTextColor);
        ImageView imgLig = findViewById(R.id.circle);
        // Uses the same name mapping as applyColors: stored index 0 picks circlezapcall and any
        // other N picks circleN.
        String circle_zap = "circle" + callCircle;
        if (callCircle == 0)
            circle_zap = "circlezapcall";
        Glide.with(this).asBitmap().load(getResources().getIdentifier(circle_zap, "drawable", getPackageName())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(imgLig);
        // imgLig is reused for the video image, and circle_zap is rebuilt from videoCircle with
        // circlezapvideo for 0.
        imgLig = findViewById(R.id.circlev);
        circle_zap = "circle" + videoCircle;
        if (videoCircle == 0)
            circle_zap = "circlezapvideo";
        Glide.with(this).asBitmap().load(getResources().getIdentifier(circle_zap, "drawable", getPackageName())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().override(480, 346).into(imgLig);

        // Each settings button sets pickTarget before opening its dialog, because the dialog's
        // result goes through applyColors, which reads pickTarget only when the choice is made.
        fundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 1;
                showColorPicker(1);
            }
        });

        // Primary text uses the second color layout, as does the secondary text button further
        // down.
        fonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 2;
                showColorPicker(2);
            }
        });
        // The call and video circles share one circle dialog; only pickTarget tells applyColors
        // which image and field to update.
        circlelig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 3;
                showCirclePicker();
            }
        });
        circlevid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 4;
                showCirclePicker();
            }
        });
        fontwid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 5;
                showColorPicker(2);
            }
        });
        // Writes every field whether or not it changed, each through its own edit and asynchronous
        // apply, then returns RESULT_OK to the caller.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePref.edit().putInt("cor1", backgroundColor).apply();
                sharePref.edit().putInt("cor2", fontColor).apply();
                sharePref.edit().putInt("cor3", callCircle).apply();
                sharePref.edit().putInt("cor4", videoCircle).apply();
                sharePref.edit().putInt("cor5", secondaryTextColor).apply();
                // The vibration switch is read only here, so toggling it has no effect until OK.
                Main.vibrateEnabled = vib.isChecked();
                sharePref.edit().putBoolean("vibra", Main.vibrateEnabled).apply();
                // The caller can read the extra "salvou" to tell a save apart from a plain exit.
                Intent retorno = new Intent();
                retorno.putExtra("salvou", "S");
                setResult(RESULT_OK, retorno);
                finish();
            }
        });
        // Leaves without writing, so changes made through the dialogs are lost. No result is set
        // on this path, so the caller receives RESULT_CANCELED.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
