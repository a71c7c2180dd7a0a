/*
 * Shows a centered dialog for choosing between English and Arabic, and restarts the app at the
 * splash screen when the choice differs from the current locale. The pending choice is held in
 * selectedLanguage, which is seeded from LocaleManager when the view is built. Each row click
 * overwrites the choice and calls updateLanguageSelection. That method repaints both rows and the
 * confirm button by comparing the choice to the current locale, and confirm applies the language
 * only when the two differ.
 */
package com.melnotia.maimai.module.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.LocaleManager;

/***
 * 切换语言弹窗
 */

public class LanguageSelectDialog extends BaseDialogFragment {
  /**
   * Looked up in onCreateView and restyled by updateLanguageSelection, so it must be assigned
   * before that method first runs.
   */
  PowerTextView confirmButton;
  /**
   * The language picked in the dialog but not yet applied; the "en" default is replaced by the
   * current locale's language in onCreateView.
   */
  String selectedLanguage = "en";

  /**
   * The arguments bundle is empty, so the dialog's state comes only from LocaleManager when the
   * view is created.
   */
  static LanguageSelectDialog newInstance() {
    LanguageSelectDialog f = new LanguageSelectDialog();
    Bundle args = new Bundle();
    f.setArguments(args);
    return f;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Taps outside the dialog do not dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams wlp = window.getAttributes();
    wlp.gravity = Gravity.CENTER;
    window.setAttributes(wlp);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Clears the default window background so only the inflated layout is drawn.
    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    View container1 = inflater.inflate(R.layout.dialog_lang_select, container, false);
    confirmButton = (PowerTextView) container1.findViewById(R.id.help_confirm);
    View close = container1.findViewById(R.id.close);
    View option_en = container1.findViewById(R.id.en);
    View option_ar = container1.findViewById(R.id.ar);
    ImageView option_en_icon = (ImageView) container1.findViewById(R.id.en_select_icon);
    ImageView option_ar_icon = (ImageView) container1.findViewById(R.id.ar_select_icon);
    // Seeds the choice from the active locale. If that language is neither "en" nor "ar", e.g.
    // "fr", updateLanguageSelection takes its else branch and marks the Arabic row, while the
    // confirm button stays muted because "fr" still equals the current language.
    selectedLanguage = LocaleManager.getCurrentLocale().getLanguage();
    updateLanguageSelection(option_en, option_ar, option_en_icon, option_ar_icon);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirming the language already in use does nothing and leaves the dialog open.
        if (LocaleManager.getCurrentLocale().getLanguage().equals(selectedLanguage)) return;
        // Stores the new language first, then relaunches through SplashActivity from the host
        // activity, and dismisses last.
        LocaleManager.setLanguage(selectedLanguage);
        ActivityNavigator.navigateTo(getActivity(), SplashActivity.class);
        dismiss();
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    option_en.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectedLanguage = "en";
        updateLanguageSelection(option_en, option_ar, option_en_icon, option_ar_icon);
      }
    });
    option_ar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectedLanguage = "ar";
        updateLanguageSelection(option_en, option_ar, option_en_icon, option_ar_icon);
      }
    });
    return container1;
  }

  /**
   * Any value other than "en" is drawn as Arabic selected. The chosen row gets the #f3f3f3
   * background and selected icon, and the other row gets white with the unselected icon.
   */
  private void updateLanguageSelection(View option_en, View option_ar, ImageView option_en_icon,
      ImageView option_ar_icon) {
    if ("en".equals(selectedLanguage)) {
      option_ar.setBackgroundColor(Color.parseColor("#ffffff"));
      option_ar_icon.setImageResource(R.drawable.lang_unselect);
      option_en.setBackgroundColor(Color.parseColor("#f3f3f3"));
      option_en_icon.setImageResource(R.drawable.lang_selected);
    } else {
      option_en.setBackgroundColor(Color.parseColor("#ffffff"));
      option_en_icon.setImageResource(R.drawable.lang_unselect);
      option_ar.setBackgroundColor(Color.parseColor("#f3f3f3"));
      option_ar_icon.setImageResource(R.drawable.lang_selected);
    }

    // When the choice matches the current locale, the confirm button is flat #f3f3f3 with white
    // text, matching the no-op in the confirm handler. Otherwise it gets a two-color gradient and
    // dark text.
    if (LocaleManager.getCurrentLocale().getLanguage().equals(selectedLanguage)) {
      confirmButton.setBgGradientColor(new int[] { 0xfff3f3f3, 0xfff3f3f3 });
      confirmButton.setTextColor(0xffffffff);
    } else {
      confirmButton.setBgGradientColor(new int[] { 0xffffe84f, 0xffffbe13 });
      confirmButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
    }
  }
}
