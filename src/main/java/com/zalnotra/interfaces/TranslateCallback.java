package com.zalnotra.interfaces;

/** The translation of chat line pos has arrived. */
public interface TranslateCallback {
    /**
     * pos is the line's position when the translation was asked for; the reply carries no other
     * key to the line.
     */
    void onResult(int pos, String text);
}
