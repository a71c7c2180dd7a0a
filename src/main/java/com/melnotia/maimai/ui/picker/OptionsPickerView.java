/*
 * Picker view with up to three option wheels, configured entirely through the nested Builder.
 * build() passes the builder to the constructor, which copies the builder's settings into fields
 * and calls initView. initView inflates the layout, wires the title bar and creates the
 * WheelOptions that drives the wheels. Callers then supply data with one of the setPicker methods,
 * each of which reapplies the stored selected indices. A tap on submit in the default layout
 * reports the current wheel positions to the OnOptionsSelectListener, and a tap on either button
 * dismisses the view.
 */
package com.melnotia.maimai.ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.ui.picker.listener.CustomLayoutListener;
import com.melnotia.maimai.ui.picker.view.BasePickerView;
import com.melnotia.maimai.ui.picker.view.WheelOptions;
import com.melnotia.maimai.ui.wheelpicker.lib.WheelView;

import java.util.List;

import tv.master.common.R;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private static final String SUBMIT_TAG = "submit";
    private static final String CANCEL_TAG = "cancel";
    /**
     * Created in initView during construction; the data, selection and wheel styling calls
     * delegate to it.
     */
    WheelOptions<T> wheelOptions;
    private OnOptionsSelectListener listener;
    private TextView titleView;
    private RelativeLayout topBar;
    private Button cancelButton;
    private Button submitButton;
    private String submitText;
    private String cancelText;
    private int submitColor;
    private int cancelColor;
    private int buttonTextSize;
    private String titleText;
    private int titleColor;
    private int titleTextSize;
    private int itemTextSize;
    private int dividerColor;
    private boolean cyclic1;
    private boolean cyclic2;
    private boolean cyclic3;
    private int optionsBgColor;
    private int topBgColor;
    private int bgColor;
    /**
     * Stored wheel indices. applySelection pushes them to the wheels whenever they or the data
     * change, so a selection set before setPicker is kept.
     */
    private int selectedOption1;
    private int selectedOption2;
    private int selectedOption3;
    private int offsetX;
    private int offsetY;
    private boolean linkage1;
    private boolean linkage2;
    private boolean linkage3;

    private String label1;
    private String label2;
    private String label3;
    private float lineSpacing;
    private Typeface typeface;
    private WheelView.DividerType dividerType;
    private CustomLayoutListener layoutAdapter;
    /**
     * Layout resource inflated into contentContainer; it defaults to pickerview_options.
     */
    private int layoutRes;
    /**
     * Reported by isCyclic and not passed to the wheels.
     */
    private boolean cyclicAll;


    public OptionsPickerView(Builder builder) {
        super(builder.context);
        this.lineSpacing = 1.6F;
        listener = builder.listener;
        submitText = builder.submitText;
        cancelText = builder.cancelText;
        titleText = builder.titleText;
        submitColor = builder.submitColor;
        cancelColor = builder.cancelColor;
        titleColor = builder.titleColor;
        optionsBgColor = builder.optionsBgColor;
        topBgColor = builder.topBgColor;
        // Button text size comes from the builder's textGravity, whose default is Gravity.CENTER,
        // the integer 17.
        buttonTextSize = builder.textGravity;
        titleTextSize = builder.titleTextSize;
        itemTextSize = builder.itemTextSize;
        // The wheel divider colour is taken from the builder's bgColorOptions.
        dividerColor = builder.bgColorOptions;
        label1 = builder.label1;
        label2 = builder.label2;
        label3 = builder.label3;
        typeface = builder.typeface;
        linkage1 = builder.linkage1;
        linkage2 = builder.linkage2;
        linkage3 = builder.linkage3;
        cyclic1 = builder.cyclic1;
        cyclic2 = builder.cyclic2;
        cyclic3 = builder.cyclic3;
        selectedOption1 = builder.selectedOption1;
        selectedOption2 = builder.selectedOption2;
        selectedOption3 = builder.selectedOption3;
        offsetY = builder.offsetY;
        offsetX = builder.offsetX;
        lineSpacing = builder.lineSpacing;
        layoutAdapter = builder.layoutAdapter;
        layoutRes = builder.layoutRes;
        cyclicAll = builder.cyclicAll;
        dividerType = builder.dividerType;
        bgColor = builder.bgColor;
        decorView = builder.decorView;
        // Runs last because initView reads every field copied above.
        initView(builder.context);
    }

    private void initView(Context context) {
        // Cancelability here, and cancelling on outside touch below, both follow cyclic1, which
        // the Builder defaults to true.
        setCancelable(cyclic1);
        setBackgroundColor(bgColor);
        initDialog();
        initAnimation();
        // With no CustomLayoutListener, the layout must provide tvTitle, rv_topbar, btnSubmit and
        // btnCancel, which receive tags, click handling, texts, colours and sizes. With a
        // listener, the inflated view is handed to it and those fields stay null.
        if (layoutAdapter == null) {
            LayoutInflater.from(context).inflate(layoutRes, contentContainer);
            titleView = (TextView) findView(R.id.tvTitle);
            topBar = (RelativeLayout) findView(R.id.rv_topbar);
            submitButton = (Button) findView(R.id.btnSubmit);
            cancelButton = (Button) findView(R.id.btnCancel);
            submitButton.setTag(SUBMIT_TAG);
            cancelButton.setTag(CANCEL_TAG);
            submitButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // An empty or null button text falls back to the app's sure or cancel string resource.
            submitButton.setText(TextUtils.isEmpty(submitText) ? BaseApplication.getStringRes(R.string.sure) : submitText);
            cancelButton.setText(TextUtils.isEmpty(cancelText) ? BaseApplication.getStringRes(R.string.cancel) : cancelText);
            titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);

            Button button = submitButton;
            int i = submitColor;
            // A colour of 0 counts as unset and is replaced by the default, so a fully transparent
            // colour cannot be chosen this way.
            int textColorPrimary = i == 0 ? defaultButtonColor : i;
            button.setTextColor(textColorPrimary);
            button = cancelButton;
            i = cancelColor;
            textColorPrimary = i == 0 ? defaultButtonColor : i;
            button.setTextColor(textColorPrimary);
            TextView textView = titleView;
            i = titleColor;

            textColorPrimary = i == 0 ? defaultTitleColor : i;
            textView.setTextColor(textColorPrimary);

            RelativeLayout relativeLayout = topBar;
            i = topBgColor;
            textColorPrimary = i == 0 ? defaultTopBgColor : i;
            relativeLayout.setBackgroundColor(textColorPrimary);

            submitButton.setTextSize(buttonTextSize);
            cancelButton.setTextSize(buttonTextSize);
            titleView.setTextSize(titleTextSize);
            titleView.setText(titleText);
        } else {
            layoutAdapter.customLayout(LayoutInflater.from(context).inflate(layoutRes, contentContainer));
        }


        // Looked up on both paths, so a custom layout also needs a LinearLayout with id
        // optionspicker.
        LinearLayout optionspicker = (LinearLayout) findView(R.id.optionspicker);
        // The same rule applies here: 0 means the default background for the wheel area.
        final int textColorPrimary = optionsBgColor == 0 ? defaultOptionsBgColor : optionsBgColor;
        optionspicker.setBackgroundColor(textColorPrimary);
        // The WheelOptions constructor receives cyclic2, while cyclic3 is applied afterwards
        // through setCyclic.
        wheelOptions = new WheelOptions<>(optionspicker, cyclic2);
        wheelOptions.setItemTextSize(itemTextSize);
        wheelOptions.setLabels(label1, label2, label3);
        wheelOptions.setLinkage(linkage1, linkage2, linkage3);
        wheelOptions.setTypeface(typeface);

        setOutsideCancelable(cyclic1);
        // titleView is null when a custom layout listener was used.
        if (titleView != null) {
            titleView.setText(titleText);
        }

        wheelOptions.setDividerColor(dividerColor);
        wheelOptions.setDividerType(dividerType);
        wheelOptions.setLineSpacing(lineSpacing);
        wheelOptions.setOffsetX(offsetX);
        wheelOptions.setOffsetY(offsetY);
        wheelOptions.setCyclic(cyclic3);
    }

    /**
     * Does nothing when wheelOptions is absent; otherwise sends all three stored indices at once.
     */
    private void applySelection() {
        if (wheelOptions != null) {
            wheelOptions.setSelectedOptions(selectedOption1, selectedOption2, selectedOption3);
        }
    }

    /**
     * Accepts nested lists for the second and third levels; null levels pass through unchanged,
     * which the one-list and two-list setPicker overloads rely on.
     */
    public void setPicker2(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        wheelOptions.setPicker2(options1Items, options2Items, options3Items);
        applySelection();
    }


    /**
     * Changes only the first index; the other two keep their stored values when reapplied.
     */
    public void setSelectedOption1(int selectedOption1) {
        this.selectedOption1 = selectedOption1;
        applySelection();
    }

    /**
     * Reports the builder's cyclicAll flag, independent of the per-wheel cyclic1 to cyclic3
     * settings.
     */
    @Override
    public boolean isCyclic() {
        return this.cyclicAll;
    }

    /**
     * Nothing happens without a listener. The indices are read from WheelOptions.getCurrentItems
     * as a three-element array, and rootView is passed as the view argument.
     */
    public void notifySubmit() {
        if (listener != null) {
            int[] options = wheelOptions.getCurrentItems();
            listener.onOptionsSelect(options[0], options[1], options[2], rootView);
        }

    }


    @Override
    public void onClick(View v) {
        // The cast assumes a String tag like those set in initView. Submit notifies first, and
        // every click then dismisses the picker.
        String tag = (String) v.getTag();
        if (tag.equals(SUBMIT_TAG)) {
            notifySubmit();
        }
        dismiss();
    }

    /**
     * Leaves the third index at its previous value.
     */
    public void setSelectedOptions(int option1, int option2) {
        selectedOption1 = option1;
        selectedOption2 = option2;
        applySelection();
    }

    public void setSelectedOptions(int option1, int option2, int option3) {
        selectedOption1 = option1;
        selectedOption2 = option2;
        selectedOption3 = option3;
        applySelection();
    }

    /**
     * Single-level data: the second and third levels are passed as null.
     */
    public void setPicker(List<T> optionsItems) {
        setPicker2(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker2(options1Items, options2Items, null);
    }

    /**
     * Three flat lists go to WheelOptions.setPicker instead of setPicker2, and the stored
     * selection is then reapplied.
     */
    public void setPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
        applySelection();
    }

    public interface OnOptionsSelectListener {
        /**
         * Receives the three wheel indices and the picker's root view when submit is tapped.
         */
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    /**
     * Collects settings for OptionsPickerView. Colour fields left at 0 mean the default colours in
     * initView, and the selected indices start at 0.
     */
    public static class Builder {
        public ViewGroup decorView;

        private int textGravity;
        private int titleTextSize;
        private int itemTextSize;
        private String submitText;
        private int submitColor;
        private int cancelColor;
        private int titleColor;
        private Context context;
        private int bgColorOptions;
        private int optionsBgColor;
        private int topBgColor;
        private int bgColor;
        private OnOptionsSelectListener listener;
        private boolean cyclic1;
        private boolean cyclic2;
        private boolean cyclic3;
        private String label1;
        private String label2;
        private String label3;
        private float lineSpacing;
        private boolean linkage1;
        private boolean linkage2;
        private boolean linkage3;
        private Typeface typeface;
        private String titleText;
        private WheelView.DividerType dividerType;
        private int offsetX;
        private int offsetY;
        private String cancelText;
        private int selectedOption1;
        private int selectedOption2;
        private int selectedOption3;

        private CustomLayoutListener layoutAdapter;
        private int layoutRes;
        private boolean cyclicAll;

        /**
         * Defaults are 18 for title and item text, line spacing 1.6, all three cyclic flags on,
         * linkage off and the pickerview_options layout; the context and listener are taken here.
         */
        public Builder(Context context, OnOptionsSelectListener listener) {
            this.textGravity = Gravity.CENTER;
            this.titleTextSize = 18;
            this.itemTextSize = 18;
            this.cyclic1 = true;
            this.cyclic2 = true;
            this.cyclic3 = true;
            this.lineSpacing = 1.6F;
            this.linkage1 = false;
            this.linkage2 = false;
            this.linkage3 = false;
            this.layoutRes = R.layout.pickerview_options;
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String val) {
            this.cancelText = val;
            return this;
        }

        public Builder setSubmitText(String val) {
            this.submitText = val;
            return this;
        }

        public Builder setTitleText(String val) {
            this.titleText = val;
            return this;
        }

        public Builder setItemTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        /**
         * Becomes the wheels' divider colour in the built view.
         */
        public Builder setBgColorOptions(int val) {
            this.bgColorOptions = val;
            return this;
        }

        public Builder setSelectedOption1(int val) {
            this.selectedOption1 = val;
            return this;
        }

        /**
         * The stored value is applied as the text size of the submit and cancel buttons.
         */
        public Builder setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.submitColor = textColorConfirm;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /**
         * Background of the top bar; 0 keeps the default.
         */
        public Builder setTopBgColor(int val) {
            this.topBgColor = val;
            return this;
        }

        public Builder setTitleColor(int val) {
            this.titleColor = val;
            return this;
        }

        public Builder setTitleTextSize(int val) {
            this.titleTextSize = val;
            return this;
        }

        public Builder setBgColor(int val) {
            this.bgColor = val;
            return this;
        }

        public Builder setOptionsBgColor(int val) {
            this.optionsBgColor = val;
            return this;
        }

        /**
         * Only read back through isCyclic on the built view.
         */
        public Builder setCyclicAll(boolean cyclic) {
            this.cyclicAll = cyclic;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            this.cancelColor = textColorCancel;
            return this;
        }

        /**
         * Controls whether the built view is cancelable and whether it cancels on outside touches.
         */
        public Builder setCyclic1(boolean cyclic) {
            this.cyclic1 = cyclic;
            return this;
        }

        /**
         * Passed to the WheelOptions constructor.
         */
        @Deprecated
        public Builder setCyclic2(boolean cyclic) {
            this.cyclic2 = cyclic;
            return this;
        }

        /**
         * Copied to the view's decorView in the constructor.
         */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }



        /**
         * Passed to WheelOptions.setCyclic after the wheels are created.
         */
        public Builder setCyclic3(boolean cyclic) {
            this.cyclic3 = cyclic;
            return this;
        }

        /**
         * A non-null listener receives the inflated custom layout and the default title bar wiring
         * is skipped; res replaces the default layout either way.
         */
        public Builder setLayout(int res, CustomLayoutListener lis) {
            this.layoutRes = res;
            this.layoutAdapter = lis;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public Builder setLinkage(boolean linkage1, boolean linkage2, boolean linkage3) {
            this.linkage1 = linkage1;
            this.linkage2 = linkage2;
            this.linkage3 = linkage3;
            return this;
        }

        public Builder setLineSpacing(float lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType dividerType) {
            this.dividerType = dividerType;
            return this;
        }

        public Builder setTypeface(Typeface font) {
            this.typeface = font;
            return this;
        }

        /**
         * Sets the first two indices; the third keeps its previous value, which is 0 unless set.
         */
        public Builder setSelectedOptions(int option1, int option2) {
            this.selectedOption1 = option1;
            this.selectedOption2 = option2;
            return this;
        }

        public Builder setSelectedOptions(int option1, int option2, int option3) {
            this.selectedOption1 = option1;
            this.selectedOption2 = option2;
            this.selectedOption3 = option3;
            return this;
        }


        /**
         * Creates the view at once, inflating its layout; data must be supplied afterwards with
         * setPicker.
         */
        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
