/*
 * Holds one read-only row shared by statements and reports: a text id, particular and date, with
 * debit, credit and balance already parsed to doubles, and a StatementType for the kind of row.
 * Report adapters show only the particular and the balance.
 */
package com.jalvetor.sahakari.library.object;

import com.jalvetor.sahakari.library.utils.Constants;

import java.io.Serializable;

/**
 * One row of a statement or report: a transaction, a ledger line or a report label with its
 * amount.
 */
public class Statement implements Serializable {

    private String id;
    private String particular;
    /**
     * Amounts arrive as doubles, so callers parse any server text before building a row.
     */
    private double debit;
    private double credit;
    private double balance;
    private String date;
    private Constants.StatementType type;

    public Statement(String id, String particular, double debit, double credit, double balance,
                     String date, Constants.StatementType type) {
        this.id = id;
        this.particular = particular;
        this.debit = debit;
        this.credit = credit;
        this.balance = balance;
        this.date = date;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getParticular() {
        return particular;
    }

    public double getDebit() {
        return debit;
    }

    public double getCredit() {
        return credit;
    }

    public double getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }
}
