/*
 * Displays one own ad full screen. startInterstitialActivity turns the AzaAdModel into JSON with
 * Gson and passes it as an intent extra, and onCreate reads it back. The activity finishes at once
 * when the intent or the extra is missing. setView then chooses by the ad's type: HTML markup or a
 * URL is shown in the WebView, and the plain type shows an image on a solid background. The close
 * button finishes the activity.
 */
package io.norverex.periodtracker.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.Gson;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.utils.Utils;

public class AZAInterstitialActivity extends AZABaseActivity {

    /**
     * Intent extra key under which the ad travels as JSON.
     */
    public static final String AD_DATA = "AD_DATA";

    private AzaAdModel mCurrentAd;

    private WebView mWebView;

    public static void startInterstitialActivity(Activity activity, AzaAdModel adModel) {
        Intent intent = new Intent(activity, AZAInterstitialActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(adModel);
        intent.putExtra(AD_DATA, json);
        activity.startActivity(intent);
        // Called right after startActivity so that the slide animations apply to this transition.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_azainterstitial);

        mWebView = findViewById(R.id.azaWebView);

        if (getIntent() != null) {
            String json = getIntent().getStringExtra(AD_DATA);
            if (json == null) {
                // Returning here keeps mCurrentAd non-null for setView and the rest of onCreate.
                finish();
                return;
            }
            Gson gson = new Gson();
            mCurrentAd = gson.fromJson(json, AzaAdModel.class);

            setView();
            mWebView.setWebChromeClient(new WebChromeClient());
            // An initial scale of 1 percent starts the page at the smallest zoom the WebView
            // allows.
            mWebView.setInitialScale(1);
            // Lets media in the ad play without a tap.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

            AZAInterstitialActivity.this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AZAInterstitialActivity.this.finish();
                }
            });

        } else {
            finish();
        }
    }

    private void setView() {

        // The WebView is shown by default, and only the plain type swaps it for the image view
        // below.
        ImageView imageContent = findViewById(R.id.imageContent);
        imageContent.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        // type must be non-null, because equals is called on it. A type other than these three
        // leaves an empty WebView visible.
        if (mCurrentAd.type.equals("html")) {
            mWebView.loadData(mCurrentAd.content, "text/html; charset=UTF-8", null);
        } else if (mCurrentAd.type.equals("url")) {
            mWebView.loadUrl(mCurrentAd.content);
        } else if (mCurrentAd.type.equals("plain")) {
            mWebView.setVisibility(View.GONE);
            imageContent.setVisibility(View.VISIBLE);
            Utils.loadImage(imageContent, mCurrentAd.imgUrl);
            // backgroundColor must be a string that Color.parseColor accepts, such as #RRGGBB, or
            // it throws IllegalArgumentException. The same color fills both the image and its
            // container.
            imageContent.setBackgroundColor(Color.parseColor(mCurrentAd.backgroundColor));
            findViewById(R.id.container).setBackgroundColor(Color.parseColor(mCurrentAd.backgroundColor));
        }
    }

    private class VideoChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (view instanceof FrameLayout) {
                final FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) {
                    final VideoView video = (VideoView) frame.getFocusedChild();
                    frame.removeView(video);
                    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                        }
                    });
                    video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            return false;
                        }
                    });
                    video.start();
                }
            }
        }
    }
}
