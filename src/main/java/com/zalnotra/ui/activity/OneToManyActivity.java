package com.zalnotra.ui.activity;

/**
 * The classroom of a one-to-many room. isBigClass: the room in use is a big class
 * (LargeClassRoomActivity); isAudioIsolation: students hear only the teacher.
 */
public class OneToManyActivity extends BaseClassRoomActivity {
    public static boolean isBigClass;
    public boolean isAudioIsolation;
}
