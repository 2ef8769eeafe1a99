// Stand-in for the whiteboard SDK's web board: a plain androidx Fragment with an empty white
// view (no courseware is loaded); it keeps the speech-assessment state the room hands it.
package com.classroomsdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

public class WBFragment extends Fragment {
    private int assessmentState;
    private double assessmentScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout board = new FrameLayout(inflater.getContext());
        board.setBackgroundColor(Color.WHITE);
        return board;
    }

    /** state 1: an assessment may start, 0: it can't. */
    public void startAssessemntResult(int state) {
        assessmentState = state;
    }

    /** state 1 with the score, or 0 when assessing failed. */
    public void uploadAssessemntResult(int state, double score) {
        assessmentState = state;
        assessmentScore = score;
    }
}
