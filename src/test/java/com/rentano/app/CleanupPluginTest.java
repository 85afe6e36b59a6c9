/*
 * Tests the Cleanup plugin through the launched host, using picture files written to temporary
 * folders and inserted into the media store. The call and data helpers return a call's single
 * answer. With send, every output the call produces comes back, and an empty list means the call
 * is waiting for a host action: a confirmation, a picker answer or a started activity. That action
 * is then fed in as a host message, and its outputs are read the same way. Trash, ZIP backup,
 * copying, compression, import and folder picking are checked against the answers, the files under
 * external storage and the ZIP contents.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.media.ExifInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CleanupPluginTest {
    /**
     * JUnit creates these folders for each test and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by launch before every test, so no test sees another test's host or its pending outputs.
     */
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    /**
     * Returns the call's answer whether it resolves or rejects. That is why callers can read
     * either success, data or error from it.
     */
    private JSONObject call(String method, Object options) throws Exception {
        return host.call("Cleanup", method, options);
    }

    /**
     * The final output of a send is the call's answer; any earlier entries are progress reports.
     */
    private static JSONObject last(List<JSONObject> got) {
        return AppHost.last(got);
    }

    /**
     * Use only for calls expected to resolve: a rejection has no data, and getJSONObject throws on
     * a missing key.
     */
    private JSONObject data(String method, Object options) throws Exception {
        return call(method, options).getJSONObject("data");
    }

    /**
     * Quality defaults to 100.
     */
    private File picture(String name, int width, int height) throws Exception {
        return picture(name, width, height, 100);
    }

    private File picture(String name, int width, int height, int quality) throws Exception {
        // Each picture gets its own new temporary folder, so equal file names never collide.
        return AppHost.picture(tmp.newFolder(), name, width, height, quality, false);
    }

    private String add(File f) throws Exception {
        // Inserts the file into the media store as image/jpeg and returns its content URI as a
        // string, the form the plugin's methods accept.
        return host.add(f, "image/jpeg");
    }

    private JSONObject uris(String... uris) throws Exception {
        // Wraps URIs as the {uris: [...]} options that most Cleanup methods take.
        return new JSONObject().put("uris", new JSONArray(uris));
    }

    @Test
    public void trashRestoreAndDeleteFollowTheSystemConfirmation() throws Exception {
        String a = add(picture("a.jpg", 64, 48));
        String b = add(picture("b.jpg", 64, 48));
        // Trash gives no answer yet: it waits for the system confirmation, which the next host
        // message approves.
        assertTrue(host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"trash\",\"options\":" + uris(a, b) + "}")
                .isEmpty());
        // Approving answers with approved true and lists every URI that was moved to the trash.
        JSONObject trashed = last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data");
        assertTrue(trashed.getBoolean("approved"));
        assertEquals(2, trashed.getJSONArray("trashed").length());
        // Trashed items stay listed, each with a kind and an expiry later than now.
        JSONArray bin = data("listTrash", "{}").getJSONArray("items");
        assertEquals(2, bin.length());
        assertEquals("img", bin.getJSONObject(0).getString("kind"));
        assertTrue(bin.getJSONObject(0).getLong("expires") > System.currentTimeMillis());

        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"restoreTrash\",\"options\":" + uris(a) + "}");
        // A declined confirmation still answers, with approved false and the untouched URI under
        // notDone.
        JSONObject declined = last(host.send("{\"host\":\"confirm\",\"approve\":false}")).getJSONObject("data");
        assertFalse(declined.getBoolean("approved"));
        assertEquals(a, declined.getJSONArray("notDone").getString(0));
        // Asking again and approving this time restores a, which is then reported under done.
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"restoreTrash\",\"options\":" + uris(a) + "}");
        assertEquals(a, last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data")
                .getJSONArray("done").getString(0));
        // Emptying b from the trash deletes it for good after its own confirmation. The bin is
        // then empty, since a was restored.
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"emptyTrash\",\"options\":" + uris(b) + "}");
        assertEquals(b, last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data")
                .getJSONArray("done").getString(0));
        assertEquals(0, data("listTrash", "{}").getJSONArray("items").length());
        // A file URI is refused at once, without waiting for any confirmation.
        assertEquals("only MediaStore URIs are accepted",
                call("trash", uris("file:///x.jpg")).getJSONObject("error").getString("message"));
    }

    @Test
    public void listsTheTrashSoonestExpiryFirst() throws Exception {
        String a = add(picture("a.jpg", 64, 48));
        String b = add(picture("b.jpg", 32, 24));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"trash\",\"options\":" + uris(a, b) + "}");
        host.send("{\"host\":\"confirm\",\"approve\":true}");
        ContentValues later = new ContentValues();
        // DATE_EXPIRES is in seconds, so this sets a's expiry 40 days from now, past b's.
        later.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis() / 1000 + 40L * 86400);
        Bundle all = new Bundle();
        // a is trashed, and MediaStore leaves trashed rows out unless MATCH_INCLUDE is requested,
        // so the update needs this bundle to reach a.
        all.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
        host.activity().getContentResolver().update(Uri.parse(a), later, all);
        JSONObject bin = data("listTrash", "{}");
        assertEquals(b, bin.getJSONArray("items").getJSONObject(0).getString("uri"));
        // total equals the sum of the listed item sizes.
        assertEquals(bin.getJSONArray("items").getJSONObject(0).getLong("size")
                + bin.getJSONArray("items").getJSONObject(1).getLong("size"), bin.getLong("total"));
    }

    /**
     * Tree URI of the Backups folder on primary external storage; %3A encodes the colon. Tests
     * that use it first create Backups under external storage so the tree resolves.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ABackups";

    /** Three pictures in the media store, as backup items {uri, path, size}. */
    private JSONArray items() throws Exception {
        JSONArray items = new JSONArray();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            File f = picture(name, 64, 48);
            // The path becomes the entry name inside the ZIP, and the subfolder when copying. The
            // size is the file's real length, which the space checks compare against.
            items.put(new JSONObject().put("uri", add(f)).put("path", "DCIM/Camera/" + name).put("size", f.length()));
        }
        return items;
    }

    private List<String> zipEntries(String uri) throws Exception {
        List<String> names = new ArrayList<>();
        // Reads through the content resolver, so both document and media URIs work, and lists
        // entry names in archive order.
        try (InputStream in = host.activity().getContentResolver().openInputStream(Uri.parse(uri));
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        return names;
    }

    @Test
    public void backsUpToDownloadsWithProgressAndListsTheZip() throws Exception {
        // No target is given, so the ZIP goes to Download/RentaNo under external storage with the
        // default name.
        List<JSONObject> got = host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"backup\",\"options\":"
                + new JSONObject().put("items", items()) + "}");
        JSONObject done = last(got).getJSONObject("data");
        assertTrue(done.getBoolean("ok"));
        assertEquals(3, done.getInt("entries"));
        assertEquals("RentaNo-backup.zip", done.getString("fileName"));
        // Entries keep the items' paths in the order given, and the manifest is written last.
        assertEquals(List.of("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "RentaNo-manifest.json"),
                zipEntries(done.getString("uri")));
        // Seven outputs in all: six progress reports, with the verify phase as the last of them,
        // then the answer.
        assertEquals(7, got.size());
        assertEquals("verify", got.get(5).getJSONObject("data").getString("phase"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/RentaNo/RentaNo-backup.zip").isFile());
        JSONObject listed = data("listBackups", "{}");
        assertTrue(listed.getBoolean("canTrash"));
        // The new ZIP is the first backup listed from the default location.
        assertEquals(done.getString("uri"), listed.getJSONArray("backups").getJSONObject(0).getString("uri"));
    }

    @Test
    public void backsUpIntoAPickedFolderOrFile() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Backups").mkdirs();
        // With treeUri, the ZIP is created in the picked folder under the given fileName and
        // returned as a document URI inside that tree.
        JSONObject inFolder = data("backup", new JSONObject().put("items", items()).put("treeUri", TREE)
                .put("fileName", "RentaNo-1.zip"));
        assertTrue(inFolder.getBoolean("ok"));
        assertEquals(TREE + "/document/primary%3ABackups%2FRentaNo-1.zip", inFolder.getString("uri"));
        // Listing with the same treeUri finds the new ZIP by name.
        assertEquals("RentaNo-1.zip", data("listBackups", new JSONObject().put("treeUri", TREE))
                .getJSONArray("backups").getJSONObject(0).getString("name"));
        // The target file is created first, so the picked document URI points at a real file. The
        // answer's fileName comes from that file.
        new File(Environment.getExternalStorageDirectory(), "Backups/picked.zip").createNewFile();
        String target = "content://com.android.externalstorage.documents/document/primary%3ABackups%2Fpicked.zip";
        JSONObject toFile = data("backup", new JSONObject().put("items", items()).put("targetUri", target));
        assertEquals("picked.zip", toFile.getString("fileName"));
        // Three pictures plus the manifest.
        assertEquals(4, zipEntries(target).size());
        // A second backup into the same file with fewer items replaces the old archive whole.
        data("backup", new JSONObject().put("items", new JSONArray().put(items().getJSONObject(0))).put("targetUri", target));
        try (ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "Backups/picked.zip"))) {
            // One picture plus the manifest.
            assertEquals(2, zip.size());
        }
    }

    @Test
    public void backupChecksSpaceStopsOnCancelAndRemovesAFailedZip() throws Exception {
        JSONArray items = items();
        // 1L << 50 bytes is far beyond any free space. The call rejects with NO_SPACE and reports
        // that size as need before anything is written.
        JSONObject noSpace = call("backup", new JSONObject().put("items", new JSONArray()
                .put(new JSONObject().put("uri", items.getJSONObject(0).getString("uri")).put("path", "x.jpg")
                        .put("size", 1L << 50)))).getJSONObject("error");
        assertEquals("NO_SPACE", noSpace.getString("code"));
        assertEquals(1L << 50, noSpace.getJSONObject("data").getLong("need"));
        // A cancel that comes while the backup runs stops it, and its ZIP is removed.
        host.page("{\"callbackId\":\"b\",\"pluginId\":\"Cleanup\","
                + "\"methodName\":\"backup\",\"options\":" + new JSONObject().put("items", items) + "}");
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"cancelBackup\",\"options\":{}}");
        JSONObject cancelled = null;
        // Polls the host's outputs for up to 60 seconds. If the answer never comes, cancelled
        // stays null and the next line throws.
        long deadline = System.currentTimeMillis() + 60_000;
        while (cancelled == null && System.currentTimeMillis() < deadline) {
            for (JSONObject out : host.drain()) if ("b".equals(out.optString("callbackId"))) cancelled = out;
        }
        assertEquals("CANCELLED", cancelled.getJSONObject("error").getString("code"));
        // The cancelled ZIP is not listed afterwards.
        assertEquals(0, data("listBackups", "{}").getJSONArray("backups").length());
        // A path given twice cannot be written into one ZIP: the half-written ZIP is removed.
        items.put(items.getJSONObject(0));
        List<JSONObject> got = host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"backup\",\"options\":"
                + new JSONObject().put("items", items) + "}");
        // The third output shows the backup got as far as the write phase before failing.
        assertEquals("write", got.get(2).getJSONObject("data").getString("phase"));
        assertEquals("FAILED", last(got).getJSONObject("error").getString("code"));
        assertEquals(0, data("listBackups", "{}").getJSONArray("backups").length());
        // The default-location file is gone as well, not only absent from the list.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/RentaNo/RentaNo-backup.zip").exists());
    }

    @Test
    public void trashesRestoresAndDeletesOnlyRentaNoZips() throws Exception {
        // A real backup ZIP, alongside a media image whose name also starts with RentaNo, to show
        // the name alone does not make a backup.
        String zip = data("backup", new JSONObject().put("items", items())).getString("uri");
        String other = add(picture("RentaNo-not-a-zip.jpg", 8, 8));
        JSONObject trashed = data("trashBackups", uris(zip, other));
        assertEquals(zip, trashed.getJSONArray("trashed").getString(0));
        assertEquals(other, trashed.getJSONArray("failed").getString(0));
        // A trashed backup stays listed, flagged as trashed and given an expiry.
        JSONObject inBin = data("listBackups", "{}").getJSONArray("backups").getJSONObject(0);
        assertTrue(inBin.getBoolean("trashed"));
        assertTrue(inBin.has("expires"));
        // Restoring clears the trashed flag on the same URI.
        assertEquals(zip, data("restoreBackups", uris(zip)).getJSONArray("restored").getString(0));
        assertFalse(data("listBackups", "{}").getJSONArray("backups").getJSONObject(0).getBoolean("trashed"));
        // Deleting likewise removes the ZIP and refuses the image, after which no backups are
        // listed.
        JSONObject deleted = data("deleteBackups", uris(zip, other));
        assertEquals(zip, deleted.getJSONArray("deleted").getString(0));
        assertEquals(other, deleted.getJSONArray("failed").getString(0));
        assertEquals(0, data("listBackups", "{}").getJSONArray("backups").length());
    }

    @Test
    public void copiesIntoSubfoldersOfAPickedFolder() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "Backups");
        backups.mkdirs();
        JSONArray items = items();
        // The third item goes to a different top folder, so copying creates both DCIM/Camera and
        // Other under Backups.
        items.getJSONObject(2).put("path", "Other/c.jpg");
        List<JSONObject> got = host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"copyFiles\",\"options\":"
                + new JSONObject().put("items", items).put("treeUri", TREE) + "}");
        JSONObject done = last(got).getJSONObject("data");
        assertTrue(done.getBoolean("ok"));
        assertEquals(3, done.getJSONArray("copied").length());
        // folder is the picked folder's display name.
        assertEquals("Backups", done.getString("folder"));
        // The first output is a progress report in the copy phase.
        assertEquals("copy", got.get(0).getJSONObject("data").getString("phase"));
        // The copied file has the same length as the original.
        assertEquals(items.getJSONObject(0).getLong("size"), new File(backups, "DCIM/Camera/a.jpg").length());
        assertTrue(new File(backups, "Other/c.jpg").isFile());
    }

    @Test
    public void copyChecksSpaceAndStopsAfterThreeFailuresInARow() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "Backups");
        backups.mkdirs();
        JSONArray items = items();
        JSONObject tooBig = new JSONObject().put("treeUri", TREE).put("items", new JSONArray()
                .put(new JSONObject(items.getJSONObject(0).toString()).put("size", 1L << 50)));
        assertEquals("NO_SPACE", call("copyFiles", tooBig).getJSONObject("error").getString("code"));
        JSONArray run = new JSONArray();
        for (String name : new String[] {"x1.jpg", "x2.jpg", "x3.jpg"}) {
            // Media URI 99 has no row, as the originals test shows, so each of these three items
            // fails.
            run.put(new JSONObject().put("uri", "content://media/external/images/media/99").put("path", name));
        }
        // The valid item comes after three failures in a row, so copying has already stopped. It
        // is counted as failed too: four failed, none copied, and nothing written under Backups.
        run.put(items.getJSONObject(0));
        JSONObject done = data("copyFiles", new JSONObject().put("treeUri", TREE).put("items", run));
        assertFalse(done.getBoolean("ok"));
        assertEquals(4, done.getJSONArray("failed").length());
        assertEquals(0, done.getJSONArray("copied").length());
        assertEquals(0, backups.list().length);
    }

    @Test
    public void picksFoldersAndZipTargetsAndOpensAFolder() throws Exception {
        // pickBackupFolder waits on the folder picker. The started intent opens a document tree at
        // the initial folder given.
        assertTrue(host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"pickBackupFolder\","
                + "\"options\":{\"initial\":\"Backups\"}}").isEmpty());
        JSONObject picker = host.send("{\"host\":\"startedActivity\"}").get(0);
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.getString("action"));
        assertEquals("content://com.android.externalstorage.documents/document/primary%3ABackups",
                picker.getJSONObject("extras").getString("android.provider.extra.INITIAL_URI"));
        // resultCode -1 is Activity.RESULT_OK. The picked tree is answered with its URI, and its
        // document id as the name.
        JSONObject folder = last(host.send("{\"host\":\"answerActivity\",\"resultCode\":-1,\"uri\":\"" + TREE + "\"}"))
                .getJSONObject("data");
        assertEquals(TREE, folder.getString("uri"));
        assertEquals("primary:Backups", folder.getString("name"));

        // The target file is created first, so the picked document URI points at a real file.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Download/RentaNo-2.zip").createNewFile();
        String target = "content://com.android.externalstorage.documents/document/primary%3ADownload%2FRentaNo-2.zip";
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"pickZipTarget\",\"options\":{}}");
        JSONObject zip = last(host.send("{\"host\":\"answerActivity\",\"resultCode\":-1,\"uri\":\"" + target + "\"}"))
                .getJSONObject("data");
        assertEquals("RentaNo-2.zip", zip.getString("name"));
        // The answer also carries the picked document's provider authority.
        assertEquals("com.android.externalstorage.documents", zip.getString("authority"));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"pickZipTarget\",\"options\":{}}");
        // resultCode 0 is Activity.RESULT_CANCELED, which rejects the pick with CANCELLED.
        assertEquals("CANCELLED", last(host.send("{\"host\":\"answerActivity\",\"resultCode\":0}"))
                .getJSONObject("error").getString("code"));

        // openBackupFolder answers at once and starts a VIEW intent on the folder's document URI
        // inside the tree.
        assertTrue(call("openBackupFolder", new JSONObject().put("treeUri", TREE)).getBoolean("success"));
        JSONObject view = host.send("{\"host\":\"startedActivity\"}").get(0);
        assertEquals("android.intent.action.VIEW", view.getString("action"));
        assertEquals(TREE + "/document/primary%3ABackups", view.getString("data"));
    }

    @Test
    public void tellsWhetherOriginalsAreHereInTheBinOrGone() throws Exception {
        String a = add(picture("a.jpg", 64, 48));
        String b = add(picture("b.jpg", 64, 48));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"trash\",\"options\":" + uris(b) + "}");
        host.send("{\"host\":\"confirm\",\"approve\":true}");
        // a is in the media store, b is in the trash and 99 has no row, giving here, bin and gone
        // in the order asked.
        JSONArray items = data("originals", uris(a, b, "content://media/external/images/media/99")).getJSONArray("items");
        assertEquals("here", items.getJSONObject(0).getString("state"));
        assertTrue(items.getJSONObject(0).getLong("size") > 0);
        assertEquals("bin", items.getJSONObject(1).getString("state"));
        assertTrue(items.getJSONObject(1).has("expires"));
        assertEquals("gone", items.getJSONObject(2).getString("state"));
    }

    @Test
    public void compressesLargePhotosIntoSmallerCopiesOnly() throws Exception {
        File big = picture("big.jpg", 1600, 1200);
        ExifInterface exif = new ExifInterface(big.getPath());
        // The EXIF date is set so the copy can be checked for it.
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:00:00");
        exif.saveAttributes();
        // Small, and already saved at quality 40.
        File small = picture("small.jpg", 160, 120, 40);
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("uri", add(big)).put("mime", "image/jpeg").put("size", big.length())
                        .put("name", "big.jpg").put("folder", "Camera"))
                .put(new JSONObject().put("uri", add(small)).put("mime", "image/jpeg").put("size", small.length()))
                .put(new JSONObject().put("uri", add(small)).put("mime", "video/mp4").put("size", small.length()));
        JSONObject done = data("compress", new JSONObject().put("items", items));
        assertEquals(1, done.getInt("created"));
        assertEquals(2, done.getInt("skipped"));
        assertEquals(3, done.getInt("processed"));
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/RentaNo-Compressed/Camera/big_compressed.jpg");
        assertTrue(done.getJSONArray("copies").getJSONObject(0).getLong("bytes") < copy.length()); // + EXIF
        // The copy must come in under 80 percent of the original's size.
        assertTrue(copy.length() < big.length() * 0.8);
        assertEquals("2024:05:01 10:00:00", new ExifInterface(copy.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
    }

    @Test
    public void scansABackupAndImportsWhatThePhoneLacks() throws Exception {
        JSONArray items = items();
        String zip = data("backup", new JSONObject().put("items", items)).getString("uri");
        // Scanning by URI recognises this app's own backup. It lists the three pictures without
        // the manifest, each with a SHA-256 written as 64 hex characters.
        JSONObject scan = data("importScanUri", new JSONObject().put("uri", zip));
        assertTrue(scan.getBoolean("rentano"));
        assertEquals(3, scan.getJSONArray("entries").length());
        assertEquals(64, scan.getJSONObject("sha256").getString("DCIM/Camera/a.jpg").length());
        // Removes a from the media store, so it is the only picture the phone lacks.
        host.activity().getContentResolver().delete(Uri.parse(items.getJSONObject(0).getString("uri")), null, null);
        JSONArray paths = new JSONArray().put("DCIM/Camera/a.jpg").put("DCIM/Camera/b.jpg").put("DCIM/Camera/c.jpg");
        // All three paths are asked for: a is imported into Pictures/RentaNo-Restored/Camera,
        // while b and c count as already existing.
        JSONObject done = data("importZip", new JSONObject().put("uri", zip).put("paths", paths)
                .put("sha256", scan.getJSONObject("sha256")));
        assertEquals(1, done.getInt("imported"));
        assertEquals(2, done.getInt("existed"));
        assertEquals(items.getJSONObject(0).getLong("size"),
                new File(Environment.getExternalStorageDirectory(), "Pictures/RentaNo-Restored/Camera/a.jpg").length());
        // importScan waits on a file picker. Answering it with the same ZIP gives the same three
        // entries.
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"importScan\",\"options\":{}}");
        JSONObject picked = last(host.send("{\"host\":\"answerActivity\",\"resultCode\":-1,\"uri\":\"" + zip + "\"}"));
        assertEquals(3, picked.getJSONObject("data").getJSONArray("entries").length());
    }

    @Test
    public void importCountsAWrongSumAsFailedAndRefusesAnUnreadableZip() throws Exception {
        String zip = data("backup", new JSONObject().put("items", items())).getString("uri");
        host.activity().getContentResolver().delete(Uri.parse("content://media/external/images/media/1"), null, null);
        // A checksum of "00" cannot match, so a.jpg is counted as failed and listed in bad instead
        // of being imported.
        JSONObject done = data("importZip", new JSONObject().put("uri", zip).put("paths", new JSONArray()
                .put("DCIM/Camera/a.jpg")).put("sha256", new JSONObject().put("DCIM/Camera/a.jpg", "00")));
        assertEquals(1, done.getInt("failed"));
        assertEquals("DCIM/Camera/a.jpg", done.getJSONArray("bad").getString(0));
        assertEquals(0, done.getInt("imported"));
        // A URI with no readable ZIP behind it is rejected with BAD_ZIP.
        assertEquals("BAD_ZIP", call("importScanUri", new JSONObject().put("uri", "content://media/external/file/99"))
                .getJSONObject("error").getString("code"));
    }
}
