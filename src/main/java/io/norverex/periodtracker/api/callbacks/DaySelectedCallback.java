/*
 * Callback that receives the DayRealm of a selected day.
 */
package io.norverex.periodtracker.api.callbacks;

import io.norverex.periodtracker.realm_models.DayRealm;

public interface DaySelectedCallback {

    void daySelected(DayRealm dayRealm);
}
