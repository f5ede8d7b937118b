/*
 * Sends a login request built from a username and password, and turns a successful JSON reply into
 * a User. For role "C" the user also gets a customer profile and a list of accounts. The task
 * receives the reply through its onPostExecuteCalled and onError overrides. The user is then
 * stored with BaseApplication.setUser, and the listener is called only after that store succeeds;
 * every other outcome shows a warning toast. logout reverses the session through
 * BaseApplication.clearUser and sends the user back to LoginActivity.
 */
package com.jalvetor.sahakari.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.task.JsonFetchTask;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Toaster;
import com.jalvetor.sahakari.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authentication {

    private static final String TAG = "==> Authentication";

    /**
     * In this class it is only called with true, after the session is stored. Every failure path
     * shows a toast instead of calling it.
     */
    public interface OnAuthenticationCompleteListener {
        public void onAuthenticationCompleted(boolean status, User user);
    }

    /**
     * One instance per login attempt. Both credentials go into the request body; only the username
     * is reused later, when the User is built. The activity is kept as the Context for toasts.
     */
    public static class AuthenticateTask extends JsonFetchTask {
        private OnAuthenticationCompleteListener listener;
        private String username;
        private String password;
        private Context context;

        public AuthenticateTask(Activity activity, String username, String password,
                                OnAuthenticationCompleteListener listener) {
            super(activity, 1, Requests.RESTFUL_URL, "login");

            this.username = username;
            this.password = password;
            this.listener = listener;
            this.context = activity;

            // dataToSend is inherited from JsonFetchTask. It starts as the shared request object
            // from Requests, and the login fields are added to it. A JSONException is only logged
            // here, so the constructor never throws.
            try {
                dataToSend = Requests.newJsonRequestInstance();

                dataToSend.put("request", "login");
                dataToSend.put("usnm", username);
                dataToSend.put("pswd", password);
                dataToSend.put("prd_id", "ex-school-1");

            } catch (JSONException e) {
                Logger.e(TAG, "AuthenticateTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            // optBoolean gives false when the flag is absent, so this log line cannot throw even
            // on an odd reply.
            Log.d(TAG, "onPostExecuteCalled: response " + response.optBoolean("response"));
            parseResponse(response);
        }

        @Override
        public void onError(String error) {
            // Transport errors only show their text; the listener is not called.
            Toaster.warningToast(context, error, Toast.LENGTH_LONG);
        }

        /**
         * Expects a reply shaped like
         * {"response":true,"data":{"user":{id,name,role,token},"data":{"customer":{...},"accounts":[...]}}}.
         * The inner "data" object is read only for role "C". On "response":false, the server's
         * "msg" is shown as a toast.
         */
        public void parseResponse(JSONObject response) {
            try {
                Log.d(TAG, "parseResponse() called");
                // getBoolean throws when "response" is missing or is not a boolean, which sends
                // control to the catch below.
                if(response.getBoolean("response")) {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject userobj = data.getJSONObject("user");
                    // a fixed placeholder is stored instead of the real password
                    User user = new User(userobj.getString("id"),
                            userobj.getString("name"),
                            username,
                            "password",
                            userobj.getString("role"));
                    user.setToken(userobj.getString("token"));

                    // Only customers read the nested block; any other role keeps just the base
                    // user fields and the token.
                    if(user.getRole().equals("C")) {

                        JSONObject cusdata = data.getJSONObject("data");
                        JSONObject customer = cusdata.getJSONObject("customer");
                        user.setRole("C");
                        user.setCustomerName(customer.getString("name"));
                        user.setCode(customer.getString("code"));
                        user.setNationality(customer.getString("nationality"));
                        user.setCs(customer.getString("cs"));
                        user.setMaritalStatus(customer.getString("ms"));
                        user.setDob(customer.getString("dob"));
                        user.setGender(customer.getString("gender"));
                        user.setPhone(customer.getString("phone"));
                        user.setAddress(customer.getString("address"));
                        user.setDistrict(customer.getString("district"));
                        user.setZone(customer.getString("zone"));
                        List<Account> accounts = new ArrayList<>();
                        JSONArray accountsArray = cusdata.getJSONArray("accounts");
                        // Every entry must carry all thirteen string fields. If one is missing,
                        // getString throws, the whole login ends in the catch, and nothing is
                        // stored. An empty array gives an empty account list.
                        for(int i = 0; i < accountsArray.length(); i++) {
                            JSONObject account = accountsArray.getJSONObject(i);
                            Log.d(TAG, "parseResponse: account " + i);
                            accounts.add(new Account(account.getString("code"), account.getString("name"),
                                    account.getString("type"), account.getString("period"),
                                    account.getString("nature"), account.getString("savAmt"),
                                    account.getString("opDate"), account.getString("intCal"),
                                    account.getString("matDate"), account.getString("interest"),
                                    account.getString("loanAmount"), account.getString("loanDate"),
                                    account.getString("osB")));
                        }
                        user.setAccounts(accounts);
                    }
                    // setUser first wipes any earlier session and returns false if any write
                    // throws. The listener is called only on true, and only when a listener was
                    // given.
                    if(BaseApplication.setUser(user)) {
                        if(listener != null ) {
                            listener.onAuthenticationCompleted(true, user);
                        }
                    } else {
                        Toaster.warningToast(context, "Failed to set user session!!!", Toast.LENGTH_LONG);
                    }
                } else {
                    // A failed reply without "msg" also throws, ending in the catch below.
                    Toaster.warningToast(context, response.getString("msg"), Toast.LENGTH_LONG);
                }

            } catch (JSONException e) {
                // A malformed reply ends here with a warning toast and no listener call.
                Logger.e(TAG, "parseResponse: " + e.getMessage());
                e.printStackTrace();
                Toaster.warningToast(context, "Unexpected response from the server!", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Clearing the user preferences also removes the saved last-location keys, since they share
     * that file. finish() runs after startActivity so the current screen is closed behind the
     * login screen.
     */
    public static void logout(Activity activity) {
        BaseApplication.clearUser();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
