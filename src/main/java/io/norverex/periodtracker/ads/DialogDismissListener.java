/*
 * Button listener that dismisses the dialog whose button was pressed; AZABaseActivity uses it for
 * its alert's OK button.
 */
package io.norverex.periodtracker.ads;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final AZABaseActivity activity;

    DialogDismissListener(AZABaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
