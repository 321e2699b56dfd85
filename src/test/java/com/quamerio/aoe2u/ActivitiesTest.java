/*
 * Robolectric tests that drive MainActivity and WebActivity through their real lifecycles and then
 * check views, started intents and toasts. launch() always goes through MainActivity and hands the
 * intent it started to a new WebActivity, so every test sees the launch a user would. The helpers
 * call the WebView client's callbacks by hand through the WebView's shadow. finishPage sets fake
 * Wi-Fi and mobile network info before it reports a finished page, so the offline checks depend on
 * that order. routedOut tells a link kept in the WebView from one sent out by whether an intent
 * was started.
 */
package com.quamerio.aoe2u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.widget.Button;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Test
    public void launchShowsSplashLayoutOpensWebActivityAndFinishes() {
        // setup() runs create, start and resume, so the splash layout is in place and WebActivity
        // has already been started when get() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void portalLoadsWithJavaScriptStorageAndThirdPartyCookies() {
        Set<WebView> thirdParty = new HashSet<>();
        // Replaces the static manager the cookie shadow returns with a subclass that records each
        // WebView granted third-party cookies. It is set before launch() so that calls made while
        // the activity is set up are caught.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setAcceptThirdPartyCookies(WebView view, boolean accept) {
                if (accept) thirdParty.add(view);
            }
        });
        WebView web = webView(launch());
        // The shadow keeps the URL last passed to loadUrl, so this is the page opened at startup.
        assertEquals("https://portal.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(thirdParty.contains(web));
    }

    @Test
    public void ownSiteLinksStayInTheWebViewAndOthersGoOut() {
        WebActivity activity = launch();
        // A link to the portal starts no intent, so routedOut returns false, and the shadow shows
        // it was loaded in the WebView.
        assertFalse(routedOut(activity, "https://portal.example/news"));
        assertEquals("https://portal.example/news", shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(routedOut(activity, "https://other.example/"));
        // With activity checking on, startActivity finds no handler for the outside link. The
        // client still claims the URL, but no intent is recorded, so routedOut returns false.
        shadowOf(activity.getApplication()).checkActivities(true); // no app installed for the link
        assertFalse(routedOut(activity, "https://other.example/"));
    }

    @Test
    public void ownSiteRuleComparesSchemeAndHostIgnoringCase() {
        WebActivity activity = launch();
        // The upper-case scheme and host still count as the portal. The next two lines show that
        // plain http and a mailto address go out, so the scheme must match as well as the host.
        assertFalse(routedOut(activity, "HTTPS://Portal.EXAMPLE/a"));
        assertTrue(routedOut(activity, "http://portal.example/"));
        assertTrue(routedOut(activity, "mailto:info@portal.example"));
    }

    @Test
    public void pageFinishedHidesSplashAndShowsOfflineScreen() {
        WebActivity activity = launch();
        finishPage(activity, false, false);
        assertEquals(View.GONE, activity.findViewById(R.id.splashImage).getVisibility());
        assertOffline(activity, true);
        assertReloadButton(activity, "Cargar nuevamente", activity.getColor(R.color.ds_red), true);
    }

    @Test
    public void connectionCheckBranches() {
        WebActivity activity = launch();
        finishPage(activity, false, false);
        finishPage(activity, null, false); // no Wi-Fi info: left as it is
        assertOffline(activity, true);
        // Wi-Fi up is enough to bring the web view back, even with mobile data down.
        finishPage(activity, true, false);
        assertOffline(activity, false);
        finishPage(activity, false, null); // no mobile radio: offline
        assertOffline(activity, true);
    }

    @Test
    public void reloadGreysTheButtonUntilAnotherOfflineLoad() {
        WebActivity activity = launch();
        finishPage(activity, false, false);
        // The click starts one WebView reload and greys the button so it can't be clicked again.
        // Only the next page finish with no network restores the red, clickable state.
        activity.findViewById(R.id.reloadWvButton).performClick();
        assertReloadButton(activity, "Cargando...", Color.GRAY, false);
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        finishPage(activity, false, false);
        assertReloadButton(activity, "Cargar nuevamente", activity.getColor(R.color.ds_red), true);
    }

    @Test
    public void secondBackPressLeaves() {
        WebActivity activity = launch();
        // The first press only shows the toast and leaves the activity open.
        activity.onBackPressed();
        assertEquals("Pulsa nuevamente para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static WebActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing the intent MainActivity started gives WebActivity the same extras it gets on a
        // real launch.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(WebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static boolean routedOut(WebActivity activity, String url) {
        // The client must claim every URL. getNextStartedActivity also takes the intent off the
        // queue, so each call sees only the intent its own URL started.
        assertTrue(shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url));
        Intent out = shadowOf(activity).getNextStartedActivity();
        if (out == null) return false;
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(url, out.getDataString());
        return true;
    }

    /** Wi-Fi and mobile data: true up, false down, null no info. */
    private static void finishPage(WebActivity activity, Boolean wifi, Boolean mobile) {
        // Both network types are replaced on every call, so earlier states never carry over into
        // the next onPageFinished.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), "https://portal.example");
    }

    private static NetworkInfo network(int type, Boolean connected) {
        // null leaves that network type without info. Otherwise the info is available, has subtype
        // 0 and no detailed state, and is connected as given.
        return connected == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
    }

    private static void assertOffline(WebActivity activity, boolean offline) {
        // The offline layout and the web view container are expected to be in opposite states.
        assertEquals(offline ? View.VISIBLE : View.GONE, activity.findViewById(R.id.noInternetLayout).getVisibility());
        assertEquals(offline ? View.GONE : View.VISIBLE, activity.findViewById(R.id.webViewContainer).getVisibility());
    }

    private static void assertReloadButton(WebActivity activity, String text, int color, boolean clickable) {
        Button reload = activity.findViewById(R.id.reloadWvButton);
        assertEquals(text, reload.getText().toString());
        // The cast expects the reload button's background to be a plain colour drawable.
        assertEquals(color, ((ColorDrawable) reload.getBackground()).getColor());
        assertEquals(clickable, reload.isClickable());
    }
}
