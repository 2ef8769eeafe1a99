// Stand-in for the whiteboard SDK's native drawing board: a plain androidx Fragment with an
// empty transparent view of the size the room sets; it tells its listener when it is shown.
package com.classroomsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.classroomsdk.interfaces.FragmentUserVisibleHint;

public class FaceShareFragment extends Fragment {
    private int margin;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private FragmentUserVisibleHint visibleHint;

    public static FaceShareFragment newInstance(int margin) {
        FaceShareFragment f = new FaceShareFragment();
        f.margin = margin;
        return f;
    }

    public void setFragmentUserVisibleHint(FragmentUserVisibleHint hint) {
        visibleHint = hint;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        View v = getView();
        if (v != null && v.getLayoutParams() != null) {
            v.getLayoutParams().width = width;
            v.getLayoutParams().height = height;
            v.requestLayout();
        }
    }

    /** Hides (true) or shows the drawings. */
    public void setDrawingHidden(boolean hidden) {
        if (getView() != null) getView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout board = new FrameLayout(inflater.getContext());
        board.setPadding(margin, 0, margin, 0);
        board.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return board;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleHint != null) visibleHint.setUserVisibleHint();
    }
}
