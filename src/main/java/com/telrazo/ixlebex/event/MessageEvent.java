/*
 * Bus payload for one chat Message; the update and remove flags tell subscribers whether to append
 * it or take it out.
 */
package com.telrazo.ixlebex.event;

import com.telrazo.ixlebex.bean.Message;

public class MessageEvent{
    public MessageEvent(Message messge) {
        message = messge;
    }

    public MessageEvent(Message messge , boolean update) {
        message = messge;
        this.update = update;
    }
    public Message message;
    public boolean update;
    public boolean remove;

    /**
     * Sets update too, so DDTalkFrg.addMessage1 removes the message without adding it first.
     */
    public static MessageEvent buildRemoveEvent(Message message){
        MessageEvent messagEvent = new MessageEvent(message);
        messagEvent.remove = true;
        messagEvent.update = true;
        return messagEvent;
    }
}
