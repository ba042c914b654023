/*
 * Lets the user choose a phone contact, and optionally a gallery photo, for one numbered slot,
 * then saves that slot's name, phone, WhatsApp call id and mode to "cat.dat" and its photo to
 * foto<slot>.jpg. onCreate picks one of three starts: launch the contact picker, refill the screen
 * from the Main.edit* fields when Main.editing is set, or restore from "UI.dat" after recreation.
 * Picker results come back through onActivityResult, which fills the shared fields (contactName,
 * contactPhone, photoUri, contactId, photoSource, selectedBitmap, whatsappId). The OK handler
 * reads those fields and Main.selectedIndex, writes them out, and finishes with a result.
 */
package com.bravolin.dialdirect;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Contato extends AppCompatActivity {

    /**
     * Id of the contact's WhatsApp voice-call data row; "0" means none was found, which disables
     * modes Y and W. It stays "0" when the picked contact can't be loaded.
     */
    public String whatsappId = "0";
    /**
     * Title and number views, bound in onCreate before any picker result can arrive.
     */
    public TextView nameView, numberView;
    /**
     * Current slot data, filled by loadContactFromIntent, by the edit path or from "UI.dat".
     * contactId is the last path segment of the contact's photo URI, and OK uses it to choose how
     * the photo is copied.
     */
    public String contactName, contactPhone, photoUri, selectedMode, contactId;
    public ImageView photoView;
    /**
     * Where OK takes the photo from: 0 keeps whatever file already exists, 1 copies the contact
     * photo, 2 or 3 write selectedBitmap; onActivityResult sets 3 for a gallery pick.
     */
    public int photoSource;
    /**
     * Bitmap decoded from a gallery pick; null if decoding failed, which makes OK show an error
     * toast instead of writing a file.
     */
    public Bitmap selectedBitmap;
    /**
     * Kept as a field so onActivityResult can click it to close the screen when the contact picker
     * is cancelled.
     */
    public Button cancelButton;

    /**
     * Makes the action bar's up arrow act exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens the URI read-only through the content resolver and decodes the whole image at full
     * size; BitmapFactory returns null for data it can't decode, and the descriptor is closed once
     * decoding returns.
     */
    private Bitmap decodeBitmapFromUri(Uri uri, Context context) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri,"r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();

        return image;
    }

    /**
     * Returns false for a null path, otherwise whether anything exists at that path on disk.
     */
    boolean fileExists(String file){

        if (file == null)
            return false;

        File arquivo = new File(file);
        boolean exists = arquivo.exists();

        if (exists)
            return true;
        else
            return false;
    }

    /**
     * Asks the media provider for the file-path column of the picked image and returns the first
     * row's value, which may be null when the provider has no file path; onActivityResult then
     * decodes from the URI instead.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Turns a numeric id into a display-photo URI, e.g. "42" becomes DisplayPhoto.CONTENT_URI with
     * "/42" appended, and returns a stream over it. An IOException while opening gives null, which
     * the OK handler reports as a photo error; the caller must close the stream.
     */
    public InputStream openContactPhotoStream(String contactId) {
        // Converter o id em uma URI da foto do contato
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, Long.parseLong(contactId));

        try {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(contactUri, "r");
            return fd.createInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the picked phone row (number, photo URI and display name), updates the views and
     * fields, then mirrors the state into "UI.dat" so a recreated activity can restore it. Any
     * exception is printed and swallowed, so fields and views not yet reached keep their earlier
     * values.
     */
    private void loadContactFromIntent(Intent data) {
        try {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            cursor.moveToFirst();

            int phoneColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int photoColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
            int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            String telefone = cursor.getString(phoneColumnIndex);
            String name = cursor.getString(nameColumnIndex);
            String photoUri = cursor.getString(photoColumnIndex);

            cursor.close();

            getSharedPreferences("cat.dat", MODE_PRIVATE);
            // Runs before the null check on the name, so the WhatsApp lookup uses the raw picked
            // name.
            whatsappId = findWhatsappCallId(name);

            if (name != null) {
                nameView.setText(name);
                contactName = name;
            }
            else {
                nameView.setText("");
            }

            if (photoUri != null) {
                // A foto de contato está disponível como URI
                Uri contactPhotoUri = Uri.parse(photoUri);
                photoView.setImageURI(contactPhotoUri);
                photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_in));

                this.photoUri = photoUri;
                // Takes the text after the last "/", e.g. ".../42" gives "42" and ".../photo"
                // gives "photo"; the OK handler branches on exactly these two shapes.
                contactId = photoUri.substring(photoUri.lastIndexOf("/") + 1);
                photoSource = 1;
            } else {
                // Contato sem foto: usa a imagem padrão
                photoView.setImageResource(R.drawable.contato2);
                photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_in));

                // photoSource 0 makes OK leave any existing slot photo file untouched.
                photoSource = 0;
            }

            if (telefone != null){
                numberView.setText(telefone);
                contactPhone = telefone;
            }

            // Grava os dados do contato no arquivo de preferências
            SharedPreferences sharedPreferences = getSharedPreferences("UI.dat", MODE_PRIVATE);
            sharedPreferences.edit().putInt("BOTAO", Main.selectedIndex).apply();
            sharedPreferences.edit().putString("ID_Contato", contactId).apply();
            sharedPreferences.edit().putString("FONE", contactPhone).apply();
            sharedPreferences.edit().putString("NOME", contactName).apply();
            sharedPreferences.edit().putString("fotoUri", this.photoUri).apply();
            sharedPreferences.edit().putString("Zap", whatsappId).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 10 is what onActivityResult uses to route the result to loadContactFromIntent.
     * A failure to start the picker shows the permission toast instead.
     */
    public void pickContact() {

        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            startActivityForResult(intent, 10);
        }catch (Exception e){
            Toast.makeText(this, R.string.ativarPermissao, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Request code 2 routes the result to the gallery branch of onActivityResult.
     */
    void pickGalleryImage() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 2);
    }
    // Procura o id da chamada do WhatsApp para o nome; "0" se não houver
    String findWhatsappCallId(String nome){

        String _id = "0";
        String selection;
        Context context = getApplicationContext();
        ContentResolver cr = context.getContentResolver();

        selection = ContactsContract.Data.DISPLAY_NAME + "=? AND "
                + ContactsContract.Data.MIMETYPE + "=?";
        String voipCallMimeType = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";

        Cursor cur = cr.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                selection,
                new String[] {nome, voipCallMimeType},
                null);
        while (cur.moveToNext()) {
            _id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
        }
        cur.close();
        return _id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery button is re-enabled on every result, since its click handler disables it
        // before launching the picker.
        super.onActivityResult(requestCode, resultCode, data);
        RadioButton r2;
        Button botgal;
        botgal = findViewById(R.id.botgal);
        botgal.setEnabled(true);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Contact picked: after loading, a whatsappId of "0" disables the Y and W radio
                // buttons.
                case 10:
                    loadContactFromIntent(data);
                    r2 = findViewById(R.id.r2);
                    RadioButton r3 = findViewById(R.id.r3);
                    if (whatsappId.equals("0")){
                        r2.setEnabled(false);
                        r3.setEnabled(false);
                    }
                    break;

                // Gallery image picked: photoSource 3 makes OK write selectedBitmap to
                // foto<slot>.jpg at JPEG quality 50.
                case 2:
                    photoSource = 3;

                    Uri uri = data.getData();
                    String imgPath = getPathFromUri(uri);
                    String path = getFilesDir().getAbsolutePath();

                    if (imgPath != null) {
                        // A imagem está disponível como arquivo
                        selectedBitmap = BitmapFactory.decodeFile(imgPath);
                    } else {
                        try {
                            // A imagem é lida diretamente da URI
                            selectedBitmap = decodeBitmapFromUri(uri, this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // On the URI path the decoded bitmap is also written at quality 50 to
                        // delete.jpg in the app's pictures directory, and any earlier copy is
                        // removed first.
                        String nomeArq = getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/delete.jpg";
                        if (fileExists(nomeArq)){
                            File arq = new File(nomeArq);
                            arq.delete();
                        }
                        try (OutputStream outputStream = new FileOutputStream(nomeArq)) {
                            // Null when the URI could not be read or decoded.
                            if (selectedBitmap != null)
                                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ImageView foto = findViewById(R.id.foto);
                    // Caching is off because the same bitmaps and file names are reused for new
                    // images, so a cached entry could show an earlier picture.
                    Glide.with(this).load(selectedBitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(foto);
                    photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_in));
                    break;
            }
        }
        // Cancelling the contact picker closes this screen through the cancel button; cancelling
        // the gallery changes nothing.
        if (resultCode == RESULT_CANCELED){
            if (requestCode == 10){
                cancelButton.performClick();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_contato);
        RadioButton r1, r2, r3;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A stored "cor1" of 0 keeps the layout's own background colour.
        SharedPreferences preferences = getSharedPreferences("cor.dat", MODE_PRIVATE);
        int corTela = preferences.getInt("cor1", 0);
        if (corTela != 0) {
            LinearLayout fundao = findViewById(R.id.fundao);
            fundao.setBackgroundColor(corTela);
        }
        photoSource = 0;
        photoView = findViewById(R.id.foto);
        nameView = findViewById(R.id.nomeC);
        numberView = findViewById(R.id.numero);
        photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_in));
        // A null savedInstanceState means a fresh start: either a new contact is picked or an
        // existing slot is edited.
        if (savedInstanceState == null) {
            if (!Main.editing) {
                // Without READ_CONTACTS the picker is not launched, and the screen stays open with
                // empty fields until the user leaves or picks a gallery image.
                if (ContextCompat.checkSelfPermission(Contato.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    Toast.makeText(this, R.string.ativarPermissao, Toast.LENGTH_LONG).show();
                }
            }
            else{
                // Edit path: the slot's saved values come from Main's static fields, and the
                // WhatsApp id is looked up again by name so it matches the current contacts.
                contactName = Main.editName;
                contactPhone = Main.editPhone;
                whatsappId = Main.editWhatsapp;
                whatsappId = findWhatsappCallId(contactName);
                selectedMode = Main.editMode;
                nameView.setText(contactName);
                numberView.setText(contactPhone);
                r1 = findViewById(R.id.r1);
                r2 = findViewById(R.id.r2);
                r3 = findViewById(R.id.r3);

                String nomeArq = getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/foto"+Main.selectedIndex+".jpg";
                // Mirrored into "UI.dat" as a pick is, so a recreated activity restores this slot's
                // contact and photo, not an earlier pick's.
                getSharedPreferences("UI.dat", MODE_PRIVATE).edit().putString("NOME", contactName)
                        .putString("FONE", contactPhone).putString("fotoUri", nomeArq).apply();

                if (whatsappId.equals("0")){
                    r2.setEnabled(false);
                    r3.setEnabled(false);
                }

                // Restores the radio choice from the saved mode; a value other than X, Y or W
                // leaves the group's default checked.
                if (selectedMode.equals("X")) r1.setChecked(true);
                if (selectedMode.equals("Y")) r2.setChecked(true);
                if (selectedMode.equals("W")) r3.setChecked(true);

                // Shows the slot's saved photo file if one exists, otherwise the default contact
                // image.
                if (fileExists(nomeArq)) {
                    Glide.with(this).load(nomeArq).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photoView);
                } else {
                    Glide.with(this).load(R.drawable.contato2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(photoView);
                }
            }
        }
        else{
            // After recreation the state comes from "UI.dat" written by loadContactFromIntent or
            // by the edit above, with "" for missing keys. photoSource stays 0 here, so OK writes
            // no photo file in this path.
            SharedPreferences sharedPreferences = getSharedPreferences("UI.dat", MODE_PRIVATE);
            contactId = sharedPreferences.getString("ID_Contato", "");
            contactName = sharedPreferences.getString("NOME", "");
            contactPhone = sharedPreferences.getString("FONE", "");
            photoUri = sharedPreferences.getString("fotoUri", "");
            // Restores the slot from "BOTAO", defaulting to 0, which matches none of the OK
            // handler's cases.
            Main.selectedIndex = sharedPreferences.getInt("BOTAO", 0);
            whatsappId = sharedPreferences.getString("Zap", "");
            whatsappId = findWhatsappCallId(contactName);

            nameView.setText(contactName);
            numberView.setText(contactPhone);
            // photoUri may be a content URI from a pick or the foto<slot>.jpg path written by the
            // edit path.
            photoView.setImageURI(Uri.parse(photoUri));
        }

        Button botOk = findViewById(R.id.botOk);
        // OK: stores the slot data under keys derived from Main.selectedIndex, writes the photo
        // according to photoSource, sets the result and finishes.
        botOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nomeArq;
                File parentDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                OutputStream outputStream;
                String fileName = "/foto" + Main.selectedIndex + ".jpg";
                String mode;
                SharedPreferences shared = getSharedPreferences("cat.dat", MODE_PRIVATE);
                RadioGroup radio = findViewById(R.id.radio);
                int selecid = radio.getCheckedRadioButtonId();
                // X is the default; R.id.r2 gives Y and R.id.r3 gives W.
                mode = "X";
                if (selecid == R.id.r2) mode = "Y";
                if (selecid == R.id.r3) mode = "W";

                // Slots 1 to 9 use keys like "name" + (slot-1) + "0" and "phone" + (slot-1) + "1",
                // e.g. slot 3 gives "name20", "phone21", "zap2", "modo2". Slots 10 to 27 use
                // "name-" + slot, e.g. "name-12", "zap-12". Any other slot writes nothing but
                // still returns "salvou" = "S".
                switch (Main.selectedIndex) {
                    case 1:
                        shared.edit().putString("name00", contactName).putString("phone01", contactPhone).apply();
                        shared.edit().putString("zap0", whatsappId).putString("modo0", mode).apply();
                        break;
                    case 2:
                        shared.edit().putString("name10", contactName).putString("phone11", contactPhone).apply();
                        shared.edit().putString("zap1", whatsappId).putString("modo1", mode).apply();
                        break;
                    case 3:
                        shared.edit().putString("name20", contactName).putString("phone21", contactPhone).apply();
                        shared.edit().putString("zap2", whatsappId).putString("modo2", mode).apply();
                        break;
                    case 4:
                        shared.edit().putString("name30", contactName).putString("phone31", contactPhone).apply();
                        shared.edit().putString("zap3", whatsappId).putString("modo3", mode).apply();
                        break;
                    case 5:
                        shared.edit().putString("name40", contactName).putString("phone41", contactPhone).apply();
                        shared.edit().putString("zap4", whatsappId).putString("modo4", mode).apply();
                        break;
                    case 6:
                        shared.edit().putString("name50", contactName).putString("phone51", contactPhone).apply();
                        shared.edit().putString("zap5", whatsappId).putString("modo5", mode).apply();
                        break;
                    case 7:
                        shared.edit().putString("name60", contactName).putString("phone61", contactPhone).apply();
                        shared.edit().putString("zap6", whatsappId).putString("modo6", mode).apply();
                        break;
                    case 8:
                        shared.edit().putString("zap7", whatsappId).putString("modo7", mode).apply();
                        shared.edit().putString("name70", contactName).putString("phone71", contactPhone).apply();
                        break;
                    case 9:
                        shared.edit().putString("name80", contactName).putString("phone81", contactPhone).apply();
                        shared.edit().putString("zap8", whatsappId).putString("modo8", mode).apply();
                        break;
                    case 10:
                        shared.edit().putString("name-10", contactName).putString("phone-10", contactPhone).apply();
                        shared.edit().putString("zap-10", whatsappId).putString("modo-10", mode).apply();
                        break;
                    case 11:
                        shared.edit().putString("name-11", contactName).putString("phone-11", contactPhone).apply();
                        shared.edit().putString("zap-11", whatsappId).putString("modo-11", mode).apply();
                        break;
                    case 12:
                        shared.edit().putString("name-12", contactName).putString("phone-12", contactPhone).apply();
                        shared.edit().putString("zap-12", whatsappId).putString("modo-12", mode).apply();
                        break;
                    case 13:
                        shared.edit().putString("name-13", contactName).putString("phone-13", contactPhone).apply();
                        shared.edit().putString("zap-13", whatsappId).putString("modo-13", mode).apply();
                        break;
                    case 14:
                        shared.edit().putString("name-14", contactName).putString("phone-14", contactPhone).apply();
                        shared.edit().putString("zap-14", whatsappId).putString("modo-14", mode).apply();
                        break;
                    case 15:
                        shared.edit().putString("name-15", contactName).putString("phone-15", contactPhone).apply();
                        shared.edit().putString("zap-15", whatsappId).putString("modo-15", mode).apply();
                        break;
                    case 16:
                        shared.edit().putString("name-16", contactName).putString("phone-16", contactPhone).apply();
                        shared.edit().putString("zap-16", whatsappId).putString("modo-16", mode).apply();
                        break;
                    case 17:
                        shared.edit().putString("name-17", contactName).putString("phone-17", contactPhone).apply();
                        shared.edit().putString("zap-17", whatsappId).putString("modo-17", mode).apply();
                        break;
                    case 18:
                        shared.edit().putString("name-18", contactName).putString("phone-18", contactPhone).apply();
                        shared.edit().putString("zap-18", whatsappId).putString("modo-18", mode).apply();
                        break;
                    case 19:
                        shared.edit().putString("name-19", contactName).putString("phone-19", contactPhone).apply();
                        shared.edit().putString("zap-19", whatsappId).putString("modo-19", mode).apply();
                        break;
                    case 20:
                        shared.edit().putString("name-20", contactName).putString("phone-20", contactPhone).apply();
                        shared.edit().putString("zap-20", whatsappId).putString("modo-20", mode).apply();
                        break;
                    case 21:
                        shared.edit().putString("name-21", contactName).putString("phone-21", contactPhone).apply();
                        shared.edit().putString("zap-21", whatsappId).putString("modo-21", mode).apply();
                        break;
                    case 22:
                        shared.edit().putString("name-22", contactName).putString("phone-22", contactPhone).apply();
                        shared.edit().putString("zap-22", whatsappId).putString("modo-22", mode).apply();
                        break;
                    case 23:
                        shared.edit().putString("name-23", contactName).putString("phone-23", contactPhone).apply();
                        shared.edit().putString("zap-23", whatsappId).putString("modo-23", mode).apply();
                        break;
                    case 24:
                        shared.edit().putString("name-24", contactName).putString("phone-24", contactPhone).apply();
                        shared.edit().putString("zap-24", whatsappId).putString("modo-24", mode).apply();
                        break;
                    case 25:
                        shared.edit().putString("name-25", contactName).putString("phone-25", contactPhone).apply();
                        shared.edit().putString("zap-25", whatsappId).putString("modo-25", mode).apply();
                        break;
                    case 26:
                        shared.edit().putString("name-26", contactName).putString("phone-26", contactPhone).apply();
                        shared.edit().putString("zap-26", whatsappId).putString("modo-26", mode).apply();
                        break;
                    case 27:
                        shared.edit().putString("name-27", contactName).putString("phone-27", contactPhone).apply();
                        shared.edit().putString("zap-27", whatsappId).putString("modo-27", mode).apply();
                        break;
                }
                // The "salvou" extra set to "S" is the result the caller receives, and it is set
                // before the photo is written.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("salvou", "S");
                setResult(RESULT_OK, resultIntent);

                // Salva a foto de um arquivo selecionado da galeria
                if (photoSource == 2 || photoSource == 3) {
                    nomeArq = fileName;
                    File file = new File(parentDir, nomeArq);
                    try {
                        // Opened only for a bitmap, so a failed decode keeps the old photo.
                        if (selectedBitmap != null) {
                            outputStream = new FileOutputStream(file);
                            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } else{
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.erro_foto),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Salva a foto de um contato selecionado
                if (photoSource == 1) {
                    if (contactId.equals("photo")) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = decodeBitmapFromUri(Uri.parse(photoUri), Contato.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        nomeArq = fileName;
                        File file = new File(parentDir, nomeArq);
                        try {
                            if (bitmap != null) {
                                outputStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                                outputStream.flush();
                                outputStream.close();
                            } else{
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.erro_foto),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // contactId must be numeric here, because openContactPhotoStream parses it
                        // as a long.
                        InputStream iStream = openContactPhotoStream(contactId);

                        // Cria um arquivo com o caminho especificado
                        nomeArq = fileName;
                        File file = new File(parentDir, nomeArq);
                        // A display photo that can't be opened keeps the old file and is reported.
                        if (iStream == null) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.erro_foto),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Transfere os dados do InputStream para o OutputStream; both are closed
                            // after the copy.
                            try (InputStream photoStream = iStream; OutputStream oStream = new FileOutputStream(file)) {
                                // Copies in 4096-byte chunks until read returns -1, writing only
                                // the bytes actually read in each pass.
                                byte[] buffer = new byte[4096];
                                int byteCount;
                                while ((byteCount = photoStream.read(buffer)) != -1) {
                                    oStream.write(buffer, 0, byteCount);
                                }
                                oStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // finish runs after the photo attempts, including failed ones, whose errors are
                // only toasted or printed.
                finish();
            }
        });

        // Cancel only finishes, so nothing is saved and no result is set.
        cancelButton = findViewById(R.id.botCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button botgal = findViewById(R.id.botgal);
        botgal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so it can't launch a second picker; onActivityResult re-enables it.
                botgal.setEnabled(false);
                pickGalleryImage();
            }
        });
    }
}
