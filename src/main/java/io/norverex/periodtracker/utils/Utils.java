/*
 * Static helpers for the UI layer: converting dp to pixels, working out weekday positions, reading
 * saved preference strings, loading images with Picasso, trimming a date string, checking
 * connectivity and building alert dialogs. The helpers are independent and share no state.
 */
package io.norverex.periodtracker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class Utils {

    public static float getPixfromDP(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by the display density. For example, at density 2.0, 16dp becomes 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Calendar numbers Sunday as 1 through Saturday as 7. Subtracting 2 makes Monday 0, so
     * Wednesday (4) becomes 2. Sunday becomes -1 and is moved to the end as 6.
     */
    public static int dayOfWeekStartFromMonday(Calendar cal) {
        int days = cal.get(Calendar.DAY_OF_WEEK);
        days = days - 2;
        if (days == -1) return 6;
        else return days;
    }

    public static String getSavedString(Context context, String name) {
        // Returns null when no value is stored under the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
    }

    public static void loadImage(ImageView imageview, String picUrl){
        // Cancelling any pending load on this view first stops an earlier, slower request from
        // replacing the new image.
        Picasso.with(imageview.getContext()).cancelRequest(imageview);
        Picasso.with(imageview.getContext()).load(picUrl).into(imageview);
    }

    public static String extractData(String lastPeriod) {
        // Keeps characters 4 to 9 and the last four characters, joined by a space. For text shaped
        // like Date.toString output, that is the month and day followed by the year. Input shorter
        // than 10 characters throws StringIndexOutOfBoundsException.
        String formatted = lastPeriod.substring(4, 10) + " " + lastPeriod.substring(lastPeriod.length() - 4, lastPeriod.length());
        Log.e("sub", formatted);
        return formatted;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static AlertDialog showDialog(Context context, String title, String message, String positiveBtnText, String negativeBtnText,
                                         DialogInterface.OnClickListener positiveClickListener,
                                         DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positiveBtnText, positiveClickListener);
        // The negative button is added only when its text is non-null. A single-button dialog is
        // made by passing null text.
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, negativeClickListener);
        }

        // The dialog is already shown when it is returned, so the caller needs it only to dismiss
        // it or change it.
        AlertDialog alert = builder.create();
        alert.show();

        return alert;
    }
}
