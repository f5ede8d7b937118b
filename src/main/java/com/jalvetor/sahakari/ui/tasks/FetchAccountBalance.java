/*
 * Prepares a balance request for one account by filling the inherited dataToSend JSON with the
 * current user's id and token, the request name and the account code, and leaves the fetch itself
 * to JsonFetchTask. A response reaches onPostExecuteCalled and a failure reaches onError; both
 * forward to one optional listener, as (true, response, null) or (false, null, message).
 */
package com.jalvetor.sahakari.ui.tasks;

import android.app.Activity;

import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.task.JsonFetchTask;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAccountBalance extends JsonFetchTask {

    private static final String TAG = "==> FetchAccountBalance";
    private final OnFetchCompleteListener listener;

    public FetchAccountBalance(Activity context, Account account, OnFetchCompleteListener listener){
        // The account code goes to the superclass unchanged, while the statement task prefixes it.
        super(context, account.getCode());
        this.listener = listener;
        // A JSONException is only logged, so the task is still built with whatever keys were put
        // before the failure.
        try {

            dataToSend = Requests.newJsonRequestInstance();
            dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
            dataToSend.put("request", "getAccBalance");
            dataToSend.put("acc_code", account.getCode());
            dataToSend.put("token",BaseApplication.getCurrentUser().getToken());

        } catch (JSONException e) {
            Logger.e(TAG, "FetchAccountBalance: ", e);
        }
    }

    @Override
    public void onPostExecuteCalled(JSONObject response) {
        // With no listener the response is dropped silently.
        if(listener!=null) listener.onFetchComplete(true, response, null);
    }

    @Override
    public void onError(String errorMessage) {
        if(listener!=null) listener.onFetchComplete(false, null, errorMessage);
    }

    public interface OnFetchCompleteListener{
        void onFetchComplete(boolean success, JSONObject result, String errMsg);
    }
}
