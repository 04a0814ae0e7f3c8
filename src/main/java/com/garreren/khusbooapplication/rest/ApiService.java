/*
 * Retrofit interface declaring the single POST endpoint that sends a ComplaintsRequest as the
 * request body and returns ComplaintsResponse.
 */
package com.garreren.khusbooapplication.rest;

import com.garreren.khusbooapplication.rest.model.ComplaintsRequest;
import com.garreren.khusbooapplication.rest.model.ComplaintsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("api/SendMail/send_mail")
    Call<ComplaintsResponse> COMPLAINTS_CALL(@Body ComplaintsRequest body);

}
