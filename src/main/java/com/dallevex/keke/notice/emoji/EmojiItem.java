/*
 * Mutable holder for one list entry; create fills all four fields, and EmojiRegistry orders
 * entries by index, putting a non-emoji before an emoji with the same index.
 */
package com.dallevex.keke.notice.emoji;

public class EmojiItem {
    public String shortcode;
    public int drawableRes;
    public boolean isEmoji;

    public int index;

    public static EmojiItem create(String shortcode , int drawableRes , boolean isEmoji , int index){
        EmojiItem emojiItem = new EmojiItem();
        emojiItem.shortcode = shortcode;
        emojiItem.drawableRes = drawableRes;
        emojiItem.isEmoji = isEmoji;
        emojiItem.index = index;
        return emojiItem;
    }
}
