/*
 * Serves files from the static folder as content Uris for tests. A Uri's last segment names the
 * file: query describes it in one row with its display name and size, and openFile opens it
 * read-only. The writing operations change nothing.
 */
package com.zendano.drawerwithswipetabs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/** The host's gallery and file picker in tests: content://picked.files/NAME serves folder/NAME. */
public class PickedFilesProvider extends ContentProvider {
    static final String AUTHORITY = "picked.files";
    /**
     * NewIPVDocumentsTest points this at a new temp folder before each test.
     */
    static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // File.length() gives 0 for a missing file, so the row still comes back, with size 0.
        cursor.addRow(new Object[]{uri.getLastPathSegment(), new File(folder, uri.getLastPathSegment()).length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // For a missing file, ParcelFileDescriptor.open throws FileNotFoundException, which the
        // caller gets when it opens the stream.
        return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
