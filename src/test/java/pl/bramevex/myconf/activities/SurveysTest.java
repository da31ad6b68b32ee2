/*
 * Exercises the surveys web screen against the HTTP server the tests run on localhost. The http
 * helper makes a raw GET, or a form POST, and openFromDrawer opens the agenda, refreshes it and
 * taps a drawer row. The main test follows a survey link from the list page and checks that the
 * web view client injects a salt through a javascript URL. It then posts the form with a bad salt
 * and with the injected one, and confirms that the finished survey is hidden on the list. The
 * second test removes the network and expects the bundled no-connection page.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.TestSupport;
import pl.bramevex.myconf.model.Conference;

/** The surveys screen (drawer item Surveys, SurveysActivity and its web view client). */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    /** What the stand-in answers at path, and the status of a POST of form when form is given. */
    public static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
        // A non-null form turns the request into a POST: setDoOutput makes HttpURLConnection send
        // the body, and only the status code comes back as text, such as "403" or "200".
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return String.valueOf(c.getResponseCode());
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Opens the agenda of a downloaded icu2019, checks for updates (the background refresh) and taps the drawer row of screen. */
    static <T extends android.app.Activity> T openFromDrawer(Class<T> screen) {
        Conference icu = TestSupport.downloadCongress(101);
        AgendaSherlockFragmentActivity agenda = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class,
                TestSupport.agendaIntent(icu)).setup().get();
        shadowOf(agenda).clickMenuItem(R.id.menuCheckUpdate);
        // clickDrawer is retried inside waitFor until it returns true, so the row is tapped as
        // soon as the drawer can open the screen.
        TestSupport.waitFor(() -> TestSupport.clickDrawer(agenda, screen));
        return TestSupport.startNext(agenda);
    }

    @Test
    public void surveyPageGetsSaltAndDoneSurveyIsHiddenOnTheList() throws Exception {
        SurveysActivity surveys = openFromDrawer(SurveysActivity.class);
        WebView web = surveys.webView;
        String list = "http://localhost/SurveyProxy/resources/survey/101";
        // The web view client is read only after the list URL for congress 101 has been loaded.
        TestSupport.waitFor(() -> list.equals(shadowOf(web).getLastLoadedUrl()));
        WebViewClient client = shadowOf(web).getWebViewClient();

        // the list page links the active surveys; the user opens the first one
        Matcher link = Pattern.compile("href='([^']+)'").matcher(http("/SurveyProxy/resources/survey/101", null));
        assertTrue(link.find());
        String page = "http://localhost" + link.group(1);
        // The client is driven by hand as a web view would drive it. Once the page finishes, it
        // loads a javascript:setSalt('...') URL, and matches() requires the whole URL to be that
        // call, with the salt captured between the quotes.
        client.shouldOverrideUrlLoading(web, page);
        client.onPageFinished(web, page);
        Matcher salt = Pattern.compile("javascript:setSalt\\('([^']+)'\\);").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl(), salt.matches());

        // the page posts its form with the salt; the stand-in accepts it only with the right signature
        assertEquals("403", http(link.group(1) + "/done", "salt=1:00"));
        assertEquals("200", http(link.group(1) + "/done", "salt=" + salt.group(1)));
        assertTrue(TestSupport.server().received.get("surveys").contains("101/11"));
        client.onPageFinished(web, page + "/done");

        // Finishing the done page and then the list page makes the client hide survey 11, the one
        // just completed.
        client.onPageFinished(web, list);
        assertEquals("javascript:hide('11');", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheNoConnectionPage() {
        Conference icu = TestSupport.downloadCongress(101);
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection, so the screen loads the asset
        // error page instead of the list URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The agenda intent is reused with its class switched to SurveysActivity, so the screen
        // opens directly without going through the drawer.
        SurveysActivity surveys = Robolectric.buildActivity(SurveysActivity.class, TestSupport.agendaIntent(icu)
                .setClass(app, SurveysActivity.class)).setup().get();
        TestSupport.waitFor(() -> shadowOf(surveys.webView).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/html/error_no_connection.html", shadowOf(surveys.webView).getLastLoadedUrl());
    }
}
