/*
 * One support chat message, held in public mutable fields with no accessors. sender and msgType
 * are int codes checked against the constants declared above them.
 */
package com.melnotia.maimai.net.model.faq;

public class FaqChatItem {

    public final static  int sender_user = 1;
    public final static  int sender_service = 2;

    public final static int msgType_text = 1;
    public final static int msgType_img = 2;

    public long id;

    public String replier;

    public int msgType;
    public int sender;

    public long msgTime;

    public String msg;

    public long uid;


    // 返回true , 说明内容由用户发送给公司方
    public boolean isFromUser(){
        // Compares against the literal 1, which equals sender_user. sender_service (2) or an unset
        // 0 both give false.
        return sender==1;
    }

    // 返回true , 说明内容 包括一张图片

    public boolean isImgMessage(){
        // Only msgType_img (2) counts. Text (1) and an unset 0 return false.
        return msgType==msgType_img;
    }

    @Override
    public String toString() {
        return "FaqChatItem{" +
                "id=" + id +
                ", msg='" + msg + '\'' +
                ", msgTime=" + msgTime +
                ", msgType=" + msgType +
                ", sender=" + sender +
                ", replier='" + replier + '\'' +
                ", uid=" + uid +
                '}';
    }
}
