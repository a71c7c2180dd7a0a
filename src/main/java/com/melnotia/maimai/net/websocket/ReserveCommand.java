package com.melnotia.maimai.net.websocket;

/**
 * Constants written with {} are anonymous subclasses, so compare them with == or
 * getDeclaringClass(), never getClass().
 */
public enum ReserveCommand {

    DISCARD(0x0000) {}, //    丢弃
    NOTIFY(0x0001) {}, //    通知消息
    FORCE_LOGOUT(0x0002) {}, //    强制下线
    CHAT_NOTIFY(0x0003) {}, //    聊天通知
    CHAT_NOTIFY_ACK(0x0004) {}, //    聊天通知确认

    /**
     * In decimal: SUBSCRIBE 12, SUBSCRIBE_ACK 13, PING 10, PONG 11, NOTIFY_ACK 16. Every code must
     * be unique, because commandOf returns the first match.
     */
    SUBSCRIBE(0x00c) {}, //  订阅
    SUBSCRIBE_ACK(0x00D) {}, // 订阅确认
    UNSUBSCRIBE(0x00E) {}, //  退订
    PING(0x000A) {},  //  PING
    PONG(0x000B) {},  // PONG
    NOTIFY_ACK(0x0010),  // 通知确认
    ;

    private int command;

    ReserveCommand(int command) {
        this.command = command;
    }

    /**
     * 通过命令字寻找@{@link ReserveCommand}
     *
     * @param command 命令字
     * @return @{@link ReserveCommand}
     */
    public static ReserveCommand commandOf(int command) {
        for (ReserveCommand reserveCommand : values()) {
            if (reserveCommand.getCommand() == command)
                return reserveCommand;
        }
        // An unknown code throws here instead of returning null, so callers must catch this or
        // check the code first.
        throw new UnsupportedOperationException("不支持当前命令!");
    }

    /**
     * @return 获取命令
     */
    public int getCommand() {
        return command;
    }

}
