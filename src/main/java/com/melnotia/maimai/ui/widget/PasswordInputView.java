/*
 * Draws a fixed-length code entry as a row of underline slots, one per expected character, with
 * each typed character centered above its slot. The constructor converts the default sizes from sp
 * to whole pixels and lets styled attributes override them. The setters change a field, update the
 * matching paint where there is one, and redraw. onTextChanged caches the text length that onDraw
 * reads, and on every change tells an optional listener whether the length now equals
 * passwordLength.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

import com.dallevex.keke.R;

public class PasswordInputView extends EditText {

	// Default values
	private int borderColor=Color.LTGRAY;
	/**
	 * The float sizes in this block hold sp values until the constructor turns them into pixels.
	 */
	private float borderWidth=5;
	private float borderRadius=3;
	/**
	 * Set by clear() and consumed by the next onTextChanged, which then skips its own invalidate
	 * once.
	 */
	private boolean skipInvalidate=false;

	private int passwordLength=6;
	private int passwordColor=Color.LTGRAY;
	private float passwordTextSize=18;
	private float passwordWidth=8;
	private float passwordSpacing=20;
	private float passwordRadius=3;

	private Paint passwordPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint emptySlotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint filledSlotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

	private PasswordCompleteListener completeListener;

	/**
	 * Length of the current text, cached by onTextChanged and clear(); onDraw uses it to choose
	 * the filled slots and how many characters to draw.
	 */
	private int textLength;

	/**
	 * Measures with the EditText's own text paint, not passwordPaint, so the width used for
	 * centering follows the view's text size.
	 */
	public static float measureText2(EditText paramEditText, String paramString) {
		return paramEditText.getPaint().measureText(paramString);
	}

	public PasswordInputView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		// Convert the default sizes from sp into pixels.
		Resources localResources=getResources();
		DisplayMetrics localDisplayMetrics=localResources.getDisplayMetrics();
		// Each value is truncated to a whole pixel; for example, 20 sp at a scaled density of 3
		// becomes 60 px.
		this.borderWidth=((int)TypedValue.applyDimension(2,this.borderWidth,localDisplayMetrics));
		this.borderRadius=((int)TypedValue.applyDimension(2,this.borderRadius,localDisplayMetrics));
		this.passwordWidth=((int)TypedValue.applyDimension(2,this.passwordWidth,localDisplayMetrics));
		this.passwordRadius=((int)TypedValue.applyDimension(2,this.passwordRadius,localDisplayMetrics));
		this.passwordSpacing=((int)TypedValue.applyDimension(2,this.passwordSpacing,localDisplayMetrics));
		this.passwordTextSize=((int)TypedValue.applyDimension(2,this.passwordTextSize,localDisplayMetrics));
		// Load designer properties
		TypedArray localTypedArray=paramContext.getTheme().obtainStyledAttributes(paramAttributeSet,R.styleable.PasswordInputView,0,0);
		// Each read falls back to the pixel value computed above when the attribute is absent.
		this.borderColor=localTypedArray.getColor(2,this.borderColor);
		this.borderWidth=localTypedArray.getDimension(4,this.borderWidth);
		this.passwordSpacing=localTypedArray.getDimension(5,this.passwordSpacing);
		this.borderRadius=localTypedArray.getDimension(3,this.borderRadius);
		this.passwordLength=localTypedArray.getInt(7,this.passwordLength);
		this.passwordColor=localTypedArray.getColor(6,this.passwordColor);
		this.passwordWidth=localTypedArray.getDimension(10,this.passwordWidth);
		this.passwordRadius=localTypedArray.getDimension(8,this.passwordRadius);
		localTypedArray.recycle();
		// Initialize paint using loaded properties
		this.borderPaint.setStrokeWidth(this.borderWidth);
		this.borderPaint.setColor(this.borderColor);
		this.passwordPaint.setStrokeWidth(this.passwordWidth);
		this.passwordPaint.setStyle(Paint.Style.FILL);
		this.passwordPaint.setColor(this.passwordColor);
		// The text size comes only from the converted default, since no attribute is read for it.
		this.passwordPaint.setTextSize(this.passwordTextSize);
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public float getBorderRadius() {
		return this.borderRadius;
	}

	public float getBorderWidth() {
		return this.borderWidth;
	}

	public PasswordCompleteListener getCompleteListener() {
		return this.completeListener;
	}

	public int getPasswordColor() {
		return this.passwordColor;
	}

	public int getPasswordLength() {
		return this.passwordLength;
	}

	public float getPasswordRadius() {
		return this.passwordRadius;
	}

	public float getPasswordWidth() {
		return this.passwordWidth;
	}

	protected void onDraw(Canvas paramCanvas) {
		// Draw border
		int i=getWidth();
		int j=getHeight();
		// borderPaint's style is never set, so Paint's default fill style applies and the whole
		// rectangle is painted in borderColor.
		RectF localRectF=new RectF(0.0F,0.0F,i,j);
		this.borderPaint.setColor(this.borderColor);
		paramCanvas.drawRoundRect(localRectF,this.borderRadius,this.borderRadius,this.borderPaint);
		int m;
		int k;
		// The slot paints are reset on every draw, so these colors and stroke widths override any
		// earlier settings.
		emptySlotPaint.setColor(Color.parseColor("#bfbfbf"));
		emptySlotPaint.setStrokeWidth(2);
		filledSlotPaint.setColor(Color.parseColor("#212121"));
		filledSlotPaint.setStrokeWidth(4);
		// Draw the slot underlines, highlighting the slots already typed
		for (k=0;k<passwordLength;k++)
		{
			m=j;
			// Slot k starts at (passwordWidth + passwordSpacing) * k; with a 24 px width and 60 px
			// spacing, slot 2 runs from 168 to 192. The line sits at y = height, the view's bottom
			// edge.
			float l=(passwordWidth+passwordSpacing)*k;
			// Slots with an index below textLength are drawn as filled; with 2 characters typed,
			// that is slots 0 and 1.
			if (k<=textLength-1)
			{
				paramCanvas.drawLine(l,m,l+passwordWidth,m,filledSlotPaint);
			}
			else {
				paramCanvas.drawLine(l,m,l+passwordWidth,m,emptySlotPaint);
			}
		}

		// Draw the typed characters centered above their slots
		j-=20;
		// Character baselines sit 20 px above the bottom, and that offset is not scaled by
		// density.
		m=j;
		for (k=0;k<textLength;k++)
		{
			String c=String.valueOf(this.getText().toString().charAt(k));
			float f3=measureText2(this,c);
			// Centers the glyph over its slot: for k = 1, a 24 px slot width, 60 px spacing and a
			// 10 px glyph, x = 84 + 12 - 5 = 91.
			float f = (passwordWidth + passwordSpacing)* k + passwordWidth / 2 - f3/2;
			paramCanvas.drawText(c,f, m, passwordPaint);
		}
	}

	protected void onTextChanged(CharSequence paramCharSequence,int paramInt1,int paramInt2,int paramInt3)
	{
		super.onTextChanged(paramCharSequence,paramInt1,paramInt2,paramInt3);
		this.textLength=paramCharSequence.toString().length();
		// A pending skip from clear() suppresses this one invalidate and is then reset, so only
		// one change is affected.
		if (this.skipInvalidate) {
			this.skipInvalidate=false;
		} else {
			this.invalidate();
		}
		if ((this).completeListener != null) {
			// Only an exact match counts as complete; a longer text also reports false.
			if (this.textLength==this.passwordLength) {
				this.completeListener.onInputChanged(paramCharSequence.toString(),true);
			}
			else {
				this.completeListener.onInputChanged(paramCharSequence.toString(),false);
			}
		}
	}

	public void setBorderColor(int paramInt) {
		this.borderColor = paramInt;
		this.borderPaint.setColor(this.borderColor);
		this.invalidate();
	}

	public void setBorderRadius(float paramFloat) {
		this.borderRadius = paramFloat;
		this.invalidate();
	}

	public void setBorderWidth(float paramFloat) {
		this.borderWidth = paramFloat;
		this.borderPaint.setStrokeWidth(this.borderWidth);
		this.invalidate();
	}

	public void setCompleteListener(
			PasswordCompleteListener paramPasswordCompleteListener) {
		this.completeListener = paramPasswordCompleteListener;
	}

	public void setPasswordColor(int paramInt) {
		this.passwordColor = paramInt;
		this.passwordPaint.setColor(this.passwordColor);
		this.invalidate();
	}

	/**
	 * Only redraws; the existing text is not cut, and the listener hears the new completeness only
	 * on the next text change.
	 */
	public void setPasswordLength(int paramInt) {
		this.passwordLength = paramInt;
		this.invalidate();
	}

	public void setPasswordRadius(float paramFloat) {
		this.passwordRadius = paramFloat;
		this.invalidate();
	}

	public void setPasswordWidth(float paramFloat) {
		this.passwordWidth = paramFloat;
		this.passwordPaint.setStrokeWidth(this.passwordWidth);
		this.invalidate();
	}

	/**
	 * setText fires onTextChanged, which invalidates and notifies the listener before
	 * skipInvalidate is set, so the flag then suppresses the invalidate of the following text
	 * change instead.
	 */
	public void clear() {
		this.setText("");
		this.textLength = 0;
		this.skipInvalidate = true;
		this.invalidate();
	}

	/**
	 * Called on every text change with the full text and whether its length equals passwordLength.
	 */
	public abstract interface PasswordCompleteListener {
		public abstract void onInputChanged(String paramString,
											boolean paramBoolean);
	}
}
