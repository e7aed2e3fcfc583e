/*
 * Declares the server's account and record endpoints as Retrofit calls. Each one POSTs a
 * Gson-serialized body to a path relative to the base URL set in RetrofitManager and expects the
 * same type back as the reply.
 */
package com.pelvelia.syncplus;

import com.pelvelia.syncplus.uploadClasses.CheckCableTestResult;
import com.pelvelia.syncplus.uploadClasses.InVehicleTestResult;
import com.pelvelia.syncplus.uploadClasses.Signin;
import com.pelvelia.syncplus.uploadClasses.TestResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitInt {

    @POST("account/signIn")
    @Headers("Content-Type: application/json")
    Call<Signin> postSignIn(@Body Signin signin);

    /**
     * The token goes into the authorization header exactly as passed, so any scheme prefix must
     * already be part of the string.
     */
    @POST("account/update")
    Call<Signin> postChangePw(@Header("authorization") String token, @Body Signin signin);

    @POST("account/resentVerificationEmail")
    Call<Signin> postResendEmail(@Body Signin signin);

    @POST("record/create")
    @Headers("Content-Type: application/json")
    Call<InVehicleTestResult> postINTRecord(@Header("authorization") String token, @Body InVehicleTestResult inVehicleTestResult);

    @Headers("Content-Type: application/json")
    @POST("record/checkCable/create")
    Call<CheckCableTestResult> postCheckCableRecord(@Header("authorization") String token, @Body CheckCableTestResult checkCableTestResult);

    @POST("record/email")
    Call<TestResult> postEmail(@Header("authorization") String token, @Body TestResult testResult);
}
