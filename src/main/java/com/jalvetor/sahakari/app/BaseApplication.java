/*
 * Sets up, at app start, the preferences, the database adapter, the accounts table and the default
 * font that the static methods depend on; they need onCreate to have run first. Holds the login
 * session in two places. setUser writes each User field into the "user preferences" file and, for
 * role "C", inserts the accounts into the table. getCurrentUser returns a static cached User or
 * rebuilds it from those stores, and clearUser wipes both. The same file also keeps the last
 * location fix, which is reused for two hours.
 */
package com.jalvetor.sahakari.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.model.SQLiteDbAdapter;
import com.jalvetor.sahakari.library.model.tables.AccountsTable;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseApplication extends Application {

    private static final String TAG = "==> BaseApplication";

    public static final int BUILD_TYPE = Constants.RELEASE;

    public static final boolean ENABLE_FALLBACK_DATA = false;

    public static final String USER_PREF = "user preferences";
    public static final String LOCATION_PREF = "location preferences";
    public static final String LAST_FIXED_TIME = "last fixed time";
    public static final String LAST_LATITUDE = "last known latitude";
    public static final String LAST_LONGITUDE = "last known longitude";


    /**
     * The private file holding the session and the last-location keys; clearUser empties all of
     * it. appPreferences is the default file, which clearUser does not touch.
     */
    private static SharedPreferences userPreferences;
    private static SharedPreferences appPreferences;
    private static SQLiteDbAdapter adapter;

    private static AccountsTable accountsTable;

    /**
     * Cached session user; null means it is not loaded yet or was cleared.
     */
    private static User user;
    private static Location lastKnownLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        userPreferences = getSharedPreferences(USER_PREF, MODE_PRIVATE);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Turns off Logger's file output for the whole process.
        Logger.WRITE_LOG_TO_FILE = false;

        adapter = SQLiteDbAdapter.getDbAdapter(this);
        accountsTable = new AccountsTable(this);

        initializeFonts();
    }

    public void initializeFonts() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("Roboto-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static SharedPreferences getUserPreferences() {
        return userPreferences;
    }

    public static SharedPreferences getAppPreferences() {
        return appPreferences;
    }

    /**
     * Clears first so that customer keys and account rows from a previous user cannot survive.
     * Returns true only if every write reaches commit without an exception. It does not fill the
     * static cache, so the next getCurrentUser rebuilds the user from the stored values.
     */
    public static boolean setUser(@NonNull User user) {
        boolean success;
        clearUser();
        try {
            SharedPreferences.Editor editor = getUserPreferences().edit();
            editor.putString("user_id", user.getId());
            editor.putString("user_fullname", user.getFullname());
            editor.putString("user_name", user.getUsername());
            editor.putString("user_pass", user.getPassword());
            editor.putString("user_role", user.getRole());
            editor.putString("user_token", user.getToken());

            if(user.getRole().equals("C")) {
                editor.putString("user_customer", user.getCustomerName());
                editor.putString("user_code", user.getCode());
                editor.putString("user_nationality", user.getNationality());
                editor.putString("user_cs", user.getCs());
                editor.putString("user_ms", user.getMaritalStatus());
                editor.putString("user_dob", user.getDob());
                editor.putString("user_gender", user.getGender());
                editor.putString("user_phone", user.getPhone());
                // the address is kept under the "user_password" key
                editor.putString("user_password", user.getAddress());
                editor.putString("user_district", user.getDistrict());
                editor.putString("user_zone", user.getZone());
                // If an insert throws, control jumps to the catch before commit, so none of the
                // new preference values are saved; the earlier clearUser has already emptied the
                // old session.
                adapter.openDatabase();
                for(Account account : user.getAccounts()){
                    accountsTable.insert(account);
                }
                adapter.closeDatabase();
            }
            editor.commit();

            success = true;
        } catch (Exception e) {
            Logger.e(TAG, "setUser: " + e.getMessage());
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Missing keys read as "NA". After clearUser, both "user_id" and "user_role" are absent, so
     * this returns null. Once rebuilt, the user is cached, and later calls skip the preferences
     * and the table. Any exception while rebuilding also gives null.
     */
    @Nullable
    public static User getCurrentUser() {
        User toReturn;
        try {
            if (user != null) {
                toReturn = user;
            } else {
                SharedPreferences preferences = getUserPreferences();
                if (preferences.getString("user_id", "NA").equals("NA")
                        || preferences.getString("user_role", "NA").equals("NA")) {
                    toReturn = null;
                } else {
                    user = new User(preferences.getString("user_id", "NA"),
                            preferences.getString("user_fullname", "NA"),
                            preferences.getString("user_name", "NA"),
                            preferences.getString("user_pass", "NA"),
                            preferences.getString("user_role", "NA"));
                    user.setToken(preferences.getString("user_token", "NA"));

                    if(user.getRole().equals("C")) {
                        user.setCustomerName(preferences.getString("user_customer", "NA"));
                        user.setCode(preferences.getString("user_code", "NA"));
                        user.setNationality(preferences.getString("user_nationality", "NA"));
                        user.setCs(preferences.getString("user_cs", "NA"));
                        user.setMaritalStatus(preferences.getString("user_ms", "NA"));
                        user.setDob(preferences.getString("user_dob", "NA"));
                        user.setGender(preferences.getString("user_gender", "NA"));
                        user.setPhone(preferences.getString("user_phone", "NA"));
                        // Reads the address back from the same key setUser wrote it to.
                        user.setAddress(preferences.getString("user_password", "NA"));
                        user.setDistrict(preferences.getString("user_district", "NA"));
                        user.setZone(preferences.getString("user_zone", "NA"));
                        adapter.openDatabase();
                        user.setAccounts(accountsTable.getAll());
                        adapter.closeDatabase();
                    }

                    toReturn = user;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getCurrentUser: " + e.getMessage());
            e.printStackTrace();
            toReturn = null;
        }

        return toReturn;
    }

    /**
     * Always clears the whole user preferences file and the accounts table together, so the two
     * never disagree. lastKnownLocation in memory is left as is, though its stored copy is wiped.
     */
    public static void clearUser() {
        user = null;
        SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.clear();
        editor.commit();
        adapter.openDatabase();
        accountsTable.delete(null);
        adapter.closeDatabase();
    }

    /**
     * Memory wins. Otherwise a stored fix is rebuilt only if a latitude string exists and its age
     * is below the threshold. Example: fixed at t and asked at t+3600000 gives an age of one hour,
     * below 7200000, so it is rebuilt; at t+10800000 it is not. A missing LAST_FIXED_TIME reads as
     * 0, so the age is the whole current time and the result is null. Once cached in memory, a fix
     * is never aged out again.
     */
    @Nullable
    public static Location getLastKnownLocation() {

        if(lastKnownLocation == null) {
            if (!getUserPreferences().getString(LAST_LATITUDE, "").equals("")) {
                // a stored fix is only trusted for two hours
                long locationThreshold = 7200000L;
                long currentTime = System.currentTimeMillis();
                if (currentTime - getUserPreferences().getLong(LAST_FIXED_TIME, 0) < locationThreshold) {
                    lastKnownLocation = new Location("Example-Provider");
                    lastKnownLocation.setLatitude(Double.parseDouble(getUserPreferences().getString(LAST_LATITUDE, "0")));
                    lastKnownLocation.setLongitude(Double.parseDouble(getUserPreferences().getString(LAST_LONGITUDE, "0")));
                }
            }
        }
        return lastKnownLocation;
    }

    /**
     * The static field is set before the write, so it changes even if saving fails. The stored
     * time is the fix's own getTime(), which is what the two-hour check measures. Coordinates are
     * stored as strings and parsed back with Double.parseDouble.
     */
    public static void setLastKnownLocation(Location lastKnownLocation) {
        try {
            BaseApplication.lastKnownLocation = lastKnownLocation;
            SharedPreferences.Editor editor = getUserPreferences().edit();
            editor.putLong(LAST_FIXED_TIME, lastKnownLocation.getTime());
            editor.putString(LAST_LATITUDE, "" + lastKnownLocation.getLatitude());
            editor.putString(LAST_LONGITUDE, "" + lastKnownLocation.getLongitude());

            editor.commit();
        }catch (Exception  e) {
            Logger.e(TAG, "setLastKnownLocation: --> " + e.getMessage());
        }
    }
}
