package com.lanrario.datawarehouse.common;

import com.lanrario.datawarehouse.data.request.TrackDwhEventRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Uploads a batch of events tracked for the user the authorization belongs to.
     */
    @POST("events")
    Call<ResponseBody> trackEvents(@Header("Authorization") String authorization, @Body TrackDwhEventRequest request);
}
