/*
 * Fee statement mapped from JSON by field name. At the top are success and data; data holds the
 * total due and the invoice or payment rows; each row holds its amounts and fee categories. There
 * are only getters, so values come solely from parsing. Most amounts stay strings, while discount
 * and advance are doubles.
 */
package com.alridex.lgic.model;

import java.util.List;

/**
 * Fee statement parsed with Gson; success is 1 when the request succeeded.
 */
public class FeeResponse {

    /**
     * An int flag. If the JSON lacks it, it stays 0, which looks the same as a failure.
     */
    private int success;

    /**
     * Null when the JSON has no data object, so check it before reading the due amount or the
     * rows.
     */
    private InvoiceData data;

    public int getSuccess() {
        return success;
    }

    public InvoiceData getData() {
        return data;
    }

    public static class InvoiceData {

        private String totalDueAmount;

        /**
         * Null if the field is absent; an empty JSON array gives an empty list.
         */
        private List<InvoicePayment> invoicePayments;

        public String getTotalDueAmount() {
            return totalDueAmount;
        }

        public List<InvoicePayment> getInvoicePayments() {
            return invoicePayments;
        }
    }

    /**
     * One invoice (type "invoice") or payment row.
     */
    public static class InvoicePayment {

        /**
         * Invoice and payment rows share this class. Fields missing from a row's JSON stay null,
         * or 0.0 for discount and advance.
         */
        private String type;

        private String month;

        private String date;

        private String previousDue;

        private String previousAdvance;

        private String currentFee;

        private String amountToPay;

        /**
         * A missing discount reads as 0.0, the same as a real zero discount; advance below behaves
         * the same way.
         */
        private double discount;

        private double advance;

        private String remaining;

        private String amountPaid;

        private List<FeeCategory> categories;

        public String getType() {
            return type;
        }

        public String getMonth() {
            return month;
        }

        public String getDate() {
            return date;
        }

        public String getPreviousDue() {
            return previousDue;
        }

        public String getPreviousAdvance() {
            return previousAdvance;
        }

        public String getCurrentFee() {
            return currentFee;
        }

        public String getAmountToPay() {
            return amountToPay;
        }

        public double getDiscount() {
            return discount;
        }

        public double getAdvance() {
            return advance;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getAmountPaid() {
            return amountPaid;
        }

        public List<FeeCategory> getCategories() {
            return categories;
        }
    }

    /**
     * Name and balance of one fee category within a row; balance stays text.
     */
    public static class FeeCategory {

        private String name;

        private String balance;

        public String getName() {
            return name;
        }

        public String getBalance() {
            return balance;
        }
    }
}
