/*
 * Shows a splash screen for three seconds, then either sends a user already held by
 * BaseApplication straight to a dashboard or animates the login form into view. The login button
 * checks the connection, validates that both fields are non-blank and starts an
 * Authentication.AuthenticateTask, whose result reaches the shared listener. When that result
 * reports success, the user is routed to a dashboard by role. A checkbox switches the password
 * field between masked and plain text. ButterKnife binds the fields in onCreate, so the listeners
 * attached in onStart depend on that binding having already run.
 */
package com.jalvetor.sahakari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.Authentication;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Toaster;
import com.jalvetor.sahakari.library.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends FontBaseActivity {
    /**
     * Log tag passed to Logger when attemptLogin catches an exception.
     */
    private static final String TAG = "==> LoginActivity";

    @BindView(R.id.btnlogin)
    Button btnlogin;

    @BindView(R.id.username)
    EditText username;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.loginLayout)
    View loginBox;

    @BindView(R.id.developers)
    View developers;

    @BindView(R.id.backgroundImage)
    View background;

    @BindView(R.id.productLogoSection)
    View productLogo;

    @BindView(R.id.vendorLogoSection)
    View vendorLogo;

    @BindView(R.id.passwordToggle)
    CheckBox passwordToggle;

    /**
     * Both animations are loaded once in onCreate and reused by performAnimation, so that method
     * must not run before onCreate has finished loading them.
     */
    private Animation loginFormAnim;
    private Animation backgroundAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        loginFormAnim = AnimationUtils.loadAnimation(this, R.anim.slide_login_form);
        backgroundAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top);

        // The wait runs off the main thread so the splash layout stays on screen without blocking
        // it; after 3000 ms the branch below picks auto-forward or the login form.
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A non-null current user skips the form entirely and goes straight to
                // processForward.
                if(BaseApplication.getCurrentUser()!=null){
                    processForward(BaseApplication.getCurrentUser());
                }else {
                    // Called from the background thread; performAnimation posts its view work to
                    // the UI thread itself.
                    performAnimation();
                }
            }
        });

        splashThread.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set in onStart, so they are set again each time the activity returns to
        // the foreground; each call replaces the previous listener.
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, no task is started and only a toast is shown.
                if (Utils.isConnectionAvailable(LoginActivity.this))
                    attemptLogin();
                else
                    Toaster.noConnectionToast(LoginActivity.this);
            }
        });

        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means visible: a null transformation shows the raw text, while a
                // PasswordTransformationMethod masks it.
                if (isChecked)
                    password.setTransformationMethod(null);
                else
                    password.setTransformationMethod(new PasswordTransformationMethod());
                // Places the cursor after the last character so typing continues at the end; any
                // failure here is ignored.
                try {
                    password.setSelection(password.getText().toString().length());
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Does nothing unless validate passes; the login outcome arrives later through listener, not
     * as a return value.
     */
    private void attemptLogin() {
        if (validate()) {
            try {
                // The task receives the untrimmed field text; validate trims only to decide
                // whether a field is blank.
                new Authentication.AuthenticateTask(this,
                        username.getText().toString(),
                        password.getText().toString(),
                        listener).execute(true,true);
                // When ENABLE_FALLBACK_DATA is on and the username does not contain "cust", a
                // fixed response is parsed immediately in addition to the network task. That
                // response carries role "S", which processForward sends to StaffDashboardActivity.
                if(BaseApplication.ENABLE_FALLBACK_DATA && !username.getText().toString().contains("cust")){
                    new Authentication.AuthenticateTask(this,
                            "",
                            "",
                            listener).parseResponse(new JSONObject("{\n" +
                            "    \"response\": true,\n" +
                            "    \"msg\": \"Login successful!\",\n" +
                            "    \"data\": {\n" +
                            "        \"user\": {\n" +
                            "            \"id\": 1234,\n" +
                            "            \"name\": \"Test User\",\n" +
                            "            \"role\": \"S\",\n" +
                            "            \"status\": \"A\",\n" +
                            "            \"last_login\": \"2017-08-02\"\n" +
                            "        },\n" +
                            "        \"accounts\": []\n" +
                            "    },\n" +
                            "    \"status\": 200\n" +
                            "}"));
                }
            } catch (Exception e) {
                // Parse errors and task start-up failures are only logged; the user sees no
                // message.
                Logger.e(TAG, "attemptLogin: ", e);
            }
        }
    }

    /**
     * Checks the username first and stops at the first blank field, so only one error shows at a
     * time. For example, if both fields are blank, only username gets an error and focus. Input
     * made only of whitespace counts as blank.
     */
    private boolean validate() {
        boolean valid = false;
        if (username.getText().toString().trim().length() == 0) {
            username.setError("Username is not entered");
            username.requestFocus();
        } else {
            username.setError(null);
            if (password.getText().toString().trim().length() == 0) {
                password.setError("Password is not entered");
                password.requestFocus();
            } else {
                password.setError(null);
                valid = true;
            }

        }
        return valid;
    }

    /**
     * Wrapped in runOnUiThread because the splash thread calls this method.
     */
    private void performAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBox.setVisibility(View.VISIBLE);
                // fillAfter keeps each view at its final animated position instead of snapping
                // back when the animation ends.
                background.startAnimation(backgroundAnim);
                backgroundAnim.setFillAfter(true);
                // When the background animation starts, the form slides in, the product logo fades
                // out and the vendor logo slides down; when it ends, the developers view fades in.
                backgroundAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        loginBox.startAnimation(loginFormAnim);
                        loginFormAnim.setFillAfter(true);
                        Animation fadeout = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                        productLogo.startAnimation(fadeout);
                        fadeout.setFillAfter(true);

                        vendorLogo.setVisibility(View.VISIBLE);
                        Animation topToBottom = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_top_to_bottom);
                        vendorLogo.startAnimation(topToBottom);
                        topToBottom.setFillAfter(true);


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        developers.setVisibility(View.VISIBLE);
                        Animation fadeIn = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_in);
                        developers.startAnimation(fadeIn);
                        fadeIn.setFillAfter(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Receives the outcome of every AuthenticateTask created in attemptLogin; a false status shows
     * a toast and leaves the form in place for another try.
     */
    private Authentication.OnAuthenticationCompleteListener listener = new Authentication.OnAuthenticationCompleteListener() {
        @Override
        public void onAuthenticationCompleted(boolean status, User user) {
            if (status) {
                processForward(user);
            } else {
                Toast.makeText(LoginActivity.this, "Login Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only role "C" goes to the customer dashboard; any other role goes to the staff dashboard.
     * getRole must be non-null or equals throws. finish removes the login screen, so Back does not
     * return here.
     */
    private void processForward(User user){
        if (user.getRole().equals("C")) {
            Intent i = new Intent(getApplicationContext(), CustomerDashboardActivity.class);
            startActivity(i);
            this.finish();
        } else {
            Intent i = new Intent(getApplicationContext(), StaffDashboardActivity.class);
            startActivity(i);
            this.finish();
        }
    }
}
