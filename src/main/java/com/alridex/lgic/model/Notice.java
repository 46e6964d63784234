package com.alridex.lgic.model;

/**
 * Timeline divider: a type ("divider") and the section title shown as the message.
 */
public class Notice {

    /**
     * type has no getter; only message is read back.
     */
    private String type;

    private String message;

    public Notice(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
