/*
 * Callback with a single no-argument notification for a note click.
 */
package io.norverex.periodtracker.api.callbacks;

public interface NoteCallback {

    void onNoteClick();
}
