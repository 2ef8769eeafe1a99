package com.zalnotra.interfaces;

/** Told which floating tool window has just been shown (1 answer card, 6 reading). */
public interface ShowingPopupWindowInterface {
    /**
     * Called with the type once the window is already visible, not before it shows.
     */
    void popupWindowShowing(int type);
}
