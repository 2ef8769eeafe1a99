// Stand-in for the whiteboard SDK's text input callback.
package com.classroomsdk.interfaces;

public interface OnSendClickListener {
    void ShowText(String text);

    void textChange(String text);
}
