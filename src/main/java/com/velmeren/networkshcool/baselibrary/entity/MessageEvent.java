/*
 * Three constructors cover an empty event, a type-only event and an event with data. The payload
 * is an Object, so a receiver checks message_type and then casts getMessage to the type the sender
 * used. Both fields have setters, so an event can be changed after it is made.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/**
 * An EventBus message: its type names what happened, the message carries its data.
 */
public class MessageEvent {
    private String message_type;
    private Object message;

    public MessageEvent() {
    }

    public MessageEvent(String message_type) {
        this.message_type = message_type;
    }

    public MessageEvent(String message_type, Object message) {
        this.message_type = message_type;
        this.message = message;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
