/*
 * Tests the social meetings screen, opened through SurveysTest.openFromDrawer. The first test
 * drives the screen's WebViewClient by hand. Once the list page loads, opening a meeting page must
 * inject a setSalt call, and posting done with that salt must be accepted by the server. Loading
 * the list again must then hide the finished meeting. The second test checks that only a failure
 * of the main frame stops the page.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.bramevex.myconf.TestSupport;

/** Social meetings (drawer item Socials, SocialsActivity and the social proxy). */
@RunWith(RobolectricTestRunner.class)
public class SocialsTest {

    @Test
    public void socialPageGetsSaltAndDoneMeetingIsHiddenOnTheList() throws Exception {
        SocialsActivity socials = SurveysTest.openFromDrawer(SocialsActivity.class);
        WebView web = socials.webView;
        String list = "http://localhost/SocialProxy/resources/social/101";
        // The first load is polled because it is not guaranteed to have happened when the screen
        // is returned.
        TestSupport.waitFor(() -> list.equals(shadowOf(web).getLastLoadedUrl()));
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The list page is fetched straight from the server to get a meeting link; the first
        // single-quoted href is used.
        Matcher link = Pattern.compile("href='([^']+)'").matcher(SurveysTest.http("/SocialProxy/resources/social/101", null));
        assertTrue(link.find());
        String page = "http://localhost" + link.group(1);
        // Calling the client callbacks directly plays a tap on the link followed by a finished
        // load of that page.
        client.shouldOverrideUrlLoading(web, page);
        client.onPageFinished(web, page);
        // matches requires the whole last URL to be a single setSalt call; the quoted salt is
        // captured for the done request.
        Matcher salt = Pattern.compile("javascript:setSalt\\('([^']+)'\\);").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl(), salt.matches());
        // The done request carries the salt as its body, and the server answers 200; its socials
        // record then holds 101/21.
        assertEquals("200", SurveysTest.http(link.group(1) + "/done", "salt=" + salt.group(1)));
        assertTrue(TestSupport.server().received.get("socials").contains("101/21"));
        // The done page finishes before the list is reported again, so the hide call checked below
        // comes after it.
        client.onPageFinished(web, page + "/done");

        client.onPageFinished(web, list);
        // Returning to the list must end with a hide call for meeting 21.
        assertEquals("javascript:hide('21');", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedImageDoesNotStopTheSocialPage() throws Exception {
        SocialsActivity socials = SurveysTest.openFromDrawer(SocialsActivity.class);
        int[] stops = {0};
        // A WebView subclass that counts stopLoading calls, which is the only effect the test
        // checks.
        WebView page = new WebView(socials) {
            @Override
            public void stopLoading() {
                stops[0]++;
            }
        };
        WebViewClient client = shadowOf(socials.webView).getWebViewClient();
        android.webkit.WebResourceError lost = new android.webkit.WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        // A failed image load (not the main frame) must leave the page loading, while a failed
        // main-frame load must stop it exactly once.
        client.onReceivedError(page, request("http://localhost/img/missing.png", false), lost);
        assertEquals(0, stops[0]);
        client.onReceivedError(page, request("http://localhost/SocialProxy/resources/social/101", true), lost);
        assertEquals(1, stops[0]);
    }

    /** The request the WebView reports a failed load of. */
    static android.webkit.WebResourceRequest request(String url, boolean page) {
        // Only the URL and the main-frame flag vary. Every other answer is fixed to a plain GET
        // without a redirect, a gesture or headers.
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return page;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }
}
