/*
 * Draws the assigned image clipped to a circle, with an optional ring border, in place of
 * ImageView's normal drawing unless the default-style flag is set. Each image setter turns its
 * drawable into drawableBitmap and calls setup. Setup builds a clamped BitmapShader, derives the
 * image rect, the border rect and both radii from the view size, and fits the shader with
 * updateShaderMatrix. onDraw then paints two circles from that shared state. Nine-patch drawables
 * are instead rendered to a view-sized cached bitmap inside onDraw, and setup calls made before
 * init has run are deferred through ready and setupPending.
 */
package com.melnotia.maimai.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.master.common.R;

public class CircleImageView extends ImageView {
    private static final String TAG = "CircleImageView";

    /**
     * This is the only scale type setScaleType accepts while the circular style is on; the shader
     * matrix does its own fitting whatever ImageView holds.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_INSIDE;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * ColorDrawables are drawn into a bitmap of this side, since a solid color looks the same once
     * scaled to any size.
     */
    private static final int COLOR_BITMAP_SIZE = 2;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = 0xFFFFFF;

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private Bitmap drawableBitmap;

    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float drawableRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    /**
     * Neither flag has an initializer, so values set while the ImageView constructor runs survive
     * it; setup calls made then only set setupPending, and init replays them once ready turns
     * true.
     */
    private boolean ready;
    private boolean setupPending;


    // 对NinePatchDrawable进行缓存
    private Bitmap mCachedNinePatchBitmap = null;

    // 是否使用ImageView默认的绘制方式
    private boolean useDefaultStyle = false;

    public CircleImageView(Context context) {
        this(context, null);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the border width in pixels and the border color from the CircularImage styleable,
     * falling back to 0 and the default color, before init fixes the scale type.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setDrawingCacheEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_image_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircularImage_image_border_color, DEFAULT_BORDER_COLOR);

        a.recycle();

        init();
    }


    /**
     * Renders the nine-patch stretched to exactly width × height into a new ARGB_8888 bitmap;
     * Bitmap.createBitmap throws if either size is not positive.
     */
    public static Bitmap createNinePatchBitmap(NinePatchDrawable ninePatchDrawable, int width, int height) {
        ninePatchDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ninePatchDrawable.draw(new Canvas(bitmap));
        return bitmap;
    }


    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        // The deferred refresh runs here at most once, and clearing setupPending stops a later
        // init call from repeating it.
        if (setupPending) {
            refresh();
            setupPending = false;
        }
    }

    private void refresh() {
        setup(true);
    }

    /**
     * 更新图片的位置
     */
    private void updateShaderMatrix() {
        shaderMatrix.set(null);
        float scale;
        float dx = 0;
        float dy = 0;
        // The cross-multiplied test checks whether the bitmap's aspect is wider than the rect's
        // without dividing. The height is then matched and the overflow split left and right;
        // otherwise the width is matched and the overflow split top and bottom, so the image
        // always covers the circle. Example: a 200×100 bitmap in a 100×100 rect gives 20000 >
        // 10000, scale 1, dx = (100 - 200) * 0.5 = -50, so 50 px are cut from each side.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth, because drawableRect
        // starts at (borderWidth, borderWidth) in view coordinates.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * 设置xxDrawable
     *
     * @param drawable 图片
     */
    private void setSpecialBitmap(Drawable drawable) {
        if (drawable != null) {
            // A nine-patch is only rasterised at view size inside onDraw, so here the cache is
            // just dropped for rebuilding and no setup runs.
            if (drawable instanceof NinePatchDrawable) {
                mCachedNinePatchBitmap = null;
                invalidate();
            } else {
                drawableBitmap = getBitmapFromDrawable(drawable);
                refresh();
            }
        }
    }


    /**
     * 获取图片的bitmap
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable's own bitmap becomes the shader source directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLOR_BITMAP_SIZE, COLOR_BITMAP_SIZE, BITMAP_CONFIG);
            } else {
                // Other drawables are rasterised at their intrinsic size, which updateShaderMatrix
                // later scales to fit the circle.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            // Drawables without an intrinsic size cannot be drawn into a bitmap.
            e.printStackTrace();
            return null;
        }
    }

    private void setup(boolean needRefresh) {

        // In default-style mode the shader state is left untouched and onDraw defers to ImageView.
        if (useDefaultStyle) {
            return;
        }

        if (!ready) {
            setupPending = true;
            return;
        }

        // Without a bitmap, the shader and radii keep their previous values.
        if (drawableBitmap == null) {
            return;
        }

        shader = new BitmapShader(drawableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);// 只有边框
        borderPaint.setAntiAlias(true);// 去锯齿
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);// 设置画笔粗细

        bitmapHeight = drawableBitmap.getHeight();
        bitmapWidth = drawableBitmap.getWidth();

        borderRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centered on its radius, so half the border width is taken off each side to
        // keep the ring inside the view. Example: a 100×80 view with border 4 gives min(76/2,
        // 96/2) = 38, whose outer edge lies at 38 + 2 = 40, half the height.
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2, (borderRect.width() - borderWidth) / 2);

        // The image rect is inset by the full border width on every side; for the same 100×80 view
        // it is 92×72, giving drawableRadius 36.
        drawableRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        drawableRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

        updateShaderMatrix();
        // onDraw passes false here, because invalidating from inside a draw would schedule yet
        // another draw.
        if (needRefresh) {
            invalidate();
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (useDefaultStyle) {
            super.onDraw(canvas);
            return;
        }
        if (getDrawable() == null) {
            return;
        }
        // 特殊情况：NinePatchDrawable 需要先绘制成Bitmap
        if (getDrawable() instanceof NinePatchDrawable) {
            // The cache is built at the size of the first draw and reused until it is recycled
            // or a new nine-patch is set.
            if (mCachedNinePatchBitmap == null || mCachedNinePatchBitmap.isRecycled()) {
                mCachedNinePatchBitmap = createNinePatchBitmap((NinePatchDrawable) getDrawable(), getWidth(), getHeight());
            }
            drawableBitmap = mCachedNinePatchBitmap;

            // The shader and geometry are rebuilt from the cached bitmap on every draw, without
            // invalidating.
            setup(false);
        }

        // Both circles share the view center with integer-halved coordinates, and the border is
        // drawn over the image only when its width is nonzero.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, drawableRadius, bitmapPaint);
        if (borderWidth != 0)
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and the shader matrix depend on the view size, so they are recomputed whenever
        // it changes.
        refresh();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false returns without reaching ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * 设置边框的颜色
     *
     * @param borderColor color
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint color changes and the geometry stays the same, so a redraw is enough
        // without setup.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }


    /**
     * 设置边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The border width changes both radii and the image inset, so a full setup is needed.
        refresh();
    }

    /**
     * 设置图片的滤镜
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (useDefaultStyle) {
            super.setColorFilter(colorFilter);
            return;
        }

        // Filters are compared by reference. The filter goes on bitmapPaint only, so ImageView's
        // own color filter stays unset in circular mode.
        if (colorFilter == this.colorFilter) {
            return;
        }

        this.colorFilter = colorFilter;
        bitmapPaint.setColorFilter(this.colorFilter);
        invalidate();

    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (useDefaultStyle) {
            return;
        }
        // The bitmap becomes the shader source as given; null makes setup return early.
        drawableBitmap = bm;
        refresh();

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (useDefaultStyle) {
            return;
        }
        setSpecialBitmap(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (useDefaultStyle) {
            return;
        }
        // Reads back the drawable ImageView resolved from the resource and converts it the same
        // way setImageDrawable does.
        setSpecialBitmap(getDrawable());

    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (useDefaultStyle) {
            return;
        }
        setSpecialBitmap(getDrawable());
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 只支持默认的缩放类型，使用默认样式时除外
        if (scaleType != DEFAULT_SCALE_TYPE && !useDefaultStyle) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
        super.setScaleType(scaleType);
    }


    public void setUseDefaultStyle(boolean useDefaulstyle) {
        // Only the flag is stored and nothing is redrawn or set up, so the change shows at the
        // next draw; images set while it was true never reached drawableBitmap.
        useDefaultStyle = useDefaulstyle;
    }
}
