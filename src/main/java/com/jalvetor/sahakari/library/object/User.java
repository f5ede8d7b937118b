/*
 * Holds the session's user. The constructor takes only the five base fields that every role has;
 * the token, role changes and all customer details come in afterwards through setters. Until its
 * setter runs, each of those fields stays null, so a staff user has no customer name and a null
 * account list. Screens read this object through BaseApplication.getCurrentUser; unlike Account it
 * is not Serializable.
 */
package com.jalvetor.sahakari.library.object;

import java.util.List;

/**
 * The logged-in user. Every role has the base fields and the session token; a customer (role "C")
 * also carries the customer's details and accounts.
 */
public class User {

    private String id;
    private String fullname;
    private String username;
    private String password;
    private String role;
    /**
     * Session token, null until setToken is called after construction.
     */
    private String token;
    /**
     * Customer-only details start here; each stays null for a user that never had it set.
     */
    private String customerName;
    private String code;
    private String nationality;
    private String cs;
    private String maritalStatus;
    private String dob;
    private String gender;
    private String phone;
    private String address;
    private String district;
    private String zone;
    /**
     * Null, not empty, until setAccounts runs; the customer screens call isEmpty and size on it,
     * so they need it set.
     */
    private List<Account> accounts;

    public User(String id, String fullname, String username, String password, String role) {
        this.id = id;
        this.fullname = fullname;
        this.username = username;
        this.password = password;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRole() {
        return role;
    }

    /**
     * The role can change after construction, unlike id, names and password, which only the
     * constructor sets.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getAccounts.
     */
    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
