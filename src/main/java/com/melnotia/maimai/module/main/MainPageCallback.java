/*
 * Two callbacks, one for when a page is shown, one hidden.
 */
package com.melnotia.maimai.module.main;

public interface MainPageCallback {
  void onShown();

  void onHidden();
}
