/*
 * Base activity with helpers for toasts, alert dialogs, hiding the keyboard and a shared
 * full-screen loading dialog. beginAsyncOperation creates the loader on first use and shows it;
 * endAsyncOperation dismisses it. showAlertDialog and onPause close the loader first. The dialog
 * work is passed through runOnUiThread, so it can be requested from background threads.
 */
package io.norverex.periodtracker.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;

public class AZABaseActivity extends AppCompatActivity {

    final private static String TAG = "AZABaseActivity";
    private AlertDialog mAlertDialog;

    private Dialog mLoadingDialog = null;

    /**
     * Posted to the main looper so any thread can call it; the toast uses the application context.
     */
    public void showToast(final String text) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startActivityWithClass(Class<?> aClass) {
        Intent intent = new Intent(AZABaseActivity.this, aClass);
        startActivity(intent);
    }

    /**
     * A null message is ignored. The loader is closed first so the alert is not shown with the
     * spinner. Exceptions while building or showing the dialog are caught and dropped. The OK
     * button's listener only dismisses the dialog.
     */
    protected void showAlertDialog(final String msg) {
        if(msg == null)
            return;
        endAsyncOperation();
        runOnUiThread(() -> {
                try {
                    mAlertDialog = new AlertDialog.Builder(AZABaseActivity.this).create();
                    mAlertDialog.setTitle("");
                    mAlertDialog.setMessage(msg);
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogDismissListener(AZABaseActivity.this));
                    mAlertDialog.show();

                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                }
        });

    }

    /**
     * Uses the window's focused view; when nothing has focus, the keyboard is left alone.
     */
    public void hideKeyboard() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // only when some view has focus:
            if (getWindow().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the loader so it does not stay on screen once the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        endAsyncOperation();
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    /**
     * Must run on the UI thread. Builds a transparent, full-screen dialog from dialog_loading that
     * cannot be cancelled, so the back key does not close it; a title is set only for non-null
     * text.
     */
    private void initLoadingDialog(String text) {

        mLoadingDialog = new Dialog(AZABaseActivity.this);
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mLoadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        if (text != null)
            mLoadingDialog.setTitle(text);
        mLoadingDialog.setCancelable(false);

    }

    /**
     * Creates the loader without a title on first use. Later calls reuse the same dialog and only
     * show it if it is hidden, so repeated calls never stack dialogs.
     */
    public void beginAsyncOperation() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mLoadingDialog != null) {
                        if(!mLoadingDialog.isShowing()) {
                            Log.e(TAG, "Loader begin");
                            mLoadingDialog.show();
                        }
                    } else {
                        initLoadingDialog(null);
                        Log.e(TAG, "Loader begin");
                        mLoadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * rawText only takes effect when the loader does not exist yet; a dialog that already exists
     * keeps its first title. runOnUiThread runs the action at once when called on the UI thread,
     * so only then can this catch see a BadTokenException.
     */
    public void beginAsyncOperation(String rawText) {

        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mLoadingDialog != null) {
                        if (!mLoadingDialog.isShowing()) {
                            Log.e(TAG, "Loader begin");
                            mLoadingDialog.show();
                        }
                    } else {
                        initLoadingDialog(rawText);
                        Log.e(TAG, "Loader begin");
                        mLoadingDialog.show();
                    }

                }

            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no loader exists or it is hidden. The dialog object is kept so later
     * begins reuse it.
     */
    public void endAsyncOperation() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            Log.e(TAG, "Loader close");
                            mLoadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * With a null editText it falls back to the activity's currently focused view, and does
     * nothing if no view has focus.
     */
    public void closeKeyboard(EditText editText) {
        if (editText == null) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

}
