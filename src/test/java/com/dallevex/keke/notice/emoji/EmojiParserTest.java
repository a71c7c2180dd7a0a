/*
 * Checks the emoji parser and registry. emojiSpannable16, emojiSpannable20 and emojiSpannable24
 * replace known lowercase shortcodes with EmojiSpans whose drawables take that dimen's pixel size.
 * stripEmojis removes any colon-wrapped word, while containsEmoji accepts only registered ones.
 * The sorted list lays the emojis out in keyboard pages, each closed by a delete cell.
 */
package com.dallevex.keke.notice.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.text.SpannableString;

import com.mika.alo.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K3: the rules of emoji shortcodes. */
@RunWith(RobolectricTestRunner.class)
public class EmojiParserTest {

    private static EmojiSpan[] spans(SpannableString text) {
        return text.getSpans(0, text.length(), EmojiSpan.class);
    }

    @Test
    public void onlyKnownLowercaseShortcodesBecomeEmojisOfTheAskedSize() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Only "smile" and "heart" are registered lowercase keys here. ":nosuch:", ":Smile:" and
        // the empty "::" stay plain text.
        SpannableString text = EmojiParser.emojiSpannable20("a:smile: :nosuch: :Smile: :: :heart:");
        EmojiSpan[] found = spans(text);
        assertEquals(2, found.length);
        // The span covers the colons too.
        assertEquals(1, text.getSpanStart(found[0]));
        // The span starts at 1 after the leading "a" and ends at 1 + 7 = 8, the length of
        // ":smile:".
        assertEquals(8, text.getSpanEnd(found[0]));
        // The width of the 20 variant must equal the dp20 dimen in pixels; the other sizes are
        // checked by height.
        assertEquals(res.getDimensionPixelSize(R.dimen.dp20), found[0].getDrawable().getBounds().width());
        assertEquals(res.getDimensionPixelSize(R.dimen.dp16),
                spans(EmojiParser.emojiSpannable16(":smile:"))[0].getDrawable().getBounds().height());
        assertEquals(res.getDimensionPixelSize(R.dimen.dp24),
                spans(EmojiParser.emojiSpannable24(":smile:"))[0].getDrawable().getBounds().height());

        // Stripping takes every shortcode, known or not; only a known one counts as an emoji.
        assertEquals("hi  !", EmojiParser.stripEmojis("hi :smile: :nosuch:!"));
        // Neither an unknown code nor a capitalised known one counts.
        assertFalse(EmojiParser.containsEmoji("hi :nosuch: :Smile:"));
        assertTrue(EmojiParser.containsEmoji("hi:heart:"));

        // Each key of the registry writes its own shortcode.
        for (Map.Entry<String, EmojiItem> e : EmojiRegistry.EMOJIS.entrySet()) {
            // Registry keys are bare names, and the shortcode adds the colons.
            assertEquals(":" + e.getKey() + ":", e.getValue().shortcode);
        }
    }

    @Test
    public void sortedEmojisComeInPagesOf23EachEndingInADeleteKey() {
        List<EmojiItem> items = EmojiRegistry.getSortedEmojis();
        // 105 emojis at 23 a page need 5 pages, so there are 5 delete cells.
        assertEquals(105 + 5, items.size());
        int emoji = 0;
        for (int i = 0; i < items.size(); i++) {
            // Delete cells sit at 23, 47, 71 and 95, and at 109, the last cell, where the fifth
            // page holds 13 emojis.
            boolean pageEnd = i % 24 == 23 || i == items.size() - 1;
            assertEquals("cell " + i, !pageEnd, items.get(i).isEmoji);
            if (!pageEnd) {
                // Emoji indexes run from 1 over emoji cells only, so delete cells leave no gap.
                assertEquals(++emoji, items.get(i).index);
            }
        }
        // Cell 23, the first delete cell, is expected to use R.drawable.goi.
        assertEquals(R.drawable.goi, items.get(23).drawableRes);
    }
}
