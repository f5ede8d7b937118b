/*
 * Builds the customer home from the session user: the toolbar shows the customer name, and a
 * ViewPager gets one CustomerAccountFragment per account, with the circle indicator bound to that
 * pager. The accounts field is filled before the adapter is set, because the adapter's count and
 * pages read it. The menu opens the profile, account list and about screens, or logs out.
 */
package com.jalvetor.sahakari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.Authentication;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.ui.fragment.CustomerAccountFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The customer's home: one page per stored account, with the circle indicator under the pager.
 */
public class CustomerDashboardActivity extends FontBaseActivity {

    @BindView(R.id.dashboardViewPager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator viewPagerIndicator;

    /**
     * Same list as the session user's; page positions index it directly.
     */
    private List<Account> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        User user = BaseApplication.getCurrentUser();
        getSupportActionBar().setTitle(user.getCustomerName());
        accounts = user.getAccounts();

        viewPager.setAdapter(new AccountPagerAdapter(getSupportFragmentManager()));
        // Bound after setAdapter, so the indicator sees a pager that already has its pages.
        viewPagerIndicator.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to mark the selection consumed; anything else goes to the
        // parent.
        switch (item.getItemId()) {
            case R.id.action_profile:
                startActivity(new Intent(this, UserProfileActivity.class));
                return true;
            case R.id.action_accounts:
                startActivity(new Intent(this, CustomerAccountListActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_logout:
                // Logout is left to Authentication.logout, given this activity.
                Authentication.logout(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages as fragments and saves the state of the
     * rest, so getItem can be called again for a page that was dropped.
     */
    private class AccountPagerAdapter extends FragmentStatePagerAdapter {

        AccountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fresh fragment for the account at this page position.
            return CustomerAccountFragment.newInstance(accounts.get(position));
        }

        @Override
        public int getCount() {
            return accounts.size();
        }
    }
}
