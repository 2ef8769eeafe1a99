package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A layer over the video where watermarks drift and bounce off the edges. */
public class FloatBackground extends View {
    /** The size the items were placed for; 0 places them afresh. */
    public int oldw, oldh;
    private final List<FloatObject> objects = new ArrayList<>();
    private boolean floating;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Items move within the last laid-out size.
            for (FloatObject o : objects) o.move(oldw, oldh);
            invalidate();
            // One step runs every 40 ms, about 25 frames a second, until endFloat.
            if (floating) postDelayed(this, 40);
        }
    };

    public FloatBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFloatView(FloatObject object) {
        objects.add(object);
    }

    /** Moves the items to the same relative places in the new size. */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        for (FloatObject o : objects) {
            // This keeps each item's relative place: x 100 in width 400 becomes 200 in width 800.
            // While oldw is 0, positions stay as given.
            o.x = oldw > 0 ? o.x * w / oldw : o.x;
            o.y = oldh > 0 ? o.y * h / oldh : o.y;
        }
        oldw = w;
        oldh = h;
    }

    public void startFloat() {
        // Without this guard, a second start would post a second loop and double the speed.
        if (floating) return;
        floating = true;
        post(step);
    }

    public void endFloat() {
        floating = false;
        // This also drops a step already posted, so none runs after the end.
        removeCallbacks(step);
    }

    public void onRelease() {
        endFloat();
        objects.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FloatObject o : objects) o.draw(canvas);
    }

    /** One drifting item: its place, its step per frame and its size. */
    public abstract static class FloatObject {
        float x, y, dx = 2f, dy = 1.5f;

        FloatObject(float x, float y) {
            this.x = x;
            this.y = y;
        }

        abstract float width();

        abstract float height();

        abstract void draw(Canvas canvas);

        void move(int w, int h) {
            x += dx;
            y += dy;
            // The direction flips on the step that crosses an edge, so an item may overshoot by up
            // to one step.
            if (x < 0 || x + width() > w) dx = -dx;
            if (y < 0 || y + height() > h) dy = -dy;
        }
    }
}
