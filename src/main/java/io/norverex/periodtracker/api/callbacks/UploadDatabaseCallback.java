/*
 * Reports that a database upload finished, or that it failed with an error message.
 */
package io.norverex.periodtracker.api.callbacks;

public interface UploadDatabaseCallback {

    void onUploadDatabaseResponse();

    void onUploadDatabaseFailure(String errorMessage);
}
