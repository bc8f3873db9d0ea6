/*
 * Checks the main screen after a real sign-in: the module list, the web screen an item opens, and
 * the avatar that PhotoAsyncTask downloads, decodes and copies to external storage. NATIVE
 * graphics mode lets Robolectric turn the image bytes into a real bitmap. The second test empties
 * the static module list before launch, to check that the screen copes with nothing to show.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.util.OverallSituationData;
import com.example.util.PhotoAsyncTask;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen after a real sign-in, and the avatar through PhotoAsyncTask (decoded for real). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMainEntranceActivityTest extends AppTestBase {

    @Test
    public void listsTheModulesAndFetchesTheAvatar() {
        // Storage is marked mounted so the avatar copy can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewMainEntranceActivity main = launch(NewMainEntranceActivity.class, signIn("13800000001", "Xh123456"));
        ListView modules = main.findViewById(R.id.lv_modules);
        assertEquals(2, modules.getAdapter().getCount());
        assertEquals("故障研判", modules.getAdapter().getItem(0));

        // Position 1 is the second module; its page URL is the server base joined to its relative
        // path.
        modules.performItemClick(null, 1, 1);
        Intent web = nextScreen(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getUrl() + "/html/line.html", web.getStringExtra("htmlUrl"));

        ImageView avatar = main.findViewById(R.id.iv_avatar);
        // The avatar loads asynchronously, so the test polls until a BitmapDrawable appears.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // a copy of the downloaded image is kept in external storage
        File copy = new File(Environment.getExternalStorageDirectory(), "myphoto0.jpg");
        // The copy's byte count equals the served file's.
        assertEquals(new File("stubs/server/files/avatar.png").length(), copy.length());
        // data that is no image gives no bitmap
        assertNull(new PhotoAsyncTask().getBitmapFromURL(server.getUrl() + "/files/xhdlsm.apk"));
    }

    @Test
    public void noModulesShowAnEmptyList() {
        // Replaced before launch, since the screen builds its list from this static array.
        OverallSituationData.htmlModels = new JSONArray();
        NewMainEntranceActivity main = launch(NewMainEntranceActivity.class, new Intent());
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_modules)).getAdapter().getCount());
        assertFalse(main.isFinishing());
    }
}
