/*
 * Shows chat text with emoji drawn as image spans, optionally animated. setEmojiText and
 * setEmojiTextUnderlined reset gifFrames first. When animation is on, replaceEmojis collects one
 * frame set per emoji and advanceGifFrames draws the first frame. When animation is off or no
 * emoji is found, the text is set as a static EmojiParser spannable. If any emoji has more than
 * one frame, a GifFrameTicker posted on the caller's Handler redraws every 600 ms until it is
 * replaced, its view is gone, or no multi-frame emoji remains. Text before the first ':' is tinted
 * with white_transparent_40.
 */
package com.dallevex.keke.chatui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.dallevex.keke.notice.core.GifDecoder;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.dallevex.keke.notice.emoji.EmojiRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;

import tv.master.module.im.R;

public class GifTextView extends TextView {

  /** 整个动画的所有帧图片 */
  private ArrayList<GifFrameSet> gifFrames = null;
  /**
   * The last message set. advanceGifFrames rebuilds the spans from it on every frame.
   */
  private String text;

  /** 动画帧的刷新间隔（毫秒） */
  private static final int FRAME_DELAY_MS = 600;

  /**
   * start and end are character offsets of the emoji token in text, and each frame puts a new
   * image span over that range. currentIndex wraps modulo frameCount.
   */
  private class GifFrameSet {
    /** 图片个数 */
    int frameCount = 0;
    /** 图片 */
    ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    /** 延时 */
    int delay = 0;
    /** 当前显示的 index */
    int currentIndex = 0;
    /** 当前View的末位 */
    int end = 0;
    /** 当前View的首位 */
    int start = 0;
  }

  @SuppressLint("NewApi")
  public GifTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setFocusableInTouchMode(false);
  }

  @SuppressLint("NewApi")
  public GifTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setFocusableInTouchMode(false);
  }

  @SuppressLint("NewApi")
  public GifTextView(Context context) {
    super(context);
    this.setFocusableInTouchMode(false);
  }

  private boolean replaceEmojis(String message) {
    text = message;
    boolean isEmoji = false;
    // Each PATTERN match is looked up with ':' removed. This method reads the animated field, so
    // callers set it first, as setEmojiText does. It returns true when at least one match had a
    // drawable id.
    Matcher m = EmojiParser.PATTERN.matcher(message);

    while (m.find()) {
      String emojiName = m.group();
      Integer id = EmojiRegistry.EMOJIS.get(emojiName.replace(":", "")).drawableRes;
      if (id != null) {
        isEmoji = true;
        //显示动态 gif
        if (animated) {
          addGifFrames(id,m.start(),m.end());
        }
        //显示静态 png
        else {
          addStaticFrame(id,m.start(),m.end());
        }
      }
    }
    return isEmoji;
  }

  private void addGifFrames(int id, int start, int end) {
    GifDecoder d = new GifDecoder();
    // Decodes the raw resource, taking the first frame and then getNextFrame for the rest, so
    // frames holds one bitmap per frame and always at least one.
    d.read(this.getContext().getResources().openRawResource(id));

    GifFrameSet frameSet = new GifFrameSet();
    frameSet.currentIndex = 0;
    frameSet.frameCount = d.getFrameCount();
    frameSet.start = start;
    frameSet.end =end;
    frameSet.frames.add(d.getFirstFrame());

    for (int c = 1; c < d.getFrameCount(); c++) {
      Bitmap bmp = d.getNextFrame();
      frameSet.frames.add(bmp);
    }
    frameSet.delay = d.getDelay();
    gifFrames.add(frameSet);
  }

  private void addStaticFrame(int id, int start, int end){
    Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(),id);
    ImageSpan imageSpan = new ImageSpan(this.getContext(),bitmap);

    // Has frameCount 1 and a single bitmap, so advanceGifFrames never cycles it and it never
    // counts as multi-frame.
    GifFrameSet frameSet = new GifFrameSet();
    frameSet.currentIndex = 0;
    frameSet.frameCount = 1;
    frameSet.start = start;
    frameSet.end =end;
    frameSet.delay = 100;
    frameSet.frames.add(bitmap);

    gifFrames.add(frameSet);
  }


  private boolean animated;
  private Handler handler;

  /**
   * 解析动画
   */
  public void setEmojiText(Handler handler, String message, boolean animated) {
    // The handler is kept for the ticker, which posts on it whenever a multi-frame emoji is shown.
    this.handler = handler;
    this.animated = animated;
    gifFrames = new ArrayList<>();
    //允许动画
    if (animated && replaceEmojis(message)) {
      // Draws the first frame of every set. A ticker starts only if some set has more than one
      // frame.
      boolean isGif = advanceGifFrames(this);
      if (isGif) {
        startGifAnimation();
      }
    }
    //不允许动画
    else {
      text = message;
      SpannableString spannableString = EmojiParser.emojiSpannable16(text);
      // The tint covers index 0 through the first ':' inclusive. "Ann:hi" gives temp[0] "Ann", so
      // span 0 to 4 covers "Ann:"; a message with no ':' gets no tint.
      String[] temp = text.split(":");
      if(temp != null && temp.length > 1) {
          spannableString.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(R.color.white_transparent_40)), 0,
                  temp[0].length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
      setText(spannableString);
    }
  }

  /**
   *  绘制下一帧动画，返回是否含有多帧图片
   * @param hostView
   */

  public boolean advanceGifFrames(GifTextView hostView) {
    String emoji = hostView.text;
    if (emoji == null || emoji.equals("")) {
      return false;
    }

    SpannableString spannableString = EmojiParser.emojiSpannable16(text);
    Bitmap bmp;
    int emotionSize;
    /** 是否含有多帧图片 **/
    int  onlyFrame = 0;

    // Each call rebuilds the spannable and draws every set's current bitmap, then advances its
    // index modulo frameCount. A 3-frame set shows 0, 1, 2, 0 and so on.
    for (int i = 0; i < hostView.gifFrames.size(); i++) {
      GifFrameSet frameSet = hostView.gifFrames.get(i);
      if( frameSet.frames.size() > 1){
        // Becomes 1 once any set has more than one frame and never resets within the call.
        onlyFrame = 1;
      }
      bmp = frameSet.frames.get(frameSet.currentIndex);

      frameSet.currentIndex++;
      frameSet.currentIndex %= frameSet.frameCount;
      // Every bitmap is scaled to a 20 dp square before it is wrapped in an ImageSpan.
      emotionSize = ResourceUtils.dpToPx(hostView.getContext(),20);

      if(onlyFrame == 1){
        bmp = Bitmap.createScaledBitmap(bmp,emotionSize,emotionSize,true);
      }else {
        bmp = Bitmap.createScaledBitmap(bmp,emotionSize,emotionSize,true);
      }
      ImageSpan img = new ImageSpan(hostView.getContext(), bmp);
      // The first set whose end lies past the text length stops the loop, so later sets are not
      // drawn on this frame.
      if(frameSet.end > spannableString.length()) {
        //越界
        break;
      }else {
        spannableString.setSpan(img, frameSet.start, frameSet.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // This splits the message being drawn, and the tint here stops before the ':'.
    String[] temp = emoji.split(":");
    if(temp != null && temp.length > 1){
      spannableString.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(R.color.white_transparent_40)),0,temp[0].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    hostView.setText(spannableString);

    // false means no multi-frame emoji, which makes the ticker stop reposting.
    return onlyFrame == 0? false:true;
  }

  /**
   * The ticker currently in charge. A posted ticker runs only while it is the one stored here.
   */
  public GifFrameTicker animationTicker;

  /**
   *  开始Emoji动画
   */
  public void startGifAnimation() {
    // Each call posts a new ticker. A ticker from an earlier call is removed and stops on its next run.
    if (animationTicker != null) {
      handler.removeCallbacks(animationTicker);
    }
    animationTicker = new GifFrameTicker(this);
    handler.post(animationTicker);
  }

  /**
   * Static and holds a WeakReference, so a post still waiting on the Handler does not keep the
   * view alive. Each run redraws once and reposts itself after FRAME_DELAY_MS while
   * advanceGifFrames keeps returning true.
   */
  public static final class GifFrameTicker implements Runnable {

    private final WeakReference<GifTextView> viewRef;

    public GifFrameTicker(GifTextView hostView) {
      viewRef = new WeakReference<>(hostView);
    }

    @Override
    public void run() {
      GifTextView hostView = viewRef.get();
      // The identity check stops a ticker that was replaced by a later startGifAnimation, even if
      // it was already queued.
      if (hostView != null && hostView.animationTicker == this) {
        //判断动态
        if (hostView.advanceGifFrames(hostView)) {
          hostView.handler.postDelayed(this, FRAME_DELAY_MS);
        }
      }
    }
  }
  /**
   * Works like setEmojiText, and on the non-animated path also underlines the last 13 characters.
   * A 20-character message is underlined from 7 to 20. The message needs at least 13 characters,
   * because a shorter one gives a negative start that setSpan rejects.
   */
  public void setEmojiTextUnderlined(Handler handler, String message, boolean animated, boolean underlined){
    this.handler= handler;
    this.animated = animated;
    gifFrames = new ArrayList<>();
    if (animated && replaceEmojis(message)) {//允许动画
      boolean isGif = advanceGifFrames(this);
      if (isGif) {
        startGifAnimation();
      }
    } else {//不允许动画
      text =message;
      SpannableString spannableString = EmojiParser.emojiSpannable16(text);
      String[] temp = text.split(":");
      if(temp != null && temp.length > 1) {
        spannableString.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(R.color.white_transparent_40)), 0,
                temp[0].length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }

      if(underlined){
        spannableString.setSpan(new UnderlineSpan(), message.length() - 13,
                message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
      setText(spannableString);
    }
  }
}
