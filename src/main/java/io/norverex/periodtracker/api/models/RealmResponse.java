/*
 * Wraps one File reference in a package-private field.
 */
package io.norverex.periodtracker.api.models;

import java.io.File;

public class RealmResponse {

    File realmFile;
}
