/*
 * The styling contract that the Power views in this package implement. It covers background,
 * border, shadow, press feedback, corners, ratio and opacity, and several calls take a boolean
 * animate flag. The interface is package-private, so only code in this package can name it as a
 * type. The implementing classes are public, so their overrides can still be called from anywhere.
 */
package com.melnotia.maimai.ui.widget.powerful;

interface PowerStyleable {
    void animateRatio(float ratio, boolean animate);
    void animateColor(int color, boolean animate);
    void animateGradient(int[] gradient, boolean animate);
    void setState(boolean pressed, boolean enable);

    void setStandard(int standard);

    void setCanPress(boolean canPress);
    void setPressColor(int color);
    void setPressAlpha(int pressAlpha);

    void setShowShadow(boolean showShadow);
    void setShadowColor(int color);
    void setShadowWidth(int shadowWidth);

    void setOpacity(int opacity, boolean animate);
    void setGradientAnimated(int[] gradientColors, boolean animated);

    void setCornerMode(int value, boolean animate);
    void setEdgeMode(int value, boolean animate);
    void setRoundRadius(int roundRect);
    void setRoundRadius(int[] roundRects);

    void setRatio(float ratio);
    void setShadowMode(int value, boolean animate);
    void setBorderMode(int value, boolean animate);
    void setPressMode(int value, boolean animate);

    void setBorderColor(int borderColor);

    void setBorderWidth(int borderWidth);

    void setBgColor(int bgColor);

    void setBgGradientColor(int[] backgroundGradientColor);

    @Deprecated
    void setBackgroundEndColor(int backgroundEndColor);

    @Deprecated
    void setBackgroundStartColor(int backgroundStartColor);





}
