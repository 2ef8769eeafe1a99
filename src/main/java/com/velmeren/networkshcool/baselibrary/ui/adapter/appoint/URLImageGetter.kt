package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Html image getter for a course-bag description: each <img> gets an empty drawable at once, which
 * ImageLoad fills when the picture arrives; the text is then set again so the picture shows.
 */
class URLImageGetter(private val textView: TextView?, private val context: Context) : Html.ImageGetter {

    private val targets = mutableListOf<Target>()

    override fun getDrawable(source: String?): Drawable {
        val holder = UrlDrawable()
        // Without a source an empty drawable is returned and nothing is loaded.
        if (source.isNullOrEmpty()) return holder
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) = show(BitmapDrawable(context.resources, bitmap))
            // On failure the error drawable is shown only if there is one; otherwise the spot
            // stays empty.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) { errorDrawable?.let { show(it) } }
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            private fun show(d: Drawable) {
                // A zero or negative intrinsic size becomes 1, so the bounds are never empty or
                // negative.
                val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else 1
                val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else 1
                d.setBounds(0, 0, w, h)
                holder.drawable = d
                // The returned holder is what the TextView lays out, so its bounds must take the
                // picture's size too.
                holder.setBounds(0, 0, w, h)
                // Setting the same text again makes the TextView lay out and draw with the loaded
                // picture.
                textView?.let { it.text = it.text }
            }
        }
        // Picasso keeps targets weakly, so they are held here until the getter goes.
        targets.add(target)
        ImageLoad.loadPlaceholder(context, source, target)
        return holder
    }

    private class UrlDrawable : BitmapDrawable() {
        var drawable: Drawable? = null
        /**
         * Draws nothing until a picture has arrived.
         */
        override fun draw(canvas: android.graphics.Canvas) {
            drawable?.draw(canvas)
        }
    }
}
