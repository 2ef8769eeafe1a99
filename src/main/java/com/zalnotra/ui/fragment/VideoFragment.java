package com.zalnotra.ui.fragment;

import androidx.fragment.app.Fragment;

/** Shows a shared file (played as video) of a peer in the room (the stream id it plays). */
public class VideoFragment extends Fragment {
    private final String streamId;

    public VideoFragment(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Returns the stream id given at construction; it never changes afterwards.
     */
    public String getPeerIdScreen() {
        return streamId;
    }
}
