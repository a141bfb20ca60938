package com.talvotia.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvono.MainActivity;
import com.pelvono.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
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
        File file = new File(dir, "in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("d/"));
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void unzipsAFileKeepingOrOverwritingExistingFiles() throws Exception {
        File out = new File(dir, "out");
        File zip = zip("d/a.txt", "new");
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip.getPath(), "false", "false");
        assertEquals("new", read(new File(out, "d/a.txt")));
        assertFalse(zip.exists());
        assertEquals("unZipComplete | ", Start.events.get(Start.events.size() - 1));
        assertEquals("delectFile | path:" + zip.getPath(), Start.events.get(Start.events.size() - 2));

        Start.events.clear();
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip("d/a.txt", "newer").getPath(), "false", "false");
        assertEquals("new", read(new File(out, "d/a.txt")));
        assertTrue(Start.events.contains("-- 文件存在不覆盖---- | a.txt"));
        Start.call("com.talvotia.ane", "outputzip_function_unzip", out.getPath(), zip("d/a.txt", "newer").getPath(), "false", "true");
        assertEquals("newer", read(new File(out, "d/a.txt")));
        assertTrue(Start.events.contains("--文件存在覆盖---- | a.txt"));
    }

    @Test
    public void aMissingZipGivesItsErrorEvent() throws Exception {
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
        Start.waitUntil(() -> String.join("\n", Start.events).contains("unZipComplete"));
        assertEquals("small\n", read(new File(out, "pack/s.txt")));
        assertTrue(Start.events.contains("unZipComplete | isFromAssets:true:assetName:pack.zip"));
        int last = 0;
        for (String event : Start.events) {
            if (event.startsWith("unProgress | ")) {
                int progress = Integer.parseInt(event.substring(13));
                assertTrue(progress + " after " + last, progress >= last && progress <= 100);
                last = progress;
            }
        }
        assertEquals(100, last);
    }

    @Test
    public void copiesAnAssetFolderOrReportsAMissingOne() throws Exception {
        File out = new File(dir, "copy");
        Start.call("com.talvotia.ane", "copy_to", "data", out.getPath());
        assertEquals("deeper\n", read(new File(out, "sub/b.txt")));
        assertEquals("copyComplete | copyComplete", Start.events.get(Start.events.size() - 1));
        Start.events.clear();
        Start.call("com.talvotia.ane", "copy_to", "nothing", out.getPath());
        assertEquals(Arrays.asList("copy | ", "copy | nothing", "copy | " + out.getPath(), "copyFailed | copyFailed"), Start.events);
    }

    @Test
    public void cpuCountAndDeviceId() throws Exception {
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), Start.call("com.talvotia.ane", "get_cpu_num"));
        assertNull(Start.call("com.talvotia.ane", "get_imei"));
        Start.run("grant android.permission.READ_PHONE_STATE");
        assertEquals("860000000000001", Start.call("com.talvotia.ane", "get_imei"));
    }
}
