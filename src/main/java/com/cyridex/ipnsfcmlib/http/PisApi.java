/*
 * Declares the single Retrofit call: a JSON POST of a GeneralRequest to pis/interface/, relative
 * to the Retrofit base URL, answered by a GeneralResponse.
 */
package com.cyridex.ipnsfcmlib.http;

import com.cyridex.ipnsfcmlib.model.http.GeneralRequest;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PisApi {

    /**
     * Nothing is sent until the caller executes or enqueues the returned Call.
     */
    @POST("pis/interface/")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Call<GeneralResponse> postInterface(@Body GeneralRequest message);
}
