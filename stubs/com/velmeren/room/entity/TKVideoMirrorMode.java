// Stand-in for the room SDK's local video mirror setting.
package com.velmeren.room.entity;

public enum TKVideoMirrorMode {
    TKVideoMirrorModeAuto, TKVideoMirrorModeEnable, TKVideoMirrorModeDisabled
}
