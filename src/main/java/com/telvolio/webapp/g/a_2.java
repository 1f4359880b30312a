package com.telvolio.webapp.g;

import com.telvolio.webapp.modes.LoginPhone;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative to the base URL of the Retrofit instance that builds this.
 */
public interface a_2 {

    // records the login at the login service
    @POST("login/record")
    Call<Object> a(@Body RequestBody body);

    // asks the number service for the phone
    @POST("phone/get")
    Call<LoginPhone> b(@Body RequestBody body);
}
