package com.cybezo.workbench.message.manager;

/**
 * The number of the user's unread messages, as the server last told it.
 */
public class MessageUnReadManager {

    private static final MessageUnReadManager INSTANCE = new MessageUnReadManager();

    private int unreadCount;

    public static MessageUnReadManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
