/*
 * Opens the privacy policy screen and checks its title and the policy page its WebView loaded. The
 * left icon finishes the screen.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

/** The privacy policy screen. */
public class PrivacyPolicyDialogActivityTest extends AppTestBase {

    @Test
    public void showsThePolicyAndGoesBack() {
        PrivacyPolicyDialogActivity privacy = launch(PrivacyPolicyDialogActivity.class, new Intent());
        assertEquals("配网e+", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = privacy.findViewById(R.id.webview1);
        // Only the path suffix is compared, so the base the URL is built on does not matter.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/html/privacy-policy.html"));

        privacy.findViewById(R.id.iv_left).performClick();
        assertTrue(privacy.isFinishing());
    }
}
