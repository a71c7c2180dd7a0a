/*
 * Turns colon-delimited shortcodes into inline images. Each pattern match is looked up in
 * EmojiRegistry, and each known one gets an EmojiSpan over the whole ':code:' range with a square
 * drawable. The three emojiSpannable methods differ only in the dimension resource for that
 * square; stripEmojis and containsEmoji reuse the pattern without building spans.
 */
package com.dallevex.keke.notice.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.blankj.utilcode.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.master.module.im.R;

/**
 * @description : emoji
 */
public class EmojiParser {
    /**
     * Shared by every method here; CASE_INSENSITIVE lets ':Smile:' match, but the registry holds
     * only lowercase keys, so that match gets no span.
     */
    public static Pattern PATTERN;
    private static final String EMOJI_REGEX = ":([a-z0-9_]*):";

    static {
        PATTERN = Pattern.compile(EMOJI_REGEX, Pattern.CASE_INSENSITIVE);
    }


    public static SpannableString emojiSpannable20(String text) {
        SpannableString emojiString = new SpannableString(text);
        Matcher m = PATTERN.matcher(emojiString);
        // find() resumes after the previous match, so in ':b:smile:' the first match is ':b:'
        // (unknown, no span), and 'smile:' is then left without an opening colon and is never
        // matched.
        while (m.find()) {
            String shortcode = m.group(1);
            EmojiItem emoji = EmojiRegistry.findEmoji(shortcode);
            if (emoji != null) {
                Drawable drawable = EmojiRegistry.getDrawable2(emoji);
                // This replaces the intrinsic bounds set by getDrawable2; EmojiSpan reads these
                // bounds for both its width and its vertical placement.
                drawable.setBounds(0, 0, Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp20), Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp20));
                EmojiSpan span = new EmojiSpan(drawable);
                emojiString.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return emojiString;
    }

    public static SpannableString emojiSpannable24(String text) {
        SpannableString emojiString = new SpannableString(text);
        Matcher m = PATTERN.matcher(emojiString);
        while (m.find()) {
            String shortcode = m.group(1);
            EmojiItem emoji = EmojiRegistry.findEmoji(shortcode);
            if (emoji != null) {
                Drawable drawable = EmojiRegistry.getDrawable2(emoji);
                drawable.setBounds(0, 0, Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp24), Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp24));
                EmojiSpan span = new EmojiSpan(drawable);
                emojiString.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return emojiString;
    }

    public static SpannableString emojiSpannable16(String text) {

        SpannableString emojiString = new SpannableString(text);
        Matcher m = PATTERN.matcher(emojiString);
        while (m.find()) {
            String shortcode = m.group(1);
            EmojiItem emoji = EmojiRegistry.findEmoji(shortcode);
            if (emoji != null) {
                Drawable drawable = EmojiRegistry.getDrawable2(emoji);
                drawable.setBounds(0, 0, Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16), Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16));
                EmojiSpan span = new EmojiSpan(drawable);
                emojiString.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return emojiString;
    }

    /**
     * Removes every pattern match, registered or not, so ':abc:' disappears too, unlike
     * containsEmoji, which counts only registered codes.
     */
    public static String stripEmojis(String text) {
        SpannableString emojiString = new SpannableString(text);
        Matcher m = PATTERN.matcher(emojiString);
        return m.replaceAll("");
    }

    /**
     * Returns true at the first registered code; text that holds only unknown codes returns false.
     */
    public static boolean containsEmoji(String text) {
        Matcher m = PATTERN.matcher(text);
        while (m.find()) {
            EmojiItem emojiData = EmojiRegistry.findEmoji(m.group(1));
            if (emojiData != null) {
                return true;
            }
        }
        return false;
    }
}
