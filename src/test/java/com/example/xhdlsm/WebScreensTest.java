/*
 * Tests the web screens built on the X5 WebView. Each screen puts a system WebView as the first
 * child of its container, so web reads that child's Robolectric shadow and bridge fetches the
 * SysClientJs object registered on it. Before each test a token is set in OverallSituationData and
 * a fault page URL on the test server is built. The tests then check the loaded URL, the token
 * cookie, back-key handling, and what bridge calls do to the screen.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.OverallSituationData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The X5 web screens, their cookies and the SysClientJs bridge. */
public class WebScreensTest extends AppTestBase {
    /**
     * Fault page URL, set in login before each test.
     */
    private String page;

    /** The system WebView that the X5 WebView falls back to without an X5 core. */
    private static ShadowWebView web(android.app.Activity activity, int id) {
        return shadowOf((android.webkit.WebView) ((ViewGroup) activity.findViewById(id)).getChildAt(0));
    }

    /**
     * The cast fails if the registered object is not a NativePlugin.
     */
    private static NativePlugin bridge(android.app.Activity activity, int id) {
        return (NativePlugin) web(activity, id).getJavascriptInterface("SysClientJs");
    }

    @Before
    public void login() {
        // The token the web screens must place in the cookie, later checked as token=token-1.
        OverallSituationData.Authorization = "token-1";
        page = server.getUrl() + "/html/fault.html";
    }

    @Test
    public void webViewLoadsThePageWithTheLoginCookie() {
        WebViewActivity activity = launch(WebViewActivity.class, new Intent().putExtra("htmlUrl", page));
        assertEquals(page, web(activity, R.id.wv_fault).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(server.getUrl()).contains("token=token-1"));

        // Calling the bridge as the page's script would opens the menu screen, passing the boolean
        // on as isBlack.
        bridge(activity, R.id.wv_fault).openWebMenu("/html/menu.html", true);
        Intent menu = nextScreen(activity);
        assertEquals(WebMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("isBlack", false));

        // Without page history, back finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuCloseButtonFollowsThePage() {
        WebMenuActivity activity = launch(WebMenuActivity.class, new Intent().putExtra("htmlUrl", page));
        assertEquals(page, web(activity, R.id.wv_fault).getLastLoadedUrl());
        ImageView close = activity.findViewById(R.id.menu_close_iv);
        assertEquals(R.drawable.close_icon, shadowOf(close.getDrawable()).getCreatedFromResId());

        // back steps through the page's history before it closes the screen
        web(activity, R.id.wv_fault).pushEntryToHistory(page);
        web(activity, R.id.wv_fault).pushEntryToHistory(server.getUrl() + "/html/line.html");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(activity, R.id.wv_fault).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Passing true swaps the close icon for its black version.
        bridge(activity, R.id.wv_fault).changeCloseColor(true);
        assertEquals(R.drawable.close_icon_black, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faultDetailShowsSvgAndReplay() {
        WebCookieActivity activity = launch(WebCookieActivity.class, new Intent().putExtra("htmlUrl", page));
        assertEquals("故障详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        NativePlugin plugin = bridge(activity, R.id.wb_fault);

        // The relative path from the page is resolved against the server base before it loads in
        // the SVG WebView.
        plugin.setSvgPath("/svg/fault.svg");
        assertEquals(server.getUrl() + "/svg/fault.svg", web(activity, R.id.wb_fault_svg).getLastLoadedUrl());

        View replay = activity.findViewById(R.id.svgenlarge_button);
        // A replay path reveals the enlarge button, which opens the big view with the resolved
        // URL.
        plugin.setReplaySvgPath("/svg/replay.html");
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        Intent big = nextScreen(activity);
        assertEquals(BigWebViewActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(server.getUrl() + "/svg/replay.html", big.getStringExtra("htmlUrl"));

        // Launched with that Intent, the big view shows its own title and loads the same URL.
        BigWebViewActivity bigView = launch(BigWebViewActivity.class, big);
        assertEquals("故障回放", ((TextView) bigView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.getUrl() + "/svg/replay.html", web(bigView, R.id.wv_fault).getLastLoadedUrl());
    }
}
