/*
 * Gives a magic-indicator pager title a fixed style when it is built: 12 dp horizontal padding
 * converted to pixels, a grey normal colour, a darker selected colour and 17 sp text.
 */
package com.melnotia.maimai.module.main.home2.widget;

import android.content.Context;
import android.graphics.Color;

import com.melnotia.maimai.common.util.ResourceUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomeTitleView extends SimplePagerTitleView {

	public static final int PADDING_DP = 12;
	public static final int TEXT_SIZE_SP = 17;

	public HomeTitleView(Context context) {
		super(context);
		initStyle();
	}

	private void initStyle() {
		int paddingPx = ResourceUtils.dpToPx(getContext(), PADDING_DP);
		setPadding(paddingPx, 0, paddingPx, 0);
		setNormalColor(Color.parseColor("#999999"));
		setSelectedColor(Color.parseColor("#565859"));
		setTextSize(TEXT_SIZE_SP);
	}
}
