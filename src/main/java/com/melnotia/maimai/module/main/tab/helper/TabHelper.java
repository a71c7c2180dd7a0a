/*
 * Lists the bottom tabs as enum constants. Each one holds a title string, normal and selected
 * icons, an optional Lottie asset name, the fragment class to show, an enabled flag and a fragment
 * tag. TAB_ARRAYS is filled once with the enabled constants in declaration order, and indexInTab
 * gives a constant's position in that list. Only the Lottie name can be changed after
 * construction.
 */
package com.melnotia.maimai.module.main.tab.helper;

import com.mika.alo.R;
import com.melnotia.maimai.module.conversation.TabConversationFragment;
import com.melnotia.maimai.module.main.home2.HomeFragment;
import com.melnotia.maimai.module.mine.MineFragment;
import com.melnotia.maimai.module.rank2.RankFragment;

import java.util.ArrayList;

/**
 * tab tag helper
 *
 */

public class TabHelper {


	public enum TabEnum {
		HomeTab(
				R.string.tab_name_home,
				R.drawable.ic_home_buttum_home, R.drawable.ic_home_buttum_home_select, "", HomeFragment.class, true, "HomeFragment2"),
		RankTab(
				R.string.ranking, R.drawable.ic_home_buttum_rank, R.drawable.ic_home_buttum_rank_select, "", RankFragment.class, true, "TabRankFragment"),
		MessageTab(
				R.string.tab_name_msg, R.drawable.ic_home_buttum_msg, R.drawable.ic_home_buttum_msg_select, "", TabConversationFragment.class, true, "TabConversationFragment"),
		PersonalTab(
				R.string.tab_name_personal, R.drawable.ic_home_buttum_personal, R.drawable.ic_home_buttum_personal_select, "", MineFragment.class, true, "MineFragment");



		//tab 实际显示的顺序
		public static final ArrayList<TabEnum> TAB_ARRAYS = new ArrayList<>(TabEnum.values().length);
		static {
			// Enum static blocks run after every constant is built, so values() is complete here.
			// All four constants pass true, so the order is Home, Rank, Message, Personal.
			for (TabEnum tab : values()) {
				if (tab.isEnable()) {
					TAB_ARRAYS.add(tab);
				}
			}
		}

		private Class fragmentClass;

		private int titleResId;

		private int iconResId;

		private int iconResIdSelected;

		private String lottieFileName;

		private String tag;

		private boolean enable;


		/**
		 * The tag comes last in the parameters, even though the declarations above list it after
		 * the enabled flag.
		 */
		TabEnum(int titleResId, int iconResId, int iconResIdSelected, String lottieFileName, Class fragmentClass, boolean enable, String tag) {
			this.enable = enable;
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.iconResIdSelected = iconResIdSelected;
			this.fragmentClass = fragmentClass;
			this.tag = tag;
			this.lottieFileName = lottieFileName;
		}

		public Class getFragmentClass() {
			return this.fragmentClass;
		}

		public int getIconResId() {
			return this.iconResId;
		}

		public int getIconResIdSelected() {
			return this.iconResIdSelected;
		}

		public String getLottieFileName() {
			return this.lottieFileName;
		}

		public String getTag() {
			return this.tag;
		}

		public int getTitleResId() {
			return this.titleResId;
		}

		/**
		 * Gives a constant's position among enabled tabs, for example RankTab gives 1. A disabled
		 * constant is not in TAB_ARRAYS and gives -1.
		 */
		public int indexInTab() {
			return TAB_ARRAYS.indexOf(this);
		}

		public boolean isEnable() {
			return enable;
		}

		public void setLottieFileName(String lottieFileName){
			this.lottieFileName = lottieFileName;
		}

		public interface TabListener {

			void onTabChanged();

		}
	}
}
