package com.zalnotra.viewutils;

import java.util.ArrayList;
import java.util.List;

/** The room's trophies: the icon addresses the room's trophy settings give (one icon: it is shown on the video tiles). */
public class SendGiftPopUtils {
    /**
     * This list is static, so one list serves the whole process and every room.
     */
    public static List<String> trophy_icon = new ArrayList<>();
}
