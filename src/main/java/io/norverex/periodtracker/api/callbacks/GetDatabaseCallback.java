/*
 * Receives either the raw body of a database download or an error message.
 */
package io.norverex.periodtracker.api.callbacks;

import okhttp3.ResponseBody;

public interface GetDatabaseCallback {

    public void onGetDatabaseResponse(ResponseBody response);

    public void onGetDatabaseFailure(String errorMessage);
}
