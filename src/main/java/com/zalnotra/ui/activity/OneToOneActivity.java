package com.zalnotra.ui.activity;

/**
 * The classroom of a one-to-one room (room type 0).
 */
public class OneToOneActivity extends BaseClassRoomActivity {
}
