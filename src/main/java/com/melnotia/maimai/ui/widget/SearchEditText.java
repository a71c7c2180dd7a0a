/*
 * Search input field that shows a search icon at the start, adds a clear icon at the end once text
 * is present, and clears the text when a touch ends in the end-edge area. A text watcher refreshes
 * the icons after every change and reports the empty or non-empty state to an optional listener;
 * empty text also dismisses the suggestion popup. showDropDown displays a popup list of
 * suggestions with matches of the current text highlighted. Choosing a row puts it into the field,
 * turns off further drop-downs and notifies the listener.
 */
package com.melnotia.maimai.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索使用的输入框
 * <p/>
 */
public class SearchEditText extends AppCompatEditText {

	private static final String LOG_TAG = "ou.search.edit";
	/**
	 * Resolved once, when the class is first loaded, through the Utils.getApp() application
	 * context.
	 */
	private static final int highlightColor = Utils.getApp().getResources().getColor(R.color.search_text_highlight);
	private static final FrameLayout.LayoutParams dropDownLayoutParams;


	private ForegroundColorSpan highlightSpan;
	private Drawable searchIcon;
	private Drawable clearIcon;
	private SearchEditListener editStatusListener;
	private Context context;
	/**
	 * When false, showDropDown does nothing; choosing a suggestion sets it to false, and
	 * setmSearchLikeAble can set it back.
	 */
	private boolean searchLikeEnabled;
	private SearchDropDownPopup dropDownPopup;
	/**
	 * Backing list for the popup adapter and the click handler; rows are shown in this list's
	 * order.
	 */
	private List<String> suggestions;




	/**
	 * Each constructor sets the same fields before init(), which needs context to be assigned
	 * already.
	 */
	public SearchEditText(Context context) {
		super(context);
		searchLikeEnabled = true;
		this.highlightSpan = getColorSpan();
		this.suggestions = new ArrayList<>();
		this.context = context;
		this.init();
	}

	private static ForegroundColorSpan getColorSpan() {
		return new ForegroundColorSpan(highlightColor);
	}

	static {
		dropDownLayoutParams = new FrameLayout.LayoutParams(-2, -2);
		dropDownLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity
				.RIGHT;
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Action 1 is ACTION_UP. The clear area is the 100 px at the end edge of the global visible
	 * rect (left in right-to-left layouts), compared with getRawX in screen coordinates; only x
	 * is checked. The event still goes to super afterwards.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Clears the text when the touch ends on the clear icon area at the end edge
		if (clearIcon != null && event.getAction() == 1) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			Rect rect = new Rect();
			this.getGlobalVisibleRect(rect);
			if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				rect.right = rect.left + 100;
			} else {
				rect.left = rect.right - 100;
			}
			// In a left-to-right layout, a visible rect from 0 to 1080 gives a clear area from 980
			// to 1080, so a release at x = 1000 clears the text while x = 980 does not.
			if (x < rect.right && x > rect.left) {
				this.setText("");
			}
		}

		return super.onTouchEvent(event);
	}

	public void setEditStatus(SearchEditListener searchEditListener) {
		editStatusListener = searchEditListener;
	}

	/**
	 * Also dismisses any open popup, whichever value is set.
	 */
	public void setmSearchLikeAble(boolean enabled) {
		searchLikeEnabled = enabled;
		this.dismissDropDown();
	}

	private void init() {
		searchLikeEnabled = true;
		searchIcon = context.getResources().getDrawable(R.drawable.ic_search_pressed);
		clearIcon = context.getResources().getDrawable(R.drawable.icon_clear);
		addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				if (editStatusListener != null) {
					// Emptiness is reported only when a listener is set, but
					// updateCompoundDrawables below still dismisses the popup on empty text.
					if (StringUtils.isEmpty(arg0.toString())) {
						editStatusListener.onEmptyStateChanged(true);
						dismissDropDown();
					}
					else {
						editStatusListener.onEmptyStateChanged(false);
					}
				}

				updateCompoundDrawables();
			}

			public void beforeTextChanged(CharSequence arg0,
										  int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0,
									  int arg1, int arg2, int arg3) {
			}
		});
		updateCompoundDrawables();

		this.dropDownPopup = new SearchDropDownPopup();
		dropDownPopup.setInputMethodMode(1);
		dropDownPopup.setSoftInputMode(16);
	}

	private void updateCompoundDrawables() {
		// The third drawable slot gets the clear icon only while there is text; on empty text the
		// popup is also dismissed.
		if (length() < 1) {
			RtlUtils.setCompoundDrawablesRtlAware(this,this.searchIcon, null,
					null, null);
			this.dismissDropDown();
		}
		else {
			RtlUtils.setCompoundDrawablesRtlAware(this,this.searchIcon, null,
					this.clearIcon, null);
		}
	}

	public void showDropDown() {
		if (this.dropDownPopup != null && searchLikeEnabled) {
			// Runs on the main thread through ThreadUtils2 and refreshes the adapter before
			// showing, so the rows match the current suggestions and text.
			ThreadUtils2.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					dropDownPopup.refreshList();
					if (Build.VERSION.SDK_INT >= 24) {
						int[] location = new int[2];
						// On API 24 and later, the popup is placed at the left edge of the decor
						// view just below this field, at its window y plus its height, for example
						// 300 + 120 = 420. The context must be an Activity for the cast.
						getLocationInWindow(location);
						dropDownPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), 0, 0,
								location[1] + getHeight());
					} else {
						// Older versions anchor the popup under the field with a 40 px vertical
						// offset.
						dropDownPopup.showAsDropDown(SearchEditText.this, 0, 40);
					}
				}
			});
		}
	}

	public void dismissDropDown() {
		if (this.dropDownPopup != null) {
			this.dropDownPopup.dismiss();
		}
	}

	public SearchEditText (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		searchLikeEnabled = true;
		this.highlightSpan = getColorSpan();
		this.suggestions = new ArrayList<>();
		this.context = context;
		this.init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		searchLikeEnabled = true;
		this.highlightSpan = getColorSpan();
		this.suggestions = new ArrayList<>();
		this.context = context;
		this.init();
	}

	private class SearchDropDownPopup extends PopupWindow {
		private AdapterView.OnItemClickListener itemClickListener;
		private View contentView;
		private ListView listView;

		public SearchDropDownPopup() {
			super(getContext());
			this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_down_list, null);
			this.listView = (ListView) this.contentView.findViewById(R.id.search_down_list);
			listView.setAdapter(new SearchSuggestionAdapter());
			it();
			this.setContentView(this.contentView);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// Height is fixed at six times the dp40 dimension, whatever the number of suggestions.
			this.setHeight(Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp40) * 6);
			// A transparent background is set together with outside touchability, so touches
			// outside the popup reach the popup window.
			this.setBackgroundDrawable(new ColorDrawable(0));
			this.setOutsideTouchable(true);
		}

		private void it() {
			this.itemClickListener = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
										int index, long l) {
					// Turned off before setText, so later showDropDown calls do nothing until
					// setmSearchLikeAble(true).
					SearchEditText.this.searchLikeEnabled = false;
					SearchEditText.this.setText(SearchEditText.this.suggestions.get(index));
					int length = SearchEditText.this.suggestions.get(index).length();
					// The cursor goes to the end of the text but no further than 20; a
					// 25-character suggestion leaves it at 20, and an 8-character one at 8.
					SearchEditText.this.setSelection(length > 20 ? 20 : length);
					if (editStatusListener != null) {
						editStatusListener.onSuggestionChosen(suggestions.get(index));
					}

					SearchDropDownPopup.this.dismiss();
				}
			};
			this.listView.setOnItemClickListener(this.itemClickListener);
		}

		public void refreshList() {
			if (this.listView != null) ((SearchSuggestionAdapter) this.listView.getAdapter()).notifyDataSetChanged();
		}
	}

	private class SearchSuggestionAdapter extends BaseAdapter {

		private SearchSuggestionAdapter() {

		}

		public int getCount() {
			return suggestions.size();
		}

		public Object getItem(int index) {
			return suggestions.get(index);
		}

		public long getItemId(int index) {
			return (long) index;
		}

		public View getView(int index, View view, ViewGroup viewGroup) {
			// Reuses the row view when the list passes one back.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.search_down, null);
			}

			this.bindView(view, SearchEditText.this.suggestions.get(index), index);
			return view;
		}

		protected void bindView(View convertView, String string, int p2) {
			TextView item = (TextView) convertView.findViewById(R.id.search_down_item);
			String searchText = getText().toString();
			// With no search text, the row's TextView is left unchanged, so a reused row keeps
			// what it showed before.
			if(TextUtils.isEmpty(searchText)) return;
			SpannableString span = new SpannableString(string);
			// The first match is found ignoring case and gets the shared highlightSpan; later
			// matches use case-sensitive indexOf with the typed text and each get a new span. For
			// "Abcabc" with "abc", the code highlights 0..3, then finds 3 and highlights 3..6,
			// then finds nothing from 4.
			int index = string.toLowerCase().indexOf(searchText.toLowerCase());

			try {
				if (index != -1) {
					span.setSpan(highlightSpan, index, index + searchText.length(), 18);
					index++;
					index = string.indexOf(searchText, index);
				}

				while (index != -1) {
					span.setSpan(getColorSpan(), index, index + searchText.length(), 18);
					index++;
					index = string.indexOf(searchText, index);
				}
			} catch (IndexOutOfBoundsException e) {
				Logger.withTag("ou.search.edit").warn(e.getMessage());
				item.setText(span);
			}
			item.setText(span);
		}
	}


	/**
	 * onSuggestionChosen fires after a row is picked and its text set; onEmptyStateChanged fires
	 * after every text change, with true when the text is empty.
	 */
	public interface SearchEditListener {
		void onSuggestionChosen(String paramString);
		void onEmptyStateChanged(boolean paramBoolean);
	}


}
