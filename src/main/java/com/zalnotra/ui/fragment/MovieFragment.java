package com.zalnotra.ui.fragment;

import androidx.fragment.app.Fragment;

/** Shows a shared media file of a peer in the room (the stream id it plays). */
public class MovieFragment extends Fragment {
    /**
     * Fixed at construction; the fragment plays this one stream for its whole life.
     */
    private final String streamId;

    public MovieFragment(String streamId) {
        this.streamId = streamId;
    }

    public String getMediaId() {
        return streamId;
    }
}
