package com.zalnotra.toolcase;

/** The room's timer tool; the tool popups that start with it create themselves under its lock. */
public class TimerPopupWindw {
}
