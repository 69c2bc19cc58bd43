/*
 * Eagerly created singleton for the signed-in account, backed by Realm's default database. SignIn
 * stores the User with its keep-login flag, and getToken, getSecret and getCurrentUser read back
 * the first stored User. SignOut wipes the whole database and the saved facility locations, then
 * restarts at the login screen with the task cleared. Gender and user-type constants and an MD5
 * hex helper sit alongside.
 */
package com.zenmetix.oilView.Helpers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenmetix.oilView.Activities.activity_login;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.R;

import io.realm.Realm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AccountManager {

    private static final AccountManager ourInstance = new AccountManager();
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    public static final int TYPE_USER = 0;
    public static final int TYPE_HELPER = 1;

    /**
     * Nothing in this class assigns these, so they stay null and the getters look up the stored
     * User on each call.
     */
    private String auth_token = null;
    private String auth_secret = null;

    public static AccountManager getInstance() {
        return ourInstance;
    }

    private AccountManager() {
    }

    /**
     * Sets keepLogin on the object before copying, so the stored row carries it.
     * copyToRealmOrUpdate replaces an existing row with the same primary key. Any failure cancels
     * the transaction without telling the caller.
     */
    public void SignIn(final User userData, boolean keepLogin) {
        Realm db = Realm.getDefaultInstance();
        try {
            db.beginTransaction();
            userData.realmSet$keepLogin(keepLogin);
            db.copyToRealmOrUpdate(userData);
            db.commitTransaction();
        } catch (Exception e) {
            db.cancelTransaction();
        }
        // Reached on both paths because the catch does not rethrow, so the instance is always
        // closed.
        db.close();
    }

    public void SignOut(Activity activity) {
        Realm db = Realm.getDefaultInstance();
        try {
            db.beginTransaction();
            // deleteAll clears every Realm table, not only the user, so all locally stored data is
            // gone after sign-out.
            db.deleteAll();
            db.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            db.cancelTransaction();
        }
        db.close();

        // Clearing the task with these flags keeps Back from returning to signed-in screens after
        // login opens.
        DeviceHelper.getInstance().removeFacilityLocations(activity);
        Intent i = new Intent(activity, activity_login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * When no cached token exists, it comes from the stored user; with no user it returns the
     * empty cached value.
     */
    public String getToken() {
        if (TextUtils.isEmpty(auth_token)) {
            User user = getCurrentUser();
            if (user != null)
                return user.getAuthToken();
        }

        return auth_token;
    }

    public String getSecret() {
        if (TextUtils.isEmpty(auth_secret)) {
            User user = getCurrentUser();
            if (user != null)
                return user.getAuthSecret();
        }

        return auth_secret;
    }

    /**
     * Returns the first User row or null when none is stored. Closing the instance here would
     * invalidate the returned managed object, so it stays open.
     */
    public User getCurrentUser() {
        Realm db = Realm.getDefaultInstance();
        return db.where(User.class).findFirst();
    }

    public boolean isProUser() {
        return false;
    }

    /**
     * Hex digits come from a positive BigInteger, so leading zero digits are dropped: a digest
     * whose first byte is 0x0f yields a 31-character string starting with f.
     */
    public String HashPassword(String input) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        mdEnc.update(input.getBytes(), 0, input.length());
        return new BigInteger(1, mdEnc.digest()).toString(16);
    }
}
