/*
 * Filters activity results for the file-picker request and turns the picked content into a local
 * file path. onActivityResult hands the returned URI to copyToCache, and selectFilePath is called
 * only when a path comes back. Subclasses start the picker themselves with REQUEST_SELECT_FILE and
 * supply both callbacks.
 */
package com.velmeren.networkshcool.baselibrary.base;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A presenter-driven screen that picks pictures and files. A file picked with the system picker
 * (request 1001, ACTION_GET_CONTENT) is copied into the app's cache under its own name and its
 * path handed to selectFilePath; picked pictures arrive through takeSuccess.
 */
public abstract class BaseTakePhotoActivity2<P> extends BaseMvpActivity<P> {

    public static final int REQUEST_SELECT_FILE = 1001;

    public abstract void takeSuccess(List<LocalMedia> result);

    public abstract void selectFilePath(String path);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a result without a URI stop here. super has already
        // run, so other result handlers still see every result.
        if (requestCode != REQUEST_SELECT_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        String path = copyToCache(data.getData());
        if (path != null) selectFilePath(path);
    }

    private String copyToCache(Uri uri) {
        // A file: URI already names a local path, so it is returned as is and nothing is copied.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = "file_" + System.currentTimeMillis();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // getName keeps only the last path part, so a display name "docs/notes.pdf" is stored
            // as "notes.pdf". A missing name keeps the timestamp fallback, for example
            // "file_1700000000000".
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = new File(c.getString(0)).getName();
        }
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        // A second pick with the same display name writes over the first copy in the picked
        // folder.
        File out = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException e) {
            // A read or write failure yields null, so selectFilePath is not called for this pick.
            return null;
        }
    }
}
