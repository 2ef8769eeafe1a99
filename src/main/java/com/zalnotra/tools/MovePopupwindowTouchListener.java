/*
 * Turns touches on a view into moves of a popup window. A press records the finger and the content
 * view's screen place, and each move past the touch slop puts the window at that place plus the
 * finger's travel, clamped to the bounds view when one is set. A release with no move counts as a
 * click. The move listener hears each new place, and setView and setType are read on every move.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

/**
 * Drags a floating tool window with the finger, inside the room view (setView); a touch that does
 * not move is a click. type 1: the window is shown at the screen's centre (the answer card).
 */
public class MovePopupwindowTouchListener implements View.OnTouchListener {
    public interface onMoveListener {
        void onMove(int x, int y);
    }

    public interface onClickListener {
        void onClick();
    }

    private final PopupWindow popup;
    /**
     * The system's touch slop in pixels for this context; moves shorter than it on both axes still
     * count as a click.
     */
    private final int slop;
    private onMoveListener moveListener;
    private onClickListener clickListener;
    private View bounds;
    private int type;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public MovePopupwindowTouchListener(PopupWindow popup, Context context) {
        this.popup = popup;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(onMoveListener l) {
        moveListener = l;
    }

    public void setOnClickListener(onClickListener l) {
        clickListener = l;
    }

    public void setView(View view) {
        bounds = view;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                int[] at = new int[2];
                popup.getContentView().getLocationOnScreen(at);
                startX = at[0];
                startY = at[1];
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (e.getRawX() - downX), dy = (int) (e.getRawY() - downY);
                // Until the finger passes the slop on one axis, nothing moves and the touch can
                // still end as a click; once set, moved stays true until the next press.
                if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) return true;
                moved = true;
                int x = startX + dx, y = startY + dy;
                if (bounds != null) {
                    // x ranges from 0 to the bounds width minus the popup width; with bounds 1000
                    // wide and a popup 200 wide, a drag to 900 stops at 800.
                    x = Math.max(0, Math.min(x, bounds.getWidth() - popup.getContentView().getWidth()));
                    y = Math.max(0, Math.min(y, bounds.getHeight() - popup.getContentView().getHeight()));
                }
                // On a 1080-wide screen with a popup 200 wide, x of 440 gives offset 0, which is
                // the centred place.
                if (type == 1) // shown at the centre: its offsets count from there
                    PopupWindowTools.movePopupWindow(popup, x - (ScreenScale.getScreenWidth() - popup.getContentView().getWidth()) / 2,
                            y - (ScreenScale.getScreenHeight() - popup.getContentView().getHeight()) / 2);
                else PopupWindowTools.movePopupWindow(popup, x, y);
                if (moveListener != null) moveListener.onMove(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // A release after a move is consumed without a click.
                if (!moved && clickListener != null) clickListener.onClick();
                return true;
            default:
                return false;
        }
    }
}
