/*
 * Exercises the com.talvotia.ane functions: unzipping from a file path or an asset, copying an
 * asset folder, and reading the CPU count and device id. Zips are written into the activity's
 * files directory with the helpers, then passed to outputzip_function_unzip through Start.call,
 * whose arguments are the output directory, the zip path or asset name, the from-assets flag and
 * the overwrite flag. Results are checked on disk and in the status events. Asset extractions
 * finish later, so those tests poll with Start.waitUntil or join the extraction threads.
 */
package com.talvotia.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.talvotia.ane.func.UnZip;
import com.talvotia.ane.func.UnZipMainThread;
import com.talvotia.ane.func.ZipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtensionTest {
    private MainActivity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        dir = activity.getFilesDir();
        Start.events.clear();
    }

    @After
    public void tearDown() {
        Start.stop();
    }

    private File zip(String name, String content) throws Exception {
        // Every call writes the same in.zip, replacing the one before, including one deleted by a
        // successful unzip.
        File file = new File(dir, "in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // A directory entry comes before the file entry, unlike zipBytes.
            out.putNextEntry(new ZipEntry("d/"));
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /** A zip of one file entry and no directory entries, as most zip tools write it. */
    private static byte[] zipBytes(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws Exception {
        // Creates missing parent directories, such as assets_patch, before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void joinExtractions() throws Exception {
        // Joins every live UnZipMainThread, so an extraction started in the background has ended
        // before the test checks its result.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof UnZipMainThread) {
                thread.join();
            }
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void unzipsAFileKeepingOrOverwritingExistingFiles() throws Exception {
        File out = new File(dir, "out");
        File zip = zip("d/a.txt", "new");
        // A successful unzip of a file deletes the zip. Its last two events are the deletion and
        // then the completion.
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip.getPath(), "false", "false");
        assertEquals("new", read(new File(out, "d/a.txt")));
        assertFalse(zip.exists());
        assertEquals("unZipComplete | ", Start.events.get(Start.events.size() - 1));
        assertEquals("delectFile | path:" + zip.getPath(), Start.events.get(Start.events.size() - 2));

        Start.events.clear();
        // With overwrite false, an existing a.txt keeps "new" and a did-not-overwrite event names
        // it.
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip("d/a.txt", "newer").getPath(), "false", "false");
        assertEquals("new", read(new File(out, "d/a.txt")));
        assertTrue(Start.events.contains("-- 文件存在不覆盖---- | a.txt"));
        // With overwrite true the same entry replaces it with "newer".
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip("d/a.txt", "newer").getPath(), "false", "true");
        assertEquals("newer", read(new File(out, "d/a.txt")));
        assertTrue(Start.events.contains("--文件存在覆盖---- | a.txt"));
    }

    @Test
    public void unzipsNestedFilesOfAZipWithoutDirectoryEntries() throws Exception {
        File out = new File(dir, "out");
        // The zip has no d/ or d/e/ entries, so the extraction must create those directories
        // itself.
        File zip = write(new File(dir, "in.zip"), zipBytes("d/e/a.txt", "on disk"));
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip.getPath(), "false", "false");
        assertEquals("on disk", read(new File(out, "d/e/a.txt")));

        File assetsOut = new File(dir, "assets_out");
        // An asset extraction finishes later; the test waits up to 15 s for its completion event.
        Start.call("com.talvotia.ane", "outputzip_function_unzip", assetsOut.getPath(), "nested.zip", "true", "true");
        Start.waitUntil(() -> Start.events.contains("unZipComplete | isFromAssets:true:assetName:nested.zip"));
        assertTrue(Start.events.contains("unZipComplete | isFromAssets:true:assetName:nested.zip"));
        assertEquals("nested\n", read(new File(assetsOut, "nested/sub/n.txt")));

        // The extraction without the thread, which a failed threaded one falls back on.
        File retryOut = new File(dir, "retry_out");
        // UnZip.unZipAssets runs the extraction on the calling thread.
        new UnZip().unZipAssets(activity, "nested.zip", retryOut.getPath());
        assertEquals("nested\n", read(new File(retryOut, "nested/sub/n.txt")));
    }

    @Test
    public void aZipCutShortIsKeptAndNotReportedComplete() throws Exception {
        byte[] whole = zipBytes("a.txt", "a download cut short leaves half a zip");
        // The first 40 bytes of a valid zip stand for a download cut short.
        File zip = write(new File(dir, "cut.zip"), Arrays.copyOf(whole, 40));
        Start.call("com.talvotia.ane", "outputzip_function_unzip", new File(dir, "out").getPath(), zip.getPath(), "false", "false");
        assertTrue(zip.exists());
        // The zip is kept, and after the first event only the failure event appears, with no
        // completion.
        assertEquals(Arrays.asList("解压失败 | zippath="), Start.events.subList(1, Start.events.size()));

        Start.events.clear();
        File patch = write(new File(dir, "assets_patch/cut.zip"), Arrays.copyOf(whole, 40));
        // The same cut zip under an assets_patch directory fails with a different level, checked
        // once its extraction thread has been joined.
        Start.call("com.talvotia.ane", "outputzip_function_unzip", new File(dir, "out").getPath(), patch.getPath(), "false", "false");
        joinExtractions();
        assertTrue(patch.exists());
        assertEquals("解压失败 | 解压失败", Start.events.get(Start.events.size() - 1));
    }

    @Test
    public void unzipsAStreamThatCannotTellItsLength() throws Exception {
        // A pipe's stream reports 0 bytes available however much is coming.
        Pipe pipe = Pipe.open();
        pipe.sink().write(ByteBuffer.wrap(zipBytes("a.txt", "piped")));
        pipe.sink().close();
        final List<String> heard = new ArrayList<>();
        File out = new File(dir, "piped");
        // run() is called directly, so the extraction happens on this thread and every listener
        // call has been heard when it returns.
        new UnZipMainThread(Channels.newInputStream(pipe.source()), out.getPath(), new ZipUtil.ZipListener() {
            @Override
            public void zipStart() {
                heard.add("start");
            }

            @Override
            public void zipProgress(int progress) {
                heard.add(String.valueOf(progress));
            }

            @Override
            public void zipSuccess() {
                heard.add("success");
            }

            @Override
            public void zipFail() {
                heard.add("fail");
            }
        }, true).run();
        // Although the stream reports nothing available, progress still reaches 100 before
        // success.
        assertEquals(Arrays.asList("start", "100", "success"), heard);
        assertEquals("piped", read(new File(out, "a.txt")));
    }

    @Test
    public void aMissingZipGivesItsErrorEvent() throws Exception {
        // A missing file and a missing asset each raise the failure event, with different levels.
        Start.call("com.talvotia.ane", "outputzip_function_unzip", new File(dir, "out").getPath(), new File(dir, "none.zip").getPath(), "false", "false");
        assertTrue(Start.events.contains("解压失败 | zippath="));
        Start.events.clear();
        Start.call("com.talvotia.ane", "outputzip_function_unzip", new File(dir, "out").getPath(), "none.zip", "true", "false");
        assertTrue(Start.events.contains("解压失败 | 解压失败"));
    }

    @Test
    public void unzipsAnAssetWithProgressUpToAHundred() throws Exception {
        File out = new File(dir, "assets_out");
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), "pack.zip", "true", "true");
        // Joins all events into one string, so any completion event ends the wait.
        Start.waitUntil(() -> String.join("\n", Start.events).contains("unZipComplete"));
        assertEquals("small\n", read(new File(out, "pack/s.txt")));
        assertTrue(Start.events.contains("unZipComplete | isFromAssets:true:assetName:pack.zip"));
        int last = 0;
        for (String event : Start.events) {
            if (event.startsWith("unProgress | ")) {
                // 13 is the length of "unProgress | ", so the rest is the number.
                int progress = Integer.parseInt(event.substring(13));
                // Progress must never fall and never pass 100; the last value must be exactly 100.
                assertTrue(progress + " after " + last, progress >= last && progress <= 100);
                last = progress;
            }
        }
        assertEquals(100, last);
    }

    @Test
    public void copiesAnAssetFolderOrReportsAMissingOne() throws Exception {
        File out = new File(dir, "copy");
        // Copies the assets' data folder, subfolders included, into out.
        Start.call("com.talvotia.ane", "copy_to", "data", out.getPath());
        assertEquals("deeper\n", read(new File(out, "sub/b.txt")));
        assertEquals("copyComplete | copyComplete", Start.events.get(Start.events.size() - 1));
        Start.events.clear();
        Start.call("com.talvotia.ane", "copy_to", "nothing", out.getPath());
        // A missing folder raises copy events echoing the arguments and then copyFailed, with no
        // copyComplete.
        assertEquals(Arrays.asList("copy | ", "copy | nothing", "copy | " + out.getPath(), "copyFailed | copyFailed"), Start.events);
    }

    @Test
    public void cpuCountAndDeviceId() throws Exception {
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), Start.call("com.talvotia.ane", "get_cpu_num"));
        // Start.launch sets the device id but denies READ_PHONE_STATE, so no id is returned.
        assertNull(Start.call("com.talvotia.ane", "get_imei"));
        // Granting READ_PHONE_STATE also gives the telephony service its permission, and the id
        // set at launch comes back.
        Start.run("grant android.permission.READ_PHONE_STATE");
        assertEquals("860000000000001", Start.call("com.talvotia.ane", "get_imei"));
    }
}
