package com.zalnotra.ui.fragment;

import androidx.fragment.app.Fragment;

/** Shows a shared screen of a peer in the room (the stream id it plays). */
public class ScreenFragment extends Fragment {
    private final String streamId;

    public ScreenFragment(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Returns the stream id given at construction; it never changes afterwards.
     */
    public String getPeerIdScreen() {
        return streamId;
    }
}
