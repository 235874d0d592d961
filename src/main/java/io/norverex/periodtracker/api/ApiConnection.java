/*
 * Wraps a Retrofit client for two calls: fetching the stored database as a raw response body, and
 * uploading a local file as a multipart part. One lazily built instance holds the Retrofit
 * interface, and its base URL is read only when that instance is created. Each call reads the user
 * id from UserMenager at the moment of the call, so the id must be set first. Each call then
 * reports either success or a failure string to its callback.
 */
package io.norverex.periodtracker.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.norverex.periodtracker.api.callbacks.GetDatabaseCallback;
import io.norverex.periodtracker.api.callbacks.UploadDatabaseCallback;
import io.norverex.periodtracker.utils.Constants;
import io.norverex.periodtracker.utils.UserMenager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Backup of the database on the server at Constants.API_BASE_URL, kept under the current user's
 * id. Callbacks arrive on the main thread.
 */
public class ApiConnection {

    /**
     * Built on first use and then reused; the test base clears it so that a changed
     * Constants.API_BASE_URL takes effect.
     */
    private static ApiConnection mInstance;
    private RetrofitInterface retrofitInterface;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static ApiConnection getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApiConnection();
        }
        return mInstance;
    }

    private ApiConnection() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Results are posted to the main looper rather than run on an OkHttp thread, so callbacks
        // may touch views. Retrofit rejects a base URL that does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.API_BASE_URL).callbackExecutor(mainThread::post).build();
        retrofitInterface = retrofit.create(RetrofitInterface.class);
    }

    public void getDatabase(GetDatabaseCallback callback) {
        retrofitInterface.getDatabase(UserMenager.getInstance().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful status with a null body still counts as a failure, reported as code
                // and reason, e.g. "404 Not Found".
                if (response.isSuccessful() && response.body() != null) {
                    callback.onGetDatabaseResponse(response.body());
                } else {
                    callback.onGetDatabaseFailure(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection and I/O errors arrive here; the message passed on can be null.
                callback.onGetDatabaseFailure(t.getMessage());
            }
        });
    }

    public void uploadDatabase(File file, UploadDatabaseCallback callback) {
        // The whole file is sent as one form part named "file", under the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        retrofitInterface.uploadDatabase(part, UserMenager.getInstance().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx status counts as uploaded; the response body is not read.
                if (response.isSuccessful()) {
                    callback.onUploadDatabaseResponse();
                } else {
                    callback.onUploadDatabaseFailure(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onUploadDatabaseFailure(t.getMessage());
            }
        });
    }
}
