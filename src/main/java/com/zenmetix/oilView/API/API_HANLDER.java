package com.zenmetix.oilView.API;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.ConsumptionWrapper;
import com.zenmetix.oilView.Model.ProcessWrapper;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.Model.UserWrapper;
import com.zenmetix.oilView.Model.facilitiesWrapper;
import com.zenmetix.oilView.Objects.apiContact;
import com.zenmetix.oilView.Objects.apiPasswordResultWrapper;
import com.zenmetix.oilView.Objects.apiPasswordWrapper;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.Objects.apiSettingFacilityUpdate;
import com.zenmetix.oilView.Objects.apiSettingLinkUpdate;
import com.zenmetix.oilView.Objects.apiUserRegister;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps each Retrofit call so the caller gets OnStart first, then at most one of OnCompleted or
 * OnFailed, and only while the calling screen is still alive.
 */
public class API_HANLDER {

    /**
     * Passed to OnFailed when a failed response has no error body.
     */
    private final String EMPTY_RESPONSE = "EMPTY RESPONSE ";
    /**
     * Passed to OnFailed when reading the error body throws.
     */
    private final String RESPONSE_ERROR_FORMATTED = "FAILED TO READ RESPONSE ERROR";

    /**
     * A 401 opens the authorization dialog in place of OnCompleted or OnFailed, except for
     * requests sent without the dialog.
     */
    public static final int RESPONSE_CODE_UNAUTHORIZED = 401;

    //region HTTP POST METHODS
    public void UpdateSettingFacility(Activity activity, Fragment fragment, int facilityId, apiSettingFacilityUpdate form, final AsyncCallBack<apiResponse, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().UpdateSettingFacility(facilityId, form), callBack);
    }

    public void UpdateSettingLink(Activity activity, Fragment fragment, int linkId, apiSettingLinkUpdate form, final AsyncCallBack<apiResponse, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().UpdateSettingLink(linkId, form), callBack);
    }

    public void MuteNotification(Activity activity, Fragment fragment, long deviceId, final AsyncCallBack<apiResponse, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().MuteNotification(deviceId), callBack);
    }
    //endregion
    //region HTTP GET METHODS
    public void GetUserMe(Activity activity, Fragment fragment, final AsyncCallBack<UserWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().GetUserMe(), callBack);
    }

    public void GetFacilities(Activity activity, Fragment fragment, final AsyncCallBack<facilitiesWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().GetFacilities(), callBack);
    }

    public void GetConsumption(Activity activity, Fragment fragment, long deviceId, final AsyncCallBack<ConsumptionWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().GetConsumption(deviceId), callBack);
    }

    public void GetProcess(Activity activity, Fragment fragment, long deviceId, final AsyncCallBack<ProcessWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().GetProcess(deviceId), callBack);
    }
    //endregion

    //region ACCOUNT API METHODS

    /**
     * Send a support message
     *
     * @param activity activity caller
     * @param fragment fragment caller
     * @param form     information of the request form.
     * @param callBack listener for the succeeds and errors off the API.
     */
    public void PostContact(Activity activity, Fragment fragment, apiContact form, final AsyncCallBack<apiResponse, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().PostContact(form), callBack);
    }

    /**
     * Change user password
     *
     * @param activity activity caller
     * @param fragment fragment caller
     * @param form     password request body.
     * @param callBack listener to wait for a successfully result or for an error. (OnStart/OnCompleted/OnFailed)
     */
    public void ChangePassword(Activity activity, Fragment fragment, apiPasswordWrapper form, final AsyncCallBack<apiPasswordResultWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().ChangePassword(form), callBack);
    }

    /**
     * Reset user password
     *
     * @param activity activity caller
     * @param fragment fragment caller
     * @param form     password request body.
     * @param callBack listener to wait for a successfully result or for an error. (OnStart/OnCompleted/OnFailed)
     */
    public void ResetPassword(Activity activity, Fragment fragment, apiPasswordWrapper form, final AsyncCallBack<apiPasswordResultWrapper, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().ResetPassword(form), callBack);
    }

    /**
     * Register a new user
     *
     * @param activity activity caller
     * @param fragment fragment caller
     * @param form     registration information of the user.
     * @param callBack listener to wait for a successfully result or for an error. (OnStart/OnCompleted/OnFailed)
     */
    public void RegisterUser(Activity activity, Fragment fragment, apiUserRegister form, final AsyncCallBack<apiResponse, String> callBack) {
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().RegisterUser(form), callBack);
    }

    /**
     * Login user with its credentials username and password
     *
     * @param activity activity caller
     * @param fragment fragment caller
     * @param callBack listener to wait for a successfully result or for an error. (OnStart/OnCompleted/OnFailed)
     */
    public void LoginUser(Activity activity, Fragment fragment, String username, String password, final AsyncCallBack<User, String> callBack) {
        User form = new User();
        form.setPassword(password);
        form.setUsername(username);

        // No dialog here, so a 401 from wrong credentials reaches OnFailed and the login screen
        // can report it.
        handleRequest(activity, fragment, BACKEND_API.getInstance().getApiInstance().loginUser(form), false, callBack);
    }
    //endregion

    private <T> void handleRequest(final Activity activity, final Fragment fragment, Call<T> call, final AsyncCallBack<T, String> callBack) {
        handleRequest(activity, fragment, call, true, callBack);
    }

    /**
     * hasDialog decides whether a 401 opens the authorization dialog or is passed to OnFailed like
     * any other error.
     */
    private <T> void handleRequest(Activity activity, Fragment fragment, Call<T> call, final boolean hasDialog, final AsyncCallBack<T, String> callBack) {
        try {

            // Weak references keep a pending request from holding a closed screen in memory; null
            // means that caller was not given.
            final WeakReference<Activity> weakActivity = activity == null ? null : new WeakReference<>(activity);
            final WeakReference<Fragment> weakFragment = fragment == null ? null : new WeakReference<>(fragment);

            //notify on request start
            if (callBack != null) {
                // OnStart runs on the calling thread before the request is queued; if queuing
                // throws, the catch below still sends OnFailed.
                callBack.OnStart();
            }

            call.enqueue(new Callback<T>() {
                // A new Callback is made per request, so these fields never carry state from one
                // call to another.
                private T result;
                private String error;
                private int code;

                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Success needs both a 2xx status and a body; a 2xx with no body falls through
                    // to the error branch, and with no error body it fails with EMPTY_RESPONSE.
                    if (response.body() != null && response.isSuccessful()) {

                        //request succeeded
                        code = 200;
                        result = response.body();
                    } else {
                        try {
                            //request failed
                            code = response.code();
                            // The error body is read once as a string; a failed read is replaced
                            // with RESPONSE_ERROR_FORMATTED.
                            error = response.errorBody() == null ? EMPTY_RESPONSE : response.errorBody().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = RESPONSE_ERROR_FORMATTED;
                        }
                    }
                    HandleResult();
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    //notify error
                    error = t.getMessage() != null ? t.getMessage() : t.toString();
                    // code stays 0 on a transport failure, so it never opens the authorization
                    // dialog.
                    HandleResult();
                }


                private void HandleResult() {

                    //region Is Activity Still Available
                    // with a fragment caller the fragment must still be added, otherwise the activity must not be destroyed
                    final boolean isActivityAlive = weakFragment != null ? weakFragment.get() != null && weakFragment.get().isAdded()
                            : weakActivity == null || (weakActivity.get() != null && !weakActivity.get().isDestroyed());
                    //endregion

                    //notify result only if activity is still alive
                    if (callBack != null && isActivityAlive) {

                            //region Check Authorization
                            if (code == RESPONSE_CODE_UNAUTHORIZED && hasDialog) {//if unauthorize then show dialog.
                                // The dialog needs the caller's activity, or the fragment's when none was given.
                                MessageHelper.getInstance().ShowAuthorizationDialog(weakActivity != null ? weakActivity.get() : weakFragment.get().getActivity());
                            }
                            //endregion
                            //region If Request Succeeded
                            else if (error == null) {
                                callBack.OnCompleted(result);
                            }
                            //endregion
                            //region Report Errors
                            else {
                                callBack.OnFailed(error);
                            }
                            //endregion

                    }
                }
            });
        } catch (Exception e) {
            //notify_fail the error
            e.printStackTrace();
            // Catches only errors thrown before or while queuing, including from OnStart; later
            // response errors arrive through the callback above.
            if (callBack != null) callBack.OnFailed(e.getMessage());
        }
    }
}
