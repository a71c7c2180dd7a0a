// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry here serves;
// written from the app's calls only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A title drawn in the text colour, with the part the indicator covers drawn in the clip colour.
 */
public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mTextColor;
    private int mClipColor;
    private float mClipPercent;
    private boolean mLeftToRight;

    public ClipPagerTitleView(Context context) {
        super(context);
        // The text size is fixed at 16dp; the library's ClipPagerTitleView also lets callers
        // change it with setTextSize, which this stub does not offer.
        mPaint.setTextSize(UIUtil.dip2px(context, 16));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int height = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - mPaint.measureText(mText)) / 2;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float y = (getHeight() - fm.descent - fm.ascent) / 2;
        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);
        canvas.save();
        float clipWidth = getWidth() * mClipPercent;
        if (mLeftToRight) {
            canvas.clipRect(0, 0, clipWidth, getHeight());
        } else {
            canvas.clipRect(getWidth() - clipWidth, 0, getWidth(), getHeight());
        }
        mPaint.setColor(mClipColor);
        canvas.drawText(mText, x, y, mPaint);
        canvas.restore();
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        mLeftToRight = !leftToRight;
        mClipPercent = 1f - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        mLeftToRight = leftToRight;
        mClipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + (getWidth() - (int) mPaint.measureText(mText)) / 2;
    }

    @Override
    public int getContentTop() {
        return getPaddingTop();
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + (int) mPaint.measureText(mText);
    }

    @Override
    public int getContentBottom() {
        return getHeight() - getPaddingBottom();
    }
}
