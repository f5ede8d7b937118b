/*
 * Prepares an account statement request the same way as the balance task, but with request name
 * getAccStatement and a superclass key built from that name, e.g. account code 101 gives
 * "getAccStatement_101". After the four common keys the constructor calls onHookDataToSend, an
 * empty hook a subclass can override to add fields to dataToSend. Results and errors reach the
 * optional listener as (true, response, null) or (false, null, message).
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

public class FetchAccountStatement extends JsonFetchTask {

    private static final String TAG = "==> FetchAccountStatement";
    private OnFetchCompleteListener listener;

    public FetchAccountStatement(Activity context, Account account, OnFetchCompleteListener listener){
       super(context, "getAccStatement_"+account.getCode());
        this.listener = listener;
        try {

            dataToSend = Requests.newJsonRequestInstance();
            dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
            dataToSend.put("request", "getAccStatement");
            dataToSend.put("acc_code", account.getCode());
            dataToSend.put("token",BaseApplication.getCurrentUser().getToken());
            // Runs inside the constructor after the common keys are put, so an override can add or
            // overwrite keys. It runs before any subclass field initializers, so an override must
            // not rely on subclass fields. A JSONException it throws is caught and logged below.
            onHookDataToSend();
        } catch (JSONException e) {
            Logger.e(TAG, "FetchAccountStatement: ", e);
        }
    }


    //extra params
    public void onHookDataToSend() throws JSONException {
    }

    @Override
    public void onPostExecuteCalled(JSONObject response) {
        if(listener!=null)
            listener.onFetchComplete(true, response, null);
    }

    @Override
    public void onError(String errorMessage) {
        if(listener!=null)
            listener.onFetchComplete(false, null, errorMessage);
    }

    public interface OnFetchCompleteListener{
        void onFetchComplete(boolean success, JSONObject result, String errMsg);
    }

}
