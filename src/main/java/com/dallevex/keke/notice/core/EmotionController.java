package com.dallevex.keke.notice.core;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dallevex.keke.notice.emoji.EmojiItem;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.dallevex.keke.notice.emoji.EmojiRegistry;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;

/**
 * Connects the emoji grid to an input field: a tap on an emoji inserts its shortcode, drawn as
 * the emoji, at the cursor; a tap on the last cell (the delete key) removes the emoji or the
 * character before the cursor.
 */
public class EmotionController {

    private WeakReference<EditText> editTextRef;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EditText editText = editTextRef == null ? null : editTextRef.get();
            if (editText == null) {
                return;
            }
            if (position == parent.getAdapter().getCount() - 1) {
                deleteBeforeCursor(editText);
            } else {
                EmojiItem emoji = EmojiRegistry.findEmoji((String) parent.getAdapter().getItem(position));
                if (emoji != null) {
                    insertAtCursor(editText, emoji.shortcode);
                }
            }
        }
    };

    public void attachEditText(EditText editText) {
        editTextRef = new WeakReference<>(editText);
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void release() {
        editTextRef = null;
    }

    private static void insertAtCursor(EditText editText, String shortcode) {
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), EmojiParser.emojiSpannable20(shortcode));
    }

    /**
     * Removes a whole known shortcode when it ends at the cursor, otherwise one character.
     */
    private static void deleteBeforeCursor(EditText editText) {
        Editable editable = editText.getText();
        int cursor = editText.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        Matcher m = EmojiParser.PATTERN.matcher(editable.subSequence(0, cursor));
        while (m.find()) {
            if (m.end() == cursor && EmojiRegistry.findEmoji(m.group(1)) != null) {
                from = m.start();
            }
        }
        editable.delete(from, cursor);
    }
}
