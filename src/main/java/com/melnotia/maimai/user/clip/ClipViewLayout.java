/*
 * Loads a picture from a Uri, shrunk by a power-of-two sample size, and keeps one Matrix that maps
 * it onto the view. onSizeChanged places the square frame and, like setImageSrc, resets the matrix
 * to the smallest scale that covers the frame, centered. Drags and pinches change the matrix, and
 * each change ends in keepFrameCovered. onDraw and clip draw with that same matrix, so the clipped
 * bitmap matches what shows inside the frame.
 */
package com.melnotia.maimai.user.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Avatar cropping view: the picture can be dragged and pinch-zoomed under a square frame in the
 * middle; the area outside the frame is dimmed. The picture always covers the frame. clip()
 * returns the part inside the frame.
 */
public class ClipViewLayout extends FrameLayout {

    /** Space between the frame and the view's sides, in dp. */
    private static final int FRAME_MARGIN_DP = 20;
    /**
     * Upper zoom limit as a multiple of minScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;
    /**
     * -1 means no pointer is tracked yet.
     */
    private int activePointerId = -1;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; this turns it on so the picture and mask are
        // drawn.
        setWillNotDraw(false);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // A border one dp wide.
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Keeps the resulting scale between minScale and MAX_SCALE times minScale.
                // Example: minScale 0.5, current scale 1.0 and a pinch factor of 0.3 give a lower
                // bound of 0.5, so the picture ends at 0.5.
                float factor = Math.max(minScale() / scale, Math.min(MAX_SCALE * minScale() / scale, detector.getScaleFactor()));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming around the focus point can pull an edge inside the frame; this moves it
                // back.
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /** Loads the picture, scaled down to about the view's size, and centers it in the frame. */
    public void setImageSrc(Uri uri) {
        // Longest side of the screen, the size the decoded picture should not go far below.
        int target = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the picture's size, with no pixels allocated.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = 1;
        // Doubles the sample size while half the current result still reaches the target. Example:
        // a 4000 px side and a target of 1920: 4000 / 2 = 2000 >= 1920 gives 2, 4000 / 4 = 1000
        // stops, so a 2000 px side is decoded.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Null when the stream cannot be read or decoded; touches are then ignored and clip
        // returns null.
        bitmap = decode(uri, options);
        resetMatrix();
        invalidate();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The picture inside the frame, at frame size; null when no picture is loaded. */
    public Bitmap clip() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // Frame size truncated to whole pixels.
        Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Moves the frame's top-left corner to the origin of the output bitmap.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
        // Example: 1080 x 1920 at density 3 gives a margin of 60 and a side of 960, so the frame
        // is (60, 480, 1020, 1440). When the view is too small the side is not positive and the
        // frame is empty.
        float side = Math.min(w, h) - 2 * margin;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // A size change drops any pan or zoom.
        resetMatrix();
    }

    private void resetMatrix() {
        matrix.reset();
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        float scale = minScale();
        matrix.postScale(scale, scale);
        // Centers the scaled picture on the frame. Example: 2000 x 1000 in a 960 frame scales by
        // max(0.48, 0.96) = 0.96 to 1920 x 960 and is moved by 540 - 960 = -420 across and 960 -
        // 480 = 480 down.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    /** The scale at which the picture just covers the frame. */
    private float minScale() {
        // Needs a loaded bitmap; every caller checks for one first.
        return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied, so the x scale is the picture's scale.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // Because the scale never drops below minScale, the picture is at least as big as the
        // frame, so at most one side per axis can be inside it; that edge is pulled back to the
        // frame.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is left to other views.
        if (bitmap == null) {
            return false;
        }
        // The pinch detector sees every event before the drag handling.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Track whichever pointer stays down first, so a pinch does not make the picture jump.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                activePointerId = event.getPointerId(keep);
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer may be missing from this event; the move is then skipped.
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // No dragging during a pinch, but lastX and lastY still follow the finger, so the
                // picture does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        Path mask = new Path();
        // With even-odd fill the frame rectangle becomes a hole, so only the area outside it is
        // dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
