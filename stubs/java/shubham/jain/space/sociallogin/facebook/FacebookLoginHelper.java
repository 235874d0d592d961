package shubham.jain.space.sociallogin.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Plain stand-in for the Facebook sign-in helper; no Facebook service is reached. performSignIn
 * asks, with startActivityForResult, for a sign-in result on ACTION_SIGN_IN; whoever plays the
 * sign-in service answers with the person's name and id in EXTRA_NAME and EXTRA_ID.
 */
public class FacebookLoginHelper {

    public static final String ACTION_SIGN_IN = "shubham.jain.space.sociallogin.facebook.SIGN_IN";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";
    public static final int REQUEST_CODE = 64206;

    private final FacebookLoginListener listener;

    public FacebookLoginHelper(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public void performSignIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onFbSignInFail("Facebook sign-in was canceled");
        } else if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            listener.onFbSignInFail("Facebook sign-in returned no account");
        } else {
            listener.onFbSignInSuccess(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ID));
        }
    }
}
