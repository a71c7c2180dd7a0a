package com.melnotia.maimai.module.main;

import com.blankj.utilcode.util.Utils;
import com.melnotia.appupdate.UpdateManager;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.IntPair;
import com.melnotia.maimai.module.main.tab.helper.TabHelper.TabEnum;
import com.melnotia.maimai.net.model.im.AppImDatabase;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.utils.PrefUtils;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.util.List;

/**
 * Works out the badges of the bottom tabs and posts each as an {@link IntPair} (tab position,
 * count) on the main thread. A count below 0 shows a dot only.
 */
public class TabUnreadLoader {

    /**
     * Message tab: the unread messages of the current user's conversations, read from the IM
     * database on a worker thread.
     */
    public void fetchMessageTabUnread() {
        final int tabIndex = TabEnum.TAB_ARRAYS.indexOf(TabEnum.MessageTab);
        if (tabIndex < 0) {
            return;
        }
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                int unread = 0;
                List<Conversation> conversations = AppImDatabase.getInstance(Utils.getApp())
                        .conversationDao().getConversation(UserSession.getUid2());
                for (Conversation conversation : conversations) {
                    unread += conversation.unread;
                }
                post(tabIndex, unread);
            }
        });
    }

    /**
     * Me tab: a dot while the Me page has something new (an entry not yet opened, an app update
     * or new fans).
     */
    public void fetchMeTabUnread() {
        int tabIndex = TabEnum.TAB_ARRAYS.indexOf(TabEnum.PersonalTab);
        if (tabIndex < 0) {
            return;
        }
        boolean hasNew = !PrefUtils.getFlag("personal", "invite")
                || !PrefUtils.getFlag("personal", "aristocracy")
                || !PrefUtils.getFlag("personal", "tarot")
                || UpdateManager.getInstance().hasUpdate()
                || (AppState.friendInfo.get() != null && AppState.friendInfo.get().iNewFanNum > 0);
        post(tabIndex, hasNew ? -1 : 0);
    }

    private static void post(final int tabIndex, final int count) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.sendMessage(new IntPair(tabIndex, count));
            }
        });
    }
}
