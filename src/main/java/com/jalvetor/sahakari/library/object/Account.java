/*
 * Holds one account's fields exactly as the text given to the constructor, read back through
 * getters. Only the outstanding balance becomes a number, and only when getOsB is called. Being
 * Serializable lets an Account be passed between screens as one object.
 */
package com.jalvetor.sahakari.library.object;

import com.jalvetor.sahakari.library.utils.Utils;

import java.io.Serializable;

/**
 * One customer account as the server sends it at login and as AccountsTable stores it. Every value
 * is kept as the server's text; the outstanding balance is read back as a number.
 */
public class Account implements Serializable {

    /**
     * Not set by the constructor: it stays 0 until setId is called.
     */
    private long id;
    private String code;
    private String name;
    private String type;
    private String period;
    private String nature;
    private String savAmt;
    private String opDate;
    private String intCal;
    private String matDate;
    private String interest;
    private String loanAmount;
    private String loanDate;
    /**
     * Outstanding balance as received text; getOsB parses it on every call rather than once here.
     */
    private String osB;

    public Account(String code, String name, String type, String period, String nature,
                   String savAmt, String opDate, String intCal, String matDate, String interest,
                   String loanAmount, String loanDate, String osB) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.period = period;
        this.nature = nature;
        this.savAmt = savAmt;
        this.opDate = opDate;
        this.intCal = intCal;
        this.matDate = matDate;
        this.interest = interest;
        this.loanAmount = loanAmount;
        this.loanDate = loanDate;
        this.osB = osB;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPeriod() {
        return period;
    }

    public String getNature() {
        return nature;
    }

    public String getSavAmt() {
        return savAmt;
    }

    public String getOpDate() {
        return opDate;
    }

    public String getIntCal() {
        return intCal;
    }

    public String getMatDate() {
        return matDate;
    }

    public String getInterest() {
        return interest;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getLoanDate() {
        return loanDate;
    }

    /**
     * Parses through Utils.convertToDouble: "" or blanks give 0.0 and " 1500.5 " gives 1500.5.
     * Null text throws NullPointerException at its trim, and non-numeric text throws
     * NumberFormatException.
     */
    public double getOsB() {
        return Utils.convertToDouble(osB);
    }
}
