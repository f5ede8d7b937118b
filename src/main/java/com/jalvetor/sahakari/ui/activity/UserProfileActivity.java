/*
 * Fills a profile screen with ten text fields and a toolbar title. All of them are read once in
 * onCreate from the current user, and nothing refreshes them afterwards, so changes to the user
 * while the screen is open are not shown. The up arrow closes the screen.
 */
package com.jalvetor.sahakari.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.object.User;

/**
 * Shows a read-only profile of the user returned by BaseApplication.getCurrentUser(). It extends
 * AppCompatActivity, not FontBaseActivity.
 */
public class UserProfileActivity extends AppCompatActivity{

    @BindView(R.id.profileName)
    TextView profileName;
    @BindView(R.id.profileCode)
    TextView profileCode;
    @BindView(R.id.profileNationality)
    TextView profileNational;
    @BindView(R.id.profileGender)
    TextView profileGender;
    @BindView(R.id.profilePhone)
    TextView profilePhone;
    @BindView(R.id.profileMS)
    TextView profileMs;
    @BindView(R.id.profileDob)
    TextView profileDob;
    @BindView(R.id.profileAddress)
    TextView profileAddress;
    @BindView(R.id.profileZone)
    TextView profileZone;
    @BindView(R.id.profileDistrict)
    TextView profileDistrict;


    /**
     * Held only so that onCreate can read its fields; it is set once from BaseApplication.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Binding must follow setContentView, because the views are looked up in the layout
        // inflated there.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title and all ten fields come from this one object; a null user would throw on the
        // next line.
        user = BaseApplication.getCurrentUser();
        getSupportActionBar().setTitle(user.getFullname());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profileName.setText(user.getCustomerName());
        profileCode.setText(user.getCode());
        profileNational.setText(user.getNationality());
        profileGender.setText(user.getGender());
        profilePhone.setText(user.getPhone());
        profileMs.setText(user.getMaritalStatus());
        profileDob.setText(user.getDob());
        profileAddress.setText(user.getAddress());
        profileZone.setText(user.getZone());
        profileDistrict.setText(user.getDistrict());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; the item still reaches the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
