package com.zalnotra.weplayer.util;

public final class OTTFormat {
    private OTTFormat() {
    }

    /** The number in text, or 0 when it is none. */
    public static int convertInt(String text) {
        // Null, blank, "4.5" or out-of-int-range text all give 0; " 42 " gives 42.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
