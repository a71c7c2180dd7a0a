/*
 * Turns chat-room server notices into MessageInfo entries for the chat list, and turns expression
 * ids plus random numbers into static drawable resource ids. buildMessageInfo and
 * buildEquipMessageInfo copy sender data, and for gifts and equips the receiver data, onto a new
 * MessageInfo, then choose a display type. Expression notices go from parseExpressionResId, which
 * decodes JSON, to getExpressionResId, which indexes the registered frame array.
 * getGameSingleResId uses the same lookup. None of these methods keep state, and a result of 0
 * means no resource was found.
 */
package com.melnotia.maimai.module.chatroom;

import android.text.TextUtils;

import com.dallevex.keke.chatui.enity.MessageInfo;
import com.mika.alo.R;
import com.melnotia.maimai.chatinput.expression.ExpressionInfo;
import com.melnotia.maimai.chatinput.expression.ExpressionRegistry;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.q.headwear.HeadWearHelper;
import com.melnotia.maimai.module.chatroom.pojo.ExpressionContentInfo;
import com.melnotia.maimai.net.model.headwear.HeadWearItemInfo;
import com.melnotia.maimai.net.model.jce.EquipNotify;
import com.melnotia.maimai.net.model.jce.GameSingleRandNotify;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SendGiftInfo;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.StringUtils;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class ChatMessageFactory {
    private ChatMessageFactory() {
    }

    /**
     * Returns null when the notice has no user info; otherwise user, rich, charm and aristocracy
     * fields are always filled. Only then does eType choose the content and the display type. An
     * eType matching no branch, or eType 1 with empty content, gives a MessageInfo with no type
     * set.
     */
    public static MessageInfo buildMessageInfo(MessageNotice messageNotice) {
        int type = messageNotice.eType;

        if (messageNotice.tUserInfo == null) {
            return null;
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setUid(messageNotice.tUserInfo.lUid);
        messageInfo.setNick(messageNotice.tUserInfo.sNickName);
        messageInfo.setAvatar(messageNotice.tUserInfo.avatar);
        messageInfo.setRichLevel(messageNotice.iRichLevel);
        messageInfo.setCharmLevel(messageNotice.iCharmLevel);
        messageInfo.setAristocracyLevel(messageNotice.tUserInfo.getAristocracyLevel());
        messageInfo.setAristocracyIcon(messageNotice.tUserInfo.getAristocracyIcon());

        // An image notice carries its URL in sContent; the thumbnail suffix is added to it, and
        // the content becomes a localized placeholder text, so the list can show something even
        // when the image is not drawn.
        if (type == 1 && !TextUtils.isEmpty(messageNotice.sContent)) {
            messageInfo.setImageUrl(ImageUploadUtils.appendThumbnailSuffix(messageNotice.sContent));
            messageInfo.setContent(ResourceUtils.getString(R.string.have_sent_a_picture));
            messageInfo.setType(4112);
        } else if (type == 2) {
            messageInfo.setContent(messageNotice.sContent);
            messageInfo.setType(4115);
        } else if (type == 4116) {
            // This branch reads tGiftInfo without a null check, so a notice of type 4116 has to
            // carry gift info.
            SendGiftInfo gift = messageNotice.tGiftInfo;
            messageInfo.setFromRichLevel(gift.iSendRichLevel);
            messageInfo.setFromAristocracyLevel(gift.getiSendAristocracyLevel());
            messageInfo.setFromAristocracyIcon(gift.getiSendAristocracyIcon());
            messageInfo.setToRichLevel(gift.iRcvRichLevel);
            messageInfo.setToAristocracyLevel(gift.getiRcvAristocracyLevel());
            messageInfo.setToAristocracyIcon(gift.getiRcvAristocracyIcon());
            messageInfo.setFromUser(gift.sSendNickName);
            messageInfo.setToUser(gift.sRcvNickName);
            messageInfo.setGiftNum(gift.iGiftNum);
            messageInfo.setImageUrl(gift.sGiftUrl);
            messageInfo.setGiftName(gift.sGiftName);
            messageInfo.setType(4116);
        } else if (type == 0) {
            messageInfo.setContent(messageNotice.sContent);
            messageInfo.setType(4112);
        } else if (type == 4) {
            messageInfo.setFromUser(messageNotice.tUserInfo.sNickName);
            messageInfo.setFromRichLevel(messageNotice.iRichLevel);
            // The JSON in sContent becomes a drawable id; a 0 from the parser means the expression
            // could not be resolved.
            messageInfo.setImgShowResId(parseExpressionResId(messageNotice.sContent));
            messageInfo.setType(4117);
        }

        return messageInfo;
    }

    /**
     * Returns null for a missing notice, sender or accepter list, for an empty accepter list, or
     * when no head-wear item matches iEquipId. Only the first accepter is shown. The result reuses
     * the gift display type 4116, with the item's URL and name in place of the gift's.
     */
    public static MessageInfo buildEquipMessageInfo(EquipNotify notify) {
        MessageInfo messageInfo = null;

        if (notify == null || notify.tSender == null ||
                notify.tAccepter == null || notify.tAccepter.isEmpty()) {
            return messageInfo;
        }

        HeadWearItemInfo itemInfo = HeadWearHelper.getHeadWearItem(notify.iEquipId);

        RoomUserInfo sender = notify.tSender;
        RoomUserInfo accepter = notify.tAccepter.get(0);

        if (itemInfo != null && sender != null && accepter != null) {
            messageInfo = new MessageInfo();
            // The sender fills both the message author fields and the "from" side of the
            // gift-style row.
            messageInfo.setUid(notify.tSender.lUid);
            messageInfo.setNick(notify.tSender.sNickName);
            messageInfo.setRichLevel(notify.tSender.iRichLevel);
            messageInfo.setCharmLevel(notify.tSender.iCharmLevel);
            messageInfo.setAristocracyLevel(notify.tSender.aristocracyLevel);
            messageInfo.setAristocracyIcon(notify.tSender.aristocracyIcon);


            messageInfo.setFromRichLevel(sender.iRichLevel);
            messageInfo.setFromAristocracyLevel(sender.aristocracyLevel);
            messageInfo.setFromAristocracyIcon(sender.aristocracyIcon);
            messageInfo.setFromUser(sender.sNickName);

            messageInfo.setToRichLevel(accepter.iRichLevel);
            messageInfo.setToAristocracyLevel(accepter.aristocracyLevel);
            messageInfo.setToAristocracyIcon(accepter.aristocracyIcon);
            messageInfo.setToUser(accepter.sNickName);

            messageInfo.setGiftNum(notify.iEquipNum);
            messageInfo.setImageUrl(itemInfo.getgUrl());
            messageInfo.setGiftName(itemInfo.getName());
            messageInfo.setType(4116);
        }

        return messageInfo;
    }

    /**
     * Empty input, JSON that will not parse, and a null parse result all map to 0 rather than
     * throwing.
     */
    public static int parseExpressionResId(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            return 0;
        }

        ExpressionContentInfo contentInfo;

        try {
            contentInfo = GsonUtils.fromJson(jsonStr, ExpressionContentInfo.class);
        } catch (Exception e) {
            contentInfo = null;
        }

        if (contentInfo == null) {
            return 0;
        }

        int id = contentInfo.getEmojiId();
        int randNum = contentInfo.getRandNum();

        return getExpressionResId(id, randNum);
    }

    /**
     * @return 根据参数返回正确的静态表情资源
     */
    public static int getExpressionResId(int id, int randNum) {
        // Returns 0 for an unknown id, an empty frame array, a category outside 1 to 5, or an
        // index that falls out of range.
        ExpressionInfo info = ExpressionRegistry.getExpressionById(id);
        if (info == null) {
            return 0;
        }

        if (info.frames == null || info.frames.length <= 0) {
            return 0;
        }

        if (info.category != 1
                && info.category != 2
                && info.category != 3
                && info.category != 4
                && info.category != 5) {
            return 0;
        }

        // Category 1 treats randNum as 1-based and category 2 shifts it forward by one; categories
        // 3 to 5 use it as is. Example: category 1 with randNum 1 reads frames[0], while randNum 0
        // becomes -1 and returns 0.
        if (info.category == 1) randNum -= 1;
        if (info.category == 2) randNum += 1;

        // Example: with 3 frames and category 2, randNum 2 becomes 3, which is out of range, so
        // the method returns 0.
        if (randNum < 0 || randNum >= info.frames.length) {
            return 0;
        }

        return info.frames[randNum];
    }

    /**
     * A null notice gives 0; otherwise the emoji id and random number follow the same lookup as
     * chat expressions.
     */
    public static int getGameSingleResId(GameSingleRandNotify notify) {
        if (notify == null) return 0;

        return getExpressionResId(notify.iEmojiId, notify.iRandNum);
    }
}
