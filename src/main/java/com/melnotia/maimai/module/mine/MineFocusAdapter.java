/*
 * Binds a list of followed entries, where each row shows an avatar loaded through Glide, a name
 * cut to eight characters, and a looping GIF decoded from app assets. The animation follows the
 * row's window attachment: detaching stops the GIF and re-attaching restarts it, so rows off
 * screen stop animating.
 */
package com.melnotia.maimai.module.mine;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.net.model.jce.InRoomRelaInfo;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.ImageResizer;
import com.melnotia.maimai.utils.ImageWorker;
import com.melnotia.maimai.utils.NumberFormatter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/***
 * 我的关注列表
 */

public class MineFocusAdapter extends BaseQuickAdapter<InRoomRelaInfo, BaseViewHolder> {
  /**
   * A single loader shared by all rows, built on the application context.
   */
  private ImageResizer gifLoader = new ImageResizer(AppContext.get());

  public MineFocusAdapter() {
    super(R.layout.mine_scroll_item);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // The same view id is bound as a GifImageView in convert. The instanceof check skips rows
    // whose GIF has not been loaded yet.
    ImageView ivMineFocus = holder.getView(R.id.giv_mine_focus);
    if (ivMineFocus != null) {
      Drawable drawable = ivMineFocus.getDrawable();
      if (drawable instanceof GifDrawable) {
        ((GifDrawable) drawable).stop();
      }
    }
  }

  @Override
  public void onViewAttachedToWindow(BaseViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    ImageView ivMineFocus = holder.getView(R.id.giv_mine_focus);
    if (ivMineFocus != null) {
      Drawable drawable = ivMineFocus.getDrawable();
      if (drawable instanceof GifDrawable) {
        ((GifDrawable) drawable).start();
      }
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, InRoomRelaInfo item) {
    ImageView imgView = helper.getView(R.id.scroll_item_img);
    // ic_mine_avatar is passed as the fallback image for the avatar.
    GlideHelper.loadWithDiskCache(mContext, imgView, item.sAvatar, R.drawable.ic_mine_avatar);
    helper.setText(R.id.scroll_item_content, truncateName(item.sName));
    GifImageView focus = helper.getView(R.id.giv_mine_focus);
    // The asset is reopened and reloaded on every bind, with play set to true so the load callback
    // loops it.
    playGif(focus, "gif/play_white.gif", true);
  }

  private String truncateName(String name) {
    // A ten-character name, for example, goes through NumberFormatter.ellipsize with limit 8,
    // while names of eight or fewer characters are returned unchanged.
    if (name.length() > 8) {
      return NumberFormatter.ellipsize(name, 8);
    }
    return name;
  }

  private void playGif(final GifImageView gifImageView, String path, final boolean play) {
    try {
      gifLoader.loadImage(AppContext.get().getAssets().openFd(path), gifImageView,
          new ImageWorker.ImageLoadedListener() {
            @Override
            public void onImageLoaded(boolean success) {
              // The success flag is not read; the callback acts only if a GifDrawable ended up in
              // the view. With play true it sets the loop count to 65535 and starts the GIF, and
              // with play false it stops it.
              Drawable drawable = gifImageView.getDrawable();
              if (drawable instanceof GifDrawable) {
                if (play) {
                  ((GifDrawable) drawable).setLoopCount(65535);
                  ((GifDrawable) drawable).start();
                } else {
                  ((GifDrawable) drawable).stop();
                }
              }
            }
          });
    } catch (Throwable error) {
      // Any error, such as openFd failing on a missing asset, is only logged, and the row is left
      // without the GIF.
      error.printStackTrace();
    }
  }
}
