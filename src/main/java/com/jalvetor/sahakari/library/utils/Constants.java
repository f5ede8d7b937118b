/*
 * Holds the app's shared constants: user field key names, a hidden folder on external storage, a
 * one-day interval, pending-intent and extra keys, statement and ledger codes, and the
 * single-letter role and account-type codes. Code that reads and writes stored data depends on the
 * string values, so renaming a constant is harmless but changing its value is not.
 */
package com.jalvetor.sahakari.library.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    private static final String TAG = "==> Constants";

    public static final int RELEASE = 2; //Release, no debugging
    public static final int DEBUG = 1; //Debugging by developers

    /**
     * Only the string values matter to readers and writers of these keys.
     */
    public static final String USER_PASS = "user_pass";
    public static final String USER_CODE = "user_code";
    public static final String USER_CUSTOMER = "user_customer";
    public static final String USER_DISTRICT = "user_district";
    public static final String USER_ZONE = "user_zone";
    public static final String USER_MS = "user_ms";
    public static final String USER_CS = "user_cs";

    public static final String USER_ADDRESS = "user_password";
    public static final String USER_NATIONALITY = "user_nationality";
    public static final String USER_DOB = "user_dob";
    public static final String USER_NAME = "user_name";
    public static final String USER_GENDER = "user_gender";


    public static final String USER_ID = "user_id";

    public static final String USER_FULLNAME = "user_fullname";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_ROLE = "user_role";
    public static final String USER_TOKEN = "user_token";

    /**
     * Computed once at class load from the external storage path; the trailing separator lets
     * BASE_PATH append ".sapp/", a dot-prefixed folder name.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String BASE_PATH = ROOT_DIR + ".sapp/";

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms; this fits in int arithmetic before widening to long.
     */
    public static final long ONE_DAY_INTERVAL = (1000 * 60 * 60 * 24);

    /**
     * Request code for the attendance pending intent; the key below names the extra that carries a
     * request code.
     */
    public static final int PENDING_INTENT_ATTENDANCE_CODE = 1238;
    public static final String PENDING_INTENT_REQUEST_KEY = "pi_request_code";

    public static final String PASSED_STATEMENT = "Passed_Statement";
    public static final String LEDGER_TYPE = "Ledger_Type";
    /**
     * Two distinct codes that tell summary and detail ledgers apart under LEDGER_TYPE.
     */
    public static final int LEDGER_TYPE_SUMMARY = 404;
    public static final int LEDGER_TYPE_DETAILS = 405;

    public enum StatementType {
        DEBIT,
        CREDIT;
    }


    /**
     * Codes that match the "role" values in Dummy's sample responses ("C" and "S").
     */
    public class Roles {
        public static final String CUSTOMER = "C";
        public static final String STAFF = "S";
    }

    /**
     * "S" is also the staff role code, so compare these only against account-type fields such as
     * acc_type.
     */
    public class AccountType {
        public static final String SAVING = "S";
        public static final String LOAN = "L";
    }
}
