package android.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap, first fitted into the view, that one finger moves and two fingers scale. A
 * locked view ignores the fingers.
 */
public class CollageFingerView extends View {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * The fit waits for onDraw, because setBitmap may run before layout, while the view's width
     * and height are still zero.
     */
    private boolean fitPending = false;
    private boolean locked = false;
    private int zoomMode = 0;

    private float lastX, lastY, lastSpan;

    public CollageFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitPending = true;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 0 lets the fingers only move the bitmap; any other mode lets two fingers scale it too.
     */
    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    public void clear() {
        bitmap = null;
        matrix.reset();
        invalidate();
    }

    /** A view that holds no bitmap gives no drawing cache */
    @Override
    public Bitmap getDrawingCache() {
        return bitmap == null ? null : super.getDrawingCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Fits only once the view has a size. After that, finger moves build on the fitted matrix
        // until another setBitmap.
        if (fitPending && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            fitPending = false;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view gets no more events from that gesture, so
        // locking takes effect at the next touch.
        if (locked || bitmap == null) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the bitmap from where it is
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // With one finger, the bitmap moves by the change since the last event. For
                    // example, from (100, 50) to (110, 45) it moves by (10, -5).
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (zoomMode != 0) {
                    float span = span(event);
                    // The scale is skipped while lastSpan is 0: before any second finger has come
                    // down, or with two fingers on one spot. This avoids dividing by zero.
                    if (lastSpan > 0) {
                        float scale = span / lastSpan;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    // The span is kept after each move, so each move scales by its own ratio.
                    // Going from 100 to 120 to 150 gives 1.2, then 1.25, 1.5 in all.
                    lastSpan = span;
                }
                invalidate();
                break;
        }
        return true;
    }

    // Distance between the first two fingers
    private static float span(MotionEvent event) {
        // Reads pointers 0 and 1, so it needs at least two fingers down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

}
