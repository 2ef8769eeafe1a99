package com.zalnotra.tools;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose web addresses can be tapped.
 */
public class HttpTextView extends AppCompatTextView {

    public HttpTextView(Context context) {
        super(context);
    }

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with its web addresses as links. */
    public void setUrlText(CharSequence text) {
        setText(text);
        // Links are added after setText, since Linkify works on the text already set. A later
        // plain setText drops them.
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }
}
