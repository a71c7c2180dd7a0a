// Stand-in for the flingappbarlayout library (io.github.iamyours.flingappbarlayout), which no registry
// here serves; written from the app's calls only.
package io.github.iamyours.flingappbarlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The design library's AppBarLayout (without the library's smoother fling), reporting offsets to
 * listeners typed on this class.
 */
public class AppBarLayout extends android.support.design.widget.AppBarLayout {

    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(new android.support.design.widget.AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(android.support.design.widget.AppBarLayout appBarLayout, int verticalOffset) {
                listener.onOffsetChanged(AppBarLayout.this, verticalOffset);
            }
        });
    }

    /** Told the bar's vertical offset (0 when fully expanded, negative while it collapses). */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
