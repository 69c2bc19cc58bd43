/*
 * Declares the backend's HTTP endpoints for Retrofit: each method maps a verb and a relative path
 * to a Call whose response body is parsed into the named type. Calls are only built here;
 * API_HANLDER enqueues each one and routes the outcome to an AsyncCallBack.
 */
package com.zenmetix.oilView.API;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface API_INTERFACE {

    //region ACCOUNT API METHODS
    @POST("api/login")
    Call<User> loginUser(@Body User form);

    @POST("api/app/registration")
    Call<apiResponse> RegisterUser(@Body apiUserRegister form);

    /**
     * Shares its body and result types with ChangePassword below, so only the path tells the two
     * requests apart.
     */
    @POST("api/app/users/profile/reset-password")
    Call<apiPasswordResultWrapper> ResetPassword(@Body apiPasswordWrapper form);

    @POST("api/app/users/profile/password")
    Call<apiPasswordResultWrapper> ChangePassword(@Body apiPasswordWrapper form);

    @POST("api/app/contact")
    Call<apiResponse> PostContact(@Body apiContact form);

    //endregion

    //region HTTP POST METHODS

    @POST("api/app/facilities/{facilityId}")
    Call<apiResponse> UpdateSettingFacility(@Path("facilityId") int facilityId, @Body apiSettingFacilityUpdate form);

    @POST("api/app/links/{linkId}")
    Call<apiResponse> UpdateSettingLink(@Path("linkId") int linkId, @Body apiSettingLinkUpdate form);

    /**
     * The status=disregard query is fixed in the path, so every call sends the same action and
     * only the device id varies; no body is sent.
     */
    @POST("api/devices/{deviceId}/actions/confirm-threshold?status=disregard")
    Call<apiResponse> MuteNotification(@Path("deviceId") long deviceId);

    //endregion

    //region HTTP GET METHODS
    @GET("api/users/me")
    Call<UserWrapper> GetUserMe();

    @GET("api/facilities")
    Call<facilitiesWrapper> GetFacilities();

    @GET("api/devices/{id}/consumption/app")
    Call<ConsumptionWrapper> GetConsumption(@Path("id") long deviceId);

    @GET("api/devices/{id}/process")
    Call<ProcessWrapper> GetProcess(@Path("id") long deviceId);

    //endregion
}
