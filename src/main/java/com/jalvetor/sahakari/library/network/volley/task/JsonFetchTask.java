/*
 * Runs one Volley JSON request per call, with an optional progress dialog, and hands the outcome
 * to subclass callbacks. The constructors build a default request body, and execute() stores the
 * dialog flags, shows the dialog in onPreExecute(), then queues the request under requestTag in
 * doTask(). Success, network error and setup failure all pass a JSON string to
 * onPostExecuteDelegate(). That method dismisses the dialog, handles status 444 as session expiry,
 * calls onPostExecuteCalled() on other statuses, and sends unparsable input to onErrorOccurred()
 * and then onError(). If the user dismisses the dialog, the dismiss listener calls cancel(), which
 * drops the queued request and calls onCancelled().
 */
package com.jalvetor.sahakari.library.network.volley.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvetor.sahakari.app.Authentication;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.NetworkRequestManager;
import com.jalvetor.sahakari.library.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonFetchTask {

    private final static String TAG = "==> JsonFetchTask";
    private Activity activity;

    private NetworkRequestManager networkRequestManager;
    /**
     * Protected so a subclass can change the target; doTask() reads it only when it builds the
     * request.
     */
    protected String url = "";
    /**
     * Key used to queue the request and to cancel it; the listeners call cancelAll on this tag, so
     * any other request sharing the tag is dropped when one answers.
     */
    private String requestTag;
    private int method = Request.Method.GET;
    private ProgressDialog dialog;
    /**
     * Becomes true in doTask() before the permission check and false again in cancel() or
     * endRun(), so a failing setup also ends up false via onErrorOccurred().
     */
    private boolean isRunning = false;
    private boolean hasDialog = false;
    private boolean isPersistentDialog = false;
    /**
     * Read only when onPreExecute() builds the dialog, so setDialogMessage() must come before
     * execute().
     */
    private String dialogMessage = "Connecting to server, please wait ...";

    public static final int TIME_OUT_DURATION = 10000;

    /**
     * Stays null if the default body cannot be built; doTask() then throws while logging it, and
     * its catch reports the failure as an error response.
     */
    protected JSONObject dataToSend;

    /**
     * method takes a Volley Request.Method constant such as GET or POST.
     */
    public JsonFetchTask(Activity activity, int method, String url, String requestTag) {
        this.activity = activity;
        this.url = url;
        this.method = method;
        this.requestTag = requestTag;

        this.networkRequestManager = NetworkRequestManager.getInstance(activity);
        try {
            this.dataToSend = Requests.newJsonRequestInstance();
        } catch (JSONException e) {
            Logger.e(TAG, "Error creating data to send: " + e.getMessage());
        }
    }

    /**
     * Shortcut that POSTs to Requests.RESTFUL_URL.
     */
    public JsonFetchTask(Activity activity, String requestTag) {
        this(activity, Request.Method.POST, Requests.RESTFUL_URL, requestTag);
    }

    /**
     * Must be called before execute(), because doTask() passes this object straight into the
     * request.
     */
    public void setDataToSend(JSONObject dataToSend) {
        this.dataToSend = dataToSend;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    /**
     * Executes the task
     *
     * @param hasDialog Whether to show dialog or not
     */
    public void execute(boolean hasDialog) {
        // This overload leaves isPersistentDialog at its current value, which is false unless set
        // by the other overload.
        this.hasDialog = hasDialog;
        execute();
    }

    /**
     * @param hasDialog         Whether to show dialog or not
     * @param isPersistentDialog Whether the dialog can be hidden when user touches outside or presses BACK button
     */
    public void execute(boolean hasDialog, boolean isPersistentDialog) {
        this.hasDialog = hasDialog;
        this.isPersistentDialog = isPersistentDialog;
        execute();
    }

    /**
     * The dialog is set up before the request is queued, so dismissDialog() can find it on any
     * later callback.
     */
    private void execute() {
        onPreExecute();
        doTask();
    }

    protected void onPreExecute() {
        if (hasDialog) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(dialogMessage);
            // By default, BACK or a touch outside cancels the dialog; the persistent mode below
            // turns both off.
            dialog.setCancelable(true);

            if (isPersistentDialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            // A user cancel ends in a dismiss, and the dismiss listener below turns that into a
            // cancel of the request.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });

            // Runs only for dismissals that do not come from dismissDialog(), which clears this
            // listener first; closing the dialog therefore aborts the request.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel();
                }
            });

            dialog.show();
        }
    }

    protected void doTask()  {
        try {
            // One cookie store for the process, so a session cookie lasts to the next request
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager());
            }

            isRunning =  true;
            // The check runs only on API levels above Lollipop. A SecurityException from it is
            // caught below and reported as an error response.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
                    throw new SecurityException("Internet permission has not been granted!");
            }

            Response.Listener<JSONObject> onResponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Other requests under the same tag are cancelled so only this answer is acted
                    // on.
                    networkRequestManager.getRequestQueue().cancelAll(requestTag);
                    onPostExecuteDelegate(response.toString());
                }
            };

            Response.ErrorListener onErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "onErrorResponse() called with: error = [" + error + "]");
                    // Kept when there is no network response, for example a timeout:
                    // error.networkResponse is null, the NullPointerException is caught, and the
                    // plain text remains.
                    String errorMessage = "Server Error!";

                    networkRequestManager.getRequestQueue().cancelAll(requestTag);

                    try {
                        // The status code is set before the body is parsed, so a non-JSON body
                        // still gives, for example, "500 - Server Error!".
                        errorMessage = error.networkResponse.statusCode + " - " + "Server Error!";
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        JSONObject object = new JSONObject(responseBody);

                        // The server's "Message" field is only logged; the caller receives
                        // errorMessage.
                        Logger.e(TAG, "onErrorResponse: error message --> " + object.getString("Message"));
                    } catch (NullPointerException ex) {
                        Logger.e(TAG, "onErrorResponse: " + ex.getMessage());
                    } catch (JSONException | UnsupportedEncodingException e1) {
                    }

                    // Wrapped as JSON so it takes the same path as a success; with no "status" it
                    // ends in onErrorOccurred with this text.
                    onPostExecuteDelegate(Requests.getErrorResponse(errorMessage));
                }
            };
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, dataToSend, onResponseListener, onErrorListener) {

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Saves the Set-Cookie header in user preferences under "session_cookie"
                    // before Volley parses the body.
                    if (response.headers.containsKey("Set-Cookie")) {
                        SharedPreferences.Editor editor = BaseApplication.getUserPreferences().edit();
                        editor.putString("session_cookie", response.headers.get("Set-Cookie"));
                        editor.commit();
                    }

                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            // 10000 ms timeout with one retry; Volley's backoff grows the second attempt's timeout
            // by timeout × 1.0, to 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_DURATION, 1, 1.0f));

            Logger.d(TAG, "doTask: " + url);
            // Logs only the Requests.REQUEST field of the body, not the whole object.
            Logger.d(TAG, "doTask: " + dataToSend.optString(Requests.REQUEST));
            networkRequestManager.addToRequestQueue(requestTag, jsonObjectRequest);
        } catch (Exception e) {
            Logger.e(TAG, "doTask: " + e.getMessage());
            e.printStackTrace();
            onPostExecuteDelegate(Requests.getErrorResponse(e.getMessage()));
        }
    }

    /**
     * Called directly or by the dialog's dismiss listener; dismissDialog() removes that listener
     * first, so it cannot fire again from here.
     */
    public void cancel() {
        isRunning = false;
        dismissDialog();

        networkRequestManager.cancel(requestTag);
        onCancelled();
    }

    /**
     * Empty hook that subclasses override to react to a cancelled task.
     */
    protected void onCancelled(){

    }

    /**
     * Runs for success, network errors and setup failures; the dialog is always dismissed first.
     */
    private void onPostExecuteDelegate(String responseString) {
        dismissDialog();

        JSONObject result = null;
        try {
            result = new JSONObject(responseString);
            // Status 444 means the session has expired
            if (result.getInt("status") != 444)
                onPostExecuteCalled(result);
            else {
                // On status 444 the subclass is not called; the user sees this alert, and pressing
                // Ok logs out through Authentication.
                new AlertDialog.Builder(activity).setTitle("Login required!")
                        .setMessage("Session has expired! Please re-login to continue.")
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Authentication.logout(activity);
                            }
                        }).show();
            }
            // Reached after either status branch, so the task stops counting as running before any
            // error path runs.
            endRun();
        } catch (JSONException e1) {
            // Reached when the string is not JSON (result stays null) or when "status" is missing
            // or not an int (result is set).
            Logger.e(TAG, "onPostExecuteDelegate: " + e1.getMessage());
            // Requests.getErrorResponse carries the reason under "error" and has no status
            onErrorOccurred(result != null ? result.optString("error", "Unexpected response null!")
                    : "Unexpected response null!");
        }

    }

    /**
     * Checks hasDialog, null and isShowing, so calling it twice or without a dialog does nothing.
     */
    private void dismissDialog() {
        if (hasDialog && dialog != null && dialog.isShowing()) {
            // a dismiss from here is the task's own, not the user's cancel
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * Protected so subclasses can report their own failures; it dismisses the dialog, ends the
     * run, drops the queued request, then calls onError.
     */
    protected void onErrorOccurred(String errorMessage) {
        dismissDialog();
        endRun();
        networkRequestManager.cancel(requestTag);
        onError(errorMessage);
    }

    private void endRun() {
        isRunning = false;
    }

    /**
     * True from doTask() until a response is handled, an error is reported or cancel() runs.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Receives the error text, such as "Server Error!", the status-code form or an exception
     * message.
     */
    public abstract void onError(String errorMessage);

    /**
     * Called with the parsed server response
     *
     * @param result The response object
     */
    public abstract void onPostExecuteCalled(JSONObject result);
}
