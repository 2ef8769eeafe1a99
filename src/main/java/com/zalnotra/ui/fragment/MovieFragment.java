package com.zalnotra.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Shows a shared media file of a peer in the room (the stream id it plays). */
public class MovieFragment extends Fragment {
    /** The system's re-creation; the stream id comes back with the arguments. */
    public MovieFragment() {
    }

    public MovieFragment(String streamId) {
        Bundle args = new Bundle();
        args.putString("streamId", streamId);
        setArguments(args);
    }

    public String getMediaId() {
        return requireArguments().getString("streamId");
    }
}
