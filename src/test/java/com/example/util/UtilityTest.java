/*
 * Exercises SharedHelper's typed save and read methods and PublicFunction's helpers under
 * Robolectric. The PublicFunction helpers covered are number formatting, the date string, dp
 * conversion, status bar height, network check and the custom toast.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.example.xhdlsm.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SharedHelper and PublicFunction as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void sharedHelperKeepsEachType() throws Exception {
        // The singleton is cleared by reflection so getInstance does not reuse an instance left by
        // an earlier test.
        java.lang.reflect.Field field = SharedHelper.class.getDeclaredField("sharedHelper");
        field.setAccessible(true);
        field.set(null, null);
        SharedHelper sh = SharedHelper.getInstance();
        sh.savePS("token", "abc");
        sh.savePS("count", 3);
        sh.savePS("time", 5L);
        sh.savePS("ISLOGIN", true);
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        sh.saveSPData(map);

        assertEquals("abc", sh.readPS("token"));
        // Missing keys read back as defaults: an empty string for strings, and the passed default
        // for the long and boolean readers.
        assertEquals("", sh.readPS("missing"));
        assertEquals(3, sh.readIntPS("count"));
        assertEquals(5L, sh.readLongPS("time"));
        assertEquals(7L, sh.readLongPS("missing", 7L));
        assertTrue(sh.readBooleanPS("ISLOGIN"));
        assertTrue(sh.readBooleanPS("missing", true));
        // readPSMap returns an entry for every requested key, with an empty string for keys never
        // saved.
        assertEquals("1", sh.readPSMap(Arrays.asList("a", "missing")).get("a"));
        assertEquals("", sh.readPSMap(Arrays.asList("a", "missing")).get("missing"));
    }

    @Test
    public void publicFunctionFormatsAndMeasures() {
        // getMyValue gives two decimals and getMyValue3 gives three. String input is parsed first,
        // so "007.5" and ".5" work, and non-numeric text gives an empty string.
        assertEquals("0.50", PublicFunction.getMyValue(0.5));
        assertEquals("2.000", PublicFunction.getMyValue3(2));
        assertEquals("7.50", PublicFunction.getMyValue("007.5"));
        assertEquals("0.50", PublicFunction.getMyValue(".5"));
        assertEquals("", PublicFunction.getMyValue("abc"));
        assertTrue(PublicFunction.getDate().matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}时\\d{2}分\\d{2}秒"));

        Application app = RuntimeEnvironment.getApplication();
        float density = app.getResources().getDisplayMetrics().density;
        // dip2px rounds to the nearest pixel. For example, 50 dp at density 1.33 is 66.5, plus 0.5
        // is 67.0, which truncates to 67.
        assertEquals((int) (50 * density + 0.5f), PublicFunction.dip2px(app, 50));
        assertTrue(PublicFunction.getStateHeight(app) > 0);
        // Robolectric reports a connected network by default; a null context counts as offline.
        assertTrue(PublicFunction.isNetworkConnected(app));
        assertFalse(PublicFunction.isNetworkConnected(null));

        // The cached toast is cleared so getToast builds a new Toast that ShadowToast records.
        PublicFunction.toast = null;
        PublicFunction.getToast(app, "提示");
        assertEquals("提示", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
