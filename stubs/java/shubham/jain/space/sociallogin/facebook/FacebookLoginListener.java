package shubham.jain.space.sociallogin.facebook;

/** Stand-in for the Facebook sign-in helper's listener. */
public interface FacebookLoginListener {

    void onFbSignInSuccess(String personName, String personId);

    void onFbSignInFail(String errorMessage);

    void onFBSignOut();
}
