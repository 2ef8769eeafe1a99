// Stand-in for the RoundView library (not served by a registry): an ImageView clipped to a rounded rectangle, with
// a stroke drawn over the image's edge. Radius and stroke width are in dp; the stroke colour comes from
// rv_strokeColor (res/values/attrs.xml).
package net.csdn.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private final RoundViewDelegate delegate;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, attrs);
        radius = delegate.getRadiusPx() / getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), delegate.getRadiusPx());
            }
        });
        setClipToOutline(true);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        delegate.setRadii(radius, radius, radius, radius);
        invalidateOutline();
    }

    public void setStrokeWidth(float width) {
        delegate.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = delegate.getStrokeWidth();
        if (width <= 0) return;
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(delegate.getStrokeColor());
        float half = width / 2, r = delegate.getRadiusPx();
        canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, r, r, strokePaint);
    }
}
