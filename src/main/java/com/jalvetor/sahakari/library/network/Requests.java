/*
 * Central constants for talking to the server: base URLs, the action names sent in requests and
 * the keys read from responses. Two helpers build bodies. One makes a JSON request object stamped
 * with the current date. The other makes an error body text with response, error and result keys.
 */
package com.jalvetor.sahakari.library.network;

import com.jalvetor.sahakari.library.calender.DateTime;

import org.json.JSONException;
import org.json.JSONObject;

public final class Requests {

    // host[:port] of the cooperative's server; the system property sapp.domain points it elsewhere
    private static final String DOMAIN = System.getProperty("sapp.domain", "203.0.113.10");
    /**
     * USE_SSL is a compile-time constant, so it is already true here even though it is declared
     * below, and the qualified name avoids an illegal forward reference.
     */
    private static final String PROTOCOL = Requests.USE_SSL ? "https" : "http";
    private static final String ROOT = PROTOCOL + "://" + DOMAIN + "/sapp/public";
    public static final String REQUEST = "request";
    public static final boolean USE_SSL = true;

    /**
     * Repeats ROOT's scheme and domain with "/api/services" appended.
     */
    public static final String RESTFUL_URL = PROTOCOL +
            "://" + DOMAIN + "/sapp/public/api/services";

    public static final String LOGIN = "login";

    //Central Functions for communication
    public static final String GET_ACCOUNT = "getAccBalance";
    public static final String GET_STATEMENT = "getAccStatement";

    public static final String GET_BALANCE_SHEET = "getBs";
    public static final String GET_TRIAL_BALANCE = "getTrBl";
    public static final String GET_PROFIT_LOSS = "getPnL";

    public static final String GET_LEDGER_SUMMARY = "getGLS";
    public static final String GET_LEDGER_DETAIL = "getGLD";

    /**
     * Keys are reached as Requests.Response.RESULT and so on. Static fields are allowed in this
     * inner class only because they are compile-time constants.
     */
    public class Response {
        public static final String RESPONSE = "response";
        public static final String MESSAGE = "message";
        public static final String RESULT = "result";
    }

    /**
     * New JSON Request instance with date appended.
     *
     * @throws JSONException exception
     * @return jsonObject
     * */

    public static JSONObject newJsonRequestInstance()
            throws JSONException {

        // Callers add their action and parameters to this object after the date is set.
        JSONObject object = new JSONObject();
        object.put("date", DateTime.current());

        return object;
    }

    /**
     * JSONObject.quote escapes the message and adds its quotes, so getErrorResponse("timeout")
     * gives {"response":false,"error":"timeout","result":[]}. The message goes under "error", not
     * under Response.MESSAGE.
     */
    public static final String getErrorResponse(String errorMessage) {
        return "{" +
                "\"response\":false," +
                "\"error\":" + JSONObject.quote(errorMessage) + "," +
                "\"result\":" +
                "[]" +
                "}";
    }
}
