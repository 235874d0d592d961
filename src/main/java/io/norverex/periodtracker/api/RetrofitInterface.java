/*
 * Retrofit declarations for two calls that take a user id in the path. The GET returns the
 * database as a raw response body, and the multipart POST sends one file part.
 */
package io.norverex.periodtracker.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface RetrofitInterface {

    @GET("api/period_calendar/getDatabase/{userId}")
    Call<ResponseBody> getDatabase(@Path("userId") String userId);

    @Multipart
    @POST("api/period_calendar/uploadDatabase/{userId}")
    Call<ResponseBody> uploadDatabase(@Part MultipartBody.Part file, @Path("userId") String userId);

}
