/*
 * Pill-shaped text label with centred text whose corner radius is set to half its height on each
 * draw. setLabel turns one of the TYPE_ constants into a single colour and passes it as both ends
 * of PowerTextView's background gradient, so the fill is flat, then sets the text. A type outside
 * the listed constants keeps the pink default that is set before the switch.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.melnotia.maimai.ui.widget.powerful.PowerTextView;

public class LabelView extends PowerTextView {

    /**
     * These are plain ints with a gap after TYPE_PINK. They mean something only through the case
     * labels in setLabel, and TYPE_PINK behaves exactly like an unknown type.
     */
    public static final int TYPE_PINK       = 1;
    public static final int TYPE_PURPLE     = 12;
    public static final int TYPE_MAGENTA    = 13;
    public static final int TYPE_YELLOW     = 14;
    public static final int TYPE_TEAL       = 15;
    public static final int TYPE_LAVENDER   = 16;
    public static final int TYPE_RED        = 17;
    public static final int TYPE_GREEN      = 18;
    public static final int TYPE_BLUE       = 19;
    public static final int TYPE_VIOLET     = 20;
    public static final int TYPE_PERIWINKLE = 21;
    public static final int TYPE_ORANGE     = 22;
    public static final int TYPE_BROWN      = 23;
    public static final int TYPE_CORAL      = 24;

    public LabelView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        setGravity(Gravity.CENTER);
    }

    /**
     * The corners are rounded to half the measured height on every draw, before the text is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A label measured at 40 px tall gets a 20 px radius, so both ends are semicircles.
        // Setting the radius here before each draw keeps it in step with height changes between
        // layouts.
        setRoundRadius(getMeasuredHeight()/2);
        super.onDraw(canvas);
    }

    public void setLabel(String tag, int labelType)
    {
        // Both entries hold the same colour in every branch, so the gradient never changes colour
        // across the label.
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#FD719C");
        colors[1] = colors[0];
        // Each case overwrites the default. With no default branch, unmatched values leave the
        // defaults already set.
        switch (labelType)
        {
            case TYPE_PINK:
                colors[0] = Color.parseColor("#FD719C");
                colors[1] = colors[0];
                break;

            case TYPE_TEAL:
                colors[0] = Color.parseColor("#4ADEC5");
                colors[1] = colors[0];
                break;

            case TYPE_PURPLE:
                colors[0] = Color.parseColor("#857AFF");
                colors[1] = colors[0];
                break;

            case TYPE_MAGENTA:
                colors[0] = Color.parseColor("#EF86E4");
                colors[1] = colors[0];
                break;

            case TYPE_YELLOW:
                colors[0] = Color.parseColor("#FFC219");
                colors[1] = colors[0];
                break;

            case TYPE_LAVENDER:
                colors[0] = Color.parseColor("#C981FE");
                colors[1] = colors[0];
                break;

            case TYPE_RED:
                colors[0] = Color.parseColor("#FF6B69");
                colors[1] = colors[0];
                break;

            case TYPE_GREEN:
                colors[0] = Color.parseColor("#AFDF69");
                colors[1] = colors[0];
                break;

            case TYPE_BLUE:
                colors[0] = Color.parseColor("#66A7FF");
                colors[1] = colors[0];
                break;

            case TYPE_VIOLET:
                colors[0] = Color.parseColor("#9A76FF");
                colors[1] = colors[0];
                break;

            case TYPE_PERIWINKLE:
                colors[0] = Color.parseColor("#9BAEFF");
                colors[1] = colors[0];
                break;

            case TYPE_ORANGE:
                colors[0] = Color.parseColor("#FFAC6E");
                colors[1] = colors[0];
                break;

            case TYPE_BROWN:
                colors[0] = Color.parseColor("#8A563E");
                colors[1] = colors[0];
                break;

            case TYPE_CORAL:
                colors[0] = Color.parseColor("#FF9B6B");
                colors[1] = colors[0];
                break;

        }
        // Colour is applied before the text; calling setLabel again replaces both.
        setBgGradientColor(colors);
        setText(tag);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
