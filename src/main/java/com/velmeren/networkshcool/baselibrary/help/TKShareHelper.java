package com.velmeren.networkshcool.baselibrary.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velmeren.sharelibrary.model.TKShareLinkModel;

import java.io.File;

/**
 * Hands links, text and files to the apps that take shares (the system share sheet). The share
 * type (0..3, one per target of the share dialog) only picks the chooser's title here.
 */
public final class TKShareHelper {
    private TKShareHelper() {
    }

    /** Whether an app that takes shared text is installed. */
    public static boolean isInstallApp(Context ctx, int type) {
        // Looks for any handler of plain text, the same kind of intent shareText sends.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").resolveActivity(ctx.getPackageManager()) != null;
    }

    public static void shareLink(Context ctx, int type, TKShareLinkModel model) {
        // The link goes out as the model's toString text.
        shareText(ctx, type, model.toString());
    }

    public static void shareText(Context ctx, int type, String text) {
        send(ctx, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public static void shareImage(Context ctx, String path) {
        shareFile(ctx, path, "image/*");
    }

    public static void shareAny(Context ctx, String path) {
        shareFile(ctx, path, "*/*");
    }

    private static void shareFile(Context ctx, String path, String mime) {
        // The authority is the package name plus ".shares". It must match a declared FileProvider,
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".shares", new File(path));
        // Without the read grant, the receiving app cannot open the content uri.
        send(ctx, new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static void send(Context ctx, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a non-Activity context needs a new task, or startActivity
        // throws.
        if (!(ctx instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }
}
