/*
 * Covers the app's own ad code. AZAInterstitialActivity shows an AzaAdModel according to its type,
 * and the AZAAdsCacheManager singleton hands out interstitials across campaigns in turn.
 * AZAAdsApiManager.onError falls back to campaigns saved as JSON under "ads" in the default
 * preferences. Finally, MainActivity.showAlertDialog shows a message dialog. Ads are built by
 * setting their fields directly, and the cache keeps its position between calls, which the
 * rotation test relies on.
 */
package io.norverex.periodtracker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import io.norverex.periodtracker.AppTestBase;
import io.norverex.periodtracker.R;
import io.norverex.periodtracker.activity.HelpActivity;
import io.norverex.periodtracker.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The own interstitial screen, the campaign rotation, and the alert helper. */
public class AdsTest extends AppTestBase {

    /**
     * Every ad gets the same image URL and colour; only id, type and content differ between tests.
     */
    private static AzaAdModel ad(String id, String type, String content) {
        AzaAdModel ad = new AzaAdModel();
        ad.id = id;
        ad.type = type;
        ad.content = content;
        ad.imgUrl = "http://127.0.0.1/ad.png";
        ad.backgroundColor = "#FF336699";
        return ad;
    }

    private static AZAInterstitialActivity show(AzaAdModel ad) throws Exception {
        // HelpActivity serves only as a host to start from, and follow returns the interstitial it
        // started.
        HelpActivity host = start(HelpActivity.class);
        AZAInterstitialActivity.startInterstitialActivity(host, ad);
        return (AZAInterstitialActivity) follow(host);
    }

    @Test
    public void interstitialScreenShowsEachTypeOfAdAndCloses() throws Exception {
        AZAInterstitialActivity html = show(ad("1", "html", "<p>sale</p>"));
        assertEquals(View.VISIBLE, html.findViewById(R.id.azaWebView).getVisibility());
        assertEquals(View.GONE, html.findViewById(R.id.imageContent).getVisibility());
        // An "html" ad hands its content to the web view as data and hides the image view.
        assertEquals("<p>sale</p>", shadowOf((WebView) html.findViewById(R.id.azaWebView)).getLastLoadData().data);
        html.findViewById(R.id.close).performClick();
        assertTrue(html.isFinishing());

        AZAInterstitialActivity url = show(ad("2", "url", "http://127.0.0.1/offer"));
        // A "url" ad loads its content as an address in the web view.
        assertEquals("http://127.0.0.1/offer", shadowOf((WebView) url.findViewById(R.id.azaWebView)).getLastLoadedUrl());

        AZAInterstitialActivity plain = show(ad("3", "plain", null));
        assertEquals(View.GONE, plain.findViewById(R.id.azaWebView).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.imageContent).getVisibility());
        // Any other type, such as "plain", hides the web view, shows the image, and parses the
        // ad's colour string into the container's background.
        assertEquals(0xFF336699, ((ColorDrawable) plain.findViewById(R.id.container).getBackground()).getColor());

        // An intent that carries no ad makes the screen finish at once.
        AZAInterstitialActivity empty = Robolectric.buildActivity(AZAInterstitialActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void cacheRotatesThroughAdsAndCampaigns() {
        AZAAdsCacheManager cache = AZAAdsCacheManager.getInstance();
        // The cache starts empty, so no interstitial is returned before setAds.
        assertNull(cache.getInterstitial());
        Campaign first = new Campaign();
        first.ads = new HashMap<>();
        first.ads.put("interstitial", Arrays.asList(ad("a1", "html", "x"), ad("a2", "url", "y")));
        Campaign second = new Campaign();
        second.ads = new HashMap<>();
        second.ads.put("interstitial", new ArrayList<>(Arrays.asList(ad("b1", "plain", null))));
        cache.setAds(Arrays.asList(first, second));

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(cache.getInterstitial().id);
        }
        // The first campaign's two ads come before the second campaign's single one, and the
        // fourth call wraps back to a1.
        assertEquals(Arrays.asList("a1", "a2", "b1", "a1"), shown);

        Campaign banners = new Campaign();
        banners.ads = new HashMap<>();
        banners.ads.put("banner", Arrays.asList(ad("c1", "html", "z")));
        cache.setAds(Arrays.asList(banners));
        // Only lists under the "interstitial" key count, so a set that holds nothing but banners
        // yields null.
        assertNull(cache.getInterstitial());

        // A campaign without interstitials, or an index beyond a shorter list, passes the turn on.
        cache.setAds(Arrays.asList(banners, second));
        assertEquals("b1", cache.getInterstitial().id);
        cache.setAds(Arrays.asList(first, second));
        assertEquals("a1", cache.getInterstitial().id);
        assertEquals("a2", cache.getInterstitial().id);
        cache.setAds(Arrays.asList(first));
        assertEquals("a1", cache.getInterstitial().id);
    }

    @Test
    public void apiErrorFallsBackToSavedAds() {
        List<List<Campaign>> answers = new ArrayList<>();
        // The anonymous listener can only capture effectively final locals, so the error count
        // lives in a one-element array that it can change.
        int[] errors = new int[1];
        AZAAdsApiManager.GetAdsWithParamsListener listener = new AZAAdsApiManager.GetAdsWithParamsListener() {
            @Override
            public void onAds(List<Campaign> ads) {
                answers.add(ads);
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        };
        AZAAdsApiManager.getInstance().onError(RuntimeEnvironment.getApplication(), listener);
        // With nothing saved under "ads", onError just reports the error to the listener.
        assertEquals(1, errors[0]);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ads", "{\"data\":{\"campaigns\":[{\"id\":7,\"ads\":{\"interstitial\":[{\"id\":\"s1\",\"type\":\"html\"}]}}]}}")
                .commit();
        AZAAdsApiManager.getInstance().onError(RuntimeEnvironment.getApplication(), listener);
        // With valid saved JSON, onError answers through onAds with the parsed campaigns instead
        // of reporting an error.
        assertEquals("s1", answers.get(0).get(0).ads.get("interstitial").get(0).id);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ads", "not json").commit();
        AZAAdsApiManager.getInstance().onError(RuntimeEnvironment.getApplication(), listener);
        // Text that cannot be parsed as JSON falls back to onError, which raises the count to 2.
        assertEquals(2, errors[0]);
    }

    @Test
    public void alertShowsMessageUntilOk() {
        onboarded(2);
        MainActivity main = start(MainActivity.class);
        main.showAlertDialog("Backup ready");
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Backup ready", shadowOf(alert).getMessage().toString());
        // The neutral button is the dialog's OK and closes it.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(alert.isShowing());
    }
}
