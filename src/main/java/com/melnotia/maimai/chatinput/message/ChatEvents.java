/*
 * Event types carried on the event bus between the input and ChatMessageModule. The three text
 * events differ only by class: ChatMessageModule sends plain text as type 0, emoji as 1 and
 * shortcut replies as 2. NoticeEvent wraps a received or locally built message for display.
 */
package com.melnotia.maimai.chatinput.message;

import com.melnotia.maimai.net.model.jce.MessageNotice;

public class ChatEvents {
    /**
     * 字符串事件
     */
    public static class PlainTextEvent {
        private String content;

        public PlainTextEvent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 快捷回复事件
     */
    public static class ShortcutTextEvent {
        private String content;

        public ShortcutTextEvent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 表情发送事件
     */
    public static class EmojiTextEvent {
        private String content;

        public EmojiTextEvent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    public static class NoticeEvent {
        /**
         * Public flag, true unless a holder of the event changes it.
         */
        public boolean enabled = true;
        private MessageNotice notice;

        public NoticeEvent(MessageNotice notice) {
            this.notice = notice;
        }

        public MessageNotice getNotice() {
            return notice;
        }
    }

    /**
     * No-op base; callers override onDelay to get the delay in seconds.
     */
    public static class DelayCallback {
        public void onDelay(int delaySeconds) {
        }
    }
}
