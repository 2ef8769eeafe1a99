/*
 * Builds a vertical strip of fixed-height text rows inside a scroll view exactly three rows tall,
 * so the row scrolled to the top edge sits in the middle slot. Scrolling moves selectedIndex and
 * recolours the rows; after a touch ends or a fling, settle snaps to the selected row and notifies
 * the listener.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker showing three rows, the middle one selected. The list is padded with one
 * empty row at each end, so the listener's index is the item's position plus 1.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int OFFSET = 1;
    /**
     * Visible rows: OFFSET above, the selected one, OFFSET below; onMeasure forces the height to
     * this many rows.
     */
    private static final int ROWS = OFFSET * 2 + 1;
    private final LinearLayout column;
    private final List<String> items = new ArrayList<>();
    private final int rowHeight;
    private String des = "";
    /**
     * Indexes the padded items list, so it starts on the first real item; setSeletion(0) and a
     * scroll of 0 both give 1.
     */
    private int selectedIndex = OFFSET;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40dp per row; at a density of 3 that is 120 px, making the view 360 px tall.
        rowHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as the parent asks; height ignores the parent and is always exactly
        // ROWS rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * ROWS, MeasureSpec.EXACTLY));
    }

    /** A word shown after the selected item, e.g. "hours". */
    public void setDes(String des) {
        this.des = des == null ? "" : des;
        refresh();
    }

    public void setItems(List<String> list) {
        items.clear();
        // Blank padding rows before and after the list let the first and last items scroll into
        // the middle slot.
        for (int i = 0; i < OFFSET; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < OFFSET; i++) items.add("");
        column.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        refresh();
    }

    /** Selects the item at position (0-based in the list given to setItems). */
    public void setSeletion(int position) {
        selectedIndex = position + OFFSET;
        refresh();
        // Posted so the scroll runs after layout; an offset of position rows puts that item in the
        // middle slot, e.g. position 2 scrolls 80dp.
        post(() -> scrollTo(0, position * rowHeight));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The row at the top edge plus OFFSET is the middle one: a scroll of 1.6 rows rounds to 2,
        // giving index 3, which is item position 2.
        int index = Math.round(t / (float) rowHeight) + OFFSET;
        // An index on or past the trailing padding row is ignored, so the selection stays on the
        // last item.
        if (index != selectedIndex && index < items.size() - OFFSET) {
            selectedIndex = index;
            refresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snapping waits 200 ms after the finger lifts and uses whatever selectedIndex
            // scrolling has reached by then.
            postDelayed(this::settle, 200);
        }
        return handled;
    }

    @Override
    public void fling(int velocityY) {
        // Fling velocity is cut to a third; this settle comes on top of the one posted on lift, so
        // a flick can snap twice.
        super.fling(velocityY / 3);
        postDelayed(this::settle, 400);
    }

    /** Snaps to the row nearest the middle and reports it. */
    private void settle() {
        // Back to a 0-based item position; the listener still gets the padded index, e.g. position
        // 2 reports index 3 with items.get(3), the same item.
        int position = selectedIndex - OFFSET;
        smoothScrollTo(0, position * rowHeight);
        // Nothing is reported for an empty list or a selection on a padding row.
        if (listener != null && position >= 0 && position < items.size() - 2 * OFFSET) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refresh() {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView row = (TextView) column.getChildAt(i);
            boolean selected = i == selectedIndex;
            // Only a selected, non-empty row gets the des suffix, so padding rows stay blank.
            row.setText(selected && !items.get(i).isEmpty() ? items.get(i) + " " + des : items.get(i));
            row.setTextColor(selected ? Color.parseColor("#222222") : Color.parseColor("#A3A3AE"));
        }
    }
}
