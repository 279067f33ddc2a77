package com.game.common.multiplayer;

/**
 * One chat message as stored at chat/<matchId>: the sender's display name and the message text.
 */
public class Chat {

    private String sender;
    private String message;

    public Chat() {
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return sender + ": " + message;
    }
}
