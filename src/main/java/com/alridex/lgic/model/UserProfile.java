package com.alridex.lgic.model;

/**
 * Library book; an empty returnedDate means the book is not returned yet.
 */
public class UserProfile {

    private String bookName;

    private String issuedDate;

    private String dueDate;

    private String returnedDate;

    private boolean overdue;

    public String getBookName() {
        return bookName;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * Empty means not returned yet; null is also possible when the field was never filled, so
     * check both.
     */
    public String getReturnedDate() {
        return returnedDate;
    }

    public boolean isOverdue() {
        return overdue;
    }
}
