/*
 * Holds a single public unread count.
 */
package net.brarinia.courier.bean;

public class MessageUnread {

    public int unread;
}
