/*
 * Draws a small pill-shaped badge with a like icon and a formatted like count. The caller sets the
 * count through setLikeValue, and its flag also starts or stops an endless pulse animation on the
 * icon. The view starts invisible and holds one animator that is reused across calls and released
 * when the view leaves the window. Its corner radius follows the measured height so the ends stay
 * round.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.widget.SafeImageView;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;
import com.melnotia.maimai.utils.NumberFormatter;

/**
 * Horizontal pill built in code, with no layout file: a 10dp icon followed by 10sp white
 * single-line text.
 */
public class ChatLikeValueView extends PowerLinearLayout {
    private ImageView likeIcon;
    private TextView likeCountText;

    /**
     * Created on the first leading call and then reused, so repeated calls do not stack several
     * animators on the icon.
     */
    private ObjectAnimator pulseAnimator;

    public ChatLikeValueView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * The same setup runs from all three constructors. Child views are added at fixed positions 0
     * and 1 so the icon always comes before the count.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE, so the badge keeps its size in the parent's layout while
        // hidden.
        setVisibility(INVISIBLE);
        setBgColor(ResourceUtils.getColor(R.color.white_transparent_20));

        likeIcon = new SafeImageView(context);
        likeIcon.setImageResource(R.drawable.ic_likevalue);
        LayoutParams iconParams = new LayoutParams(ResourceUtils.dpToPx(getContext(), 10f), ResourceUtils.dpToPx(getContext(), 10f));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(likeIcon, 0, iconParams);

        likeCountText = new TextView(context);
        likeCountText.setTextColor(ResourceUtils.getColor(R.color.white));
        likeCountText.setTextSize(10);
        likeCountText.setSingleLine(true);

        LayoutParams countParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.setMarginStart(ResourceUtils.dpToPx(getContext(), 2f));
        countParams.gravity = Gravity.CENTER_VERTICAL;

        addView(likeCountText, 1, countParams);
    }

    public ChatLikeValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ChatLikeValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The count is always formatted with NumberFormatter. When showLeading is true the icon scales
     * 1 to 1.4 to 1 every 1000 ms, repeating without end. When it is false the pulse is stopped
     * and the icon is set back to normal size.
     */
    public void setLikeValue(long count, boolean showLeading) {
        likeCountText.setText(NumberFormatter.format(count));
        if (showLeading) {
            if (pulseAnimator == null) {
                PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);
                pulseAnimator = ObjectAnimator
                        .ofPropertyValuesHolder(likeIcon, holderX, holderY);
                pulseAnimator.setRepeatMode(ObjectAnimator.RESTART);
                pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                pulseAnimator.setInterpolator(new AccelerateInterpolator());
                pulseAnimator.setDuration(1000);
                pulseAnimator.start();
            } else {
                pulseAnimator.start();
            }
        } else {
            if (pulseAnimator != null) {
                // From KitKat on, the animator is paused and kept for later reuse; below that,
                // pause is not available, so it is cancelled and dropped, and the next leading
                // call builds a new one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pulseAnimator.pause();
                } else {
                    pulseAnimator.cancel();
                    pulseAnimator = null;
                }
            }
            // Stopping can leave the icon caught mid-pulse, for example at scale 1.3, so both axes
            // are forced back to 1.
            likeIcon.setScaleX(1f);
            likeIcon.setScaleY(1f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled and dropped so that an endless animator does not keep running, and holding the
        // icon, after the view has gone.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            // Half of the measured height gives semicircular ends; for example a 40 px height
            // gives a 20 px radius. A size of 0 is skipped.
            setRoundRadius(height / 2);
        }
    }
}
