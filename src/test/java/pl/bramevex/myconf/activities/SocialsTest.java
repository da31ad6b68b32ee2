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

/** Issue 12 job 3: social meetings (drawer item Socials, SocialsActivity and the social proxy). */
@RunWith(RobolectricTestRunner.class)
public class SocialsTest {

    @Test
    public void socialPageGetsSaltAndDoneMeetingIsHiddenOnTheList() throws Exception {
        SocialsActivity socials = SurveysTest.openFromDrawer(SocialsActivity.class);
        WebView web = socials.webView;
        String list = "http://localhost/SocialProxy/resources/social/101";
        TestSupport.waitFor(() -> list.equals(shadowOf(web).getLastLoadedUrl()));
        WebViewClient client = shadowOf(web).getWebViewClient();

        Matcher link = Pattern.compile("href='([^']+)'").matcher(SurveysTest.http("/SocialProxy/resources/social/101", null));
        assertTrue(link.find());
        String page = "http://localhost" + link.group(1);
        client.shouldOverrideUrlLoading(web, page);
        client.onPageFinished(web, page);
        Matcher salt = Pattern.compile("javascript:setSalt\\('([^']+)'\\);").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl(), salt.matches());
        assertEquals("200", SurveysTest.http(link.group(1) + "/done", "salt=" + salt.group(1)));
        assertTrue(TestSupport.server().received.get("socials").contains("101/21"));
        client.onPageFinished(web, page + "/done");

        client.onPageFinished(web, list);
        assertEquals("javascript:hide('21');", shadowOf(web).getLastLoadedUrl());
    }
}
