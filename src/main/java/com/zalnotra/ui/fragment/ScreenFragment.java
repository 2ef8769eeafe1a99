package com.zalnotra.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Shows a shared screen of a peer in the room (the stream id it plays). */
public class ScreenFragment extends Fragment {
    /** The system's re-creation; the stream id comes back with the arguments. */
    public ScreenFragment() {
    }

    public ScreenFragment(String streamId) {
        Bundle args = new Bundle();
        args.putString("streamId", streamId);
        setArguments(args);
    }

    public String getPeerIdScreen() {
        return requireArguments().getString("streamId");
    }
}
