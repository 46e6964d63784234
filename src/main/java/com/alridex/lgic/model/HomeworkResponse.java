/*
 * Parsing target for the homework answer. status stays a string, so success is checked by
 * comparing it with "true". message is null when the JSON has no such field, and setMessage
 * replaces the whole list reference.
 */
package com.alridex.lgic.model;

import java.util.List;

/**
 * Today's homework answer, parsed with Gson: {"status":"true","message":[{subject,homework,days}]}.
 */
public class HomeworkResponse {

    private String status;

    private List<HomeworkEntry> message;

    public String getStatus() {
        return status;
    }

    public List<HomeworkEntry> getMessage() {
        return message;
    }

    public void setMessage(List<HomeworkEntry> message) {
        this.message = message;
    }

    /**
     * One homework; days is an integer string.
     */
    public static class HomeworkEntry {

        private String subject;

        private String homework;

        private String days;

        public String getSubject() {
            return subject;
        }

        public String getHomework() {
            return homework;
        }

        /**
         * Parsing it, as in Integer.parseInt("2") giving 2, throws NumberFormatException for empty
         * or non-numeric text.
         */
        public String getDays() {
            return days;
        }
    }
}
