/*
 * A Glide transformation that draws the picture through a shader into a rounded rectangle of the
 * same size, leaving the corners undrawn. The disk cache key, equals and hashCode all depend on
 * both radii, so Glide treats two instances as one only when both radii match.
 */
package com.zalnotra.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds a picture's corners (radii in pixels). */
public class RoundBitmapTransformation extends BitmapTransformation {
    private final float rx, ry;

    public RoundBitmapTransformation(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap in, int outWidth, int outHeight) {
        // The output keeps the input's size; the requested outWidth and outHeight are not used.
        Bitmap out = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the input one to one, because the rectangle drawn starts at 0,0 and has
        // exactly the input's size.
        paint.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, in.getWidth(), in.getHeight()), rx, ry, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        // The key text holds both radii, so a cached picture rounded with other radii is never
        // reused for this one.
        digest.update(("RoundBitmapTransformation" + rx + "," + ry).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundBitmapTransformation && ((RoundBitmapTransformation) o).rx == rx && ((RoundBitmapTransformation) o).ry == ry;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(rx) * 31 + Float.hashCode(ry);
    }
}
