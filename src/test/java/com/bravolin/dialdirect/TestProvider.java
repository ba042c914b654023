/*
 * Lets tests seed contact rows and photo files that Main then reads through an ordinary
 * ContentResolver. install() must run first in each test. add() and serve() fill two static
 * collections that every provider instance reads, so both registered authorities see the same
 * data. query() builds a MatrixCursor from matching rows, and openFile() opens a served file;
 * inserts, updates and deletes change nothing.
 */
package com.bravolin.dialdirect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's contacts and media providers for the tests: rows and files kept in memory, served
 * under "com.android.contacts" and "media". A row answers a query on its own uri, or on its table
 * uri when every "column=?" of the selection matches.
 */
public class TestProvider extends ContentProvider {
    /**
     * Kept static so the two instances registered in install() share one set of rows. Each row
     * also stores its own "table" and "uri".
     */
    private static final List<Map<String, String>> rows = new ArrayList<>();
    private static final Map<String, File> files = new HashMap<>();

    /** Registers the provider under both authorities and forgets the rows of an earlier test. */
    public static void install() {
        rows.clear();
        files.clear();
        Robolectric.setupContentProvider(TestProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(TestProvider.class, "media");
    }

    /** Adds a row to table, reachable at table/id; values are column, value pairs. */
    public static Uri add(Uri table, String id, String... values) {
        Map<String, String> row = new HashMap<>();
        // _id is put first, so a pair named _id in values overrides it, while table and uri are
        // put last and always win. An odd number of values throws ArrayIndexOutOfBoundsException.
        row.put("_id", id);
        for (int i = 0; i < values.length; i += 2) row.put(values[i], values[i + 1]);
        Uri uri = Uri.withAppendedPath(table, id);
        row.put("table", table.toString());
        row.put("uri", uri.toString());
        rows.add(row);
        return uri;
    }

    /** Serves file for reads of uri. */
    public static void serve(Uri uri, File file) {
        files.put(uri.toString(), file);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            // An exact uri match takes a row regardless of the selection, and the else keeps a row
            // from being added twice.
            if (uri.toString().equals(row.get("uri"))) found.add(row);
            else if (uri.toString().equals(row.get("table")) && matches(row, selection, selectionArgs)) found.add(row);
        }
        List<String> columns = new ArrayList<>();
        if (projection != null) for (String column : projection) columns.add(column);
        else for (Map<String, String> row : found) for (String column : row.keySet()) if (!columns.contains(column)) columns.add(column);
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map<String, String> row : found) {
            Object[] values = new Object[columns.size()];
            // A column that the row lacks comes out as null.
            for (int i = 0; i < values.length; i++) values[i] = row.get(columns.get(i));
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(Map<String, String> row, String selection, String[] args) {
        if (selection == null) return true;
        // Each term is read as "column=?" and compared as a string with the argument at the same
        // index. For example, "a=? AND b=?" with {"1","2"} needs a=1 and b=2. Fewer arguments than
        // terms throws.
        String[] terms = selection.split(" AND ");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].replace("=?", "").trim();
            if (!args[i].equals(row.get(column))) return false;
        }
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri.toString());
        if (file == null) throw new FileNotFoundException(uri.toString());
        // The file is opened read-only whatever mode is asked. Unserved uris throw
        // FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
