// Stand-in for MagicIndicator's
// net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator: a centred row of
// circles, one per page, the selected page's circle filled and the others drawn as rings; a tap on
// a circle calls the click listener with its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float strokeWidth;
    private final float spacing;

    private int circleCount;
    private int circleColor = Color.LTGRAY;
    private int currentIndex;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        strokeWidth = 1 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // The filled circle jumps to the new page here; the library's CircleNavigator, given
        // scroll events, slides it between circles as the pages move.
        currentIndex = position;
        invalidate();
    }

    private float rowWidth() {
        return circleCount <= 0 ? 0 : circleCount * 2 * radius + (circleCount - 1) * spacing + strokeWidth;
    }

    private float circleCenterX(int index) {
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2
                + strokeWidth / 2;
        return start + radius + index * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius + strokeWidth) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(circleCenterX(i), cy, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < circleCount; i++) {
                float d = Math.abs(event.getX() - circleCenterX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            // Taps beside the row of circles are not clicks.
            if (best <= radius + spacing / 2) {
                circleClickListener.onClick(nearest);
            }
        }
        return true;
    }

    public interface OnCircleClickListener {

        void onClick(int index);
    }
}
