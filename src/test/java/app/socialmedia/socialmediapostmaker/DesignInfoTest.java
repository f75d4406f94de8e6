/*
 * Writes a two-entry JSON array into a temporary folder, starts the PosterAssets background load
 * on that folder and polls until exactly one item has been published into the static list. Each
 * test pairs a broken entry lacking one key with a whole entry and gives every key the same value,
 * so the surviving item's id shows which entry was kept: "1" is the broken one, "2" the whole one.
 * Because results land in a static field shared across tests, each test clears that field before
 * loading.
 */
package app.socialmedia.socialmediapostmaker;

import static app.socialmedia.socialmediapostmaker.ContentServer.waitUntil;
import static org.junit.Assert.assertEquals;

import app.socialmedia.socialmediapostmaker.main.PosterAssets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A design's sticker_info.json and text_info.json read into PosterAssets on AsyncTask's pool: an
 * entry missing a key is skipped, the others kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignInfoTest {
    /**
     * Every key the sticker entries carry; entry() fills them all, so dropping one key isolates
     * the skip to that single key.
     */
    private static final String[] STICKER_KEYS = {"st_field1", "st_field2", "st_field3", "st_field4",
            "st_height", "st_hue", "st_image", "st_order", "st_res_id", "st_res_uri", "st_rotation",
            "st_scale_prog", "st_width", "st_x_pos", "st_x_rotateprog", "st_y_pos", "st_y_rotateprog",
            "st_y_rotation", "st_z_rotateprog", "sticker_id"};
    /**
     * The same for text entries; dropping txt_color alone must be enough to skip an entry.
     */
    private static final String[] TEXT_KEYS = {"font_family", "text", "text_id", "txt_color",
            "txt_height", "txt_order", "txt_rotation", "txt_width", "txt_x_pos", "txt_y_pos"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stickerInfoSkipsEntryMissingKey() throws Exception {
        // The broken entry comes first, so one item in the list means both have been read.
        write("sticker_info.json", "sticker_info", entry(STICKER_KEYS, "st_hue", "1"), entry(STICKER_KEYS, null, "2"));
        // Reset first: waitUntil stops on a non-null list of size 1, and a list left by an earlier
        // test could end the wait at once.
        PosterAssets.stickerItems = null;
        PosterAssets.loadStickerInfo(this.folder.getRoot());
        // Should the broken entry be kept, it is first in the list, and the id check below fails
        // with "1".
        waitUntil("the sticker info", () -> PosterAssets.stickerItems != null && PosterAssets.stickerItems.size() == 1);
        assertEquals("2", PosterAssets.stickerItems.get(0).stickerId);
    }

    @Test
    public void textInfoSkipsEntryMissingKey() throws Exception {
        write("text_info.json", "text_info", entry(TEXT_KEYS, "txt_color", "1"), entry(TEXT_KEYS, null, "2"));
        PosterAssets.textItems = null;
        PosterAssets.loadTextInfo(this.folder.getRoot());
        waitUntil("the text info", () -> PosterAssets.textItems != null && PosterAssets.textItems.size() == 1);
        assertEquals("2", PosterAssets.textItems.get(0).textId);
    }

    /** Every key set to value, except missing, left out. */
    private static JSONObject entry(String[] keys, String missing, String value) throws Exception {
        JSONObject entry = new JSONObject();
        for (String key : keys) {
            // A null missing matches no key, since String.equals(null) is false, so the entry
            // comes out whole.
            if (!key.equals(missing)) {
                entry.put(key, value);
            }
        }
        return entry;
    }

    private void write(String name, String arrayKey, JSONObject broken, JSONObject whole) throws Exception {
        // The file holds one object whose arrayKey maps to [broken, whole], in that order.
        String json = new JSONObject().put(arrayKey, new JSONArray().put(broken).put(whole)).toString();
        Files.write(new File(this.folder.getRoot(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
