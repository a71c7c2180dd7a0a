/*
 * Renders a small badge whose background color and icon depend on a sex code, and which shows the
 * age only when it is positive. Code 1 gets the girl icon, code 2 the boy icon, and any other
 * value a third color with no icon.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;

/**
 * 用户性别与年龄的视图
 */
public class UserSexAge extends LinearLayout {

    private PowerLinearLayout container;
    private ImageView sexIcon;
    private TextView ageText;

    //性别
    private static final int MALE = 2;
    private static final int FEMALE = 1;

    public UserSexAge(Context context) {
        super(context);
        initView();
    }

    /**
     * Attributes passed to the constructors are not read; the layout is inflated into this view
     * and its three children are looked up once.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sex_age, this, true);
        container = (PowerLinearLayout) findViewById(R.id.user_sex_and_age_container);
        sexIcon = (ImageView) findViewById(R.id.user_sex);
        ageText = (TextView) findViewById(R.id.user_age);
    }

    public UserSexAge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserSexAge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The age text is set in every branch even when it is then hidden; for example, age 0 sets "0"
     * and makes the text GONE.
     */
    public void setSexAndAge(int sex, int age) {
        if (sex == FEMALE) {
            container.setBgColor(Color.parseColor("#FF7397"));

            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.girl);

            ageText.setText("" + age);
            if (age > 0) {
                ageText.setVisibility(VISIBLE);
            } else
                ageText.setVisibility(GONE);
        } else if (sex == MALE) {
            container.setBgColor(Color.parseColor("#36BCFF"));

            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.boy);

            ageText.setText("" + age);
            if (age > 0) {
                ageText.setVisibility(VISIBLE);
            } else
                ageText.setVisibility(GONE);
        } else {
            // Any code other than 1 or 2 lands here.
            container.setBgColor(Color.parseColor("#04DEC8"));

            sexIcon.setVisibility(GONE);
            ageText.setText("" + age);
            if (age > 0) {
                ageText.setVisibility(VISIBLE);
            } else {
                ageText.setVisibility(GONE);
                // With no known sex and no positive age there is nothing to show, so the whole
                // view is hidden. No branch here sets it back to VISIBLE, so a later call with
                // valid values leaves it hidden unless the caller shows it again.
                setVisibility(GONE);
            }
        }
    }
}
