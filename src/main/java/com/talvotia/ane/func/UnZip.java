/*
 * Unzips archives for the ActionScript side and reports the outcome through status events.
 * Threaded work goes to ZipUtil and UnZipMainThread, and when that fails an asset is unpacked
 * again by the single-threaded unZipAssets. Files on disk go through the synchronous unZip. Every
 * extraction path resolves entry names through an entryFile check that rejects names landing
 * outside the output directory. All events go through the static _context, which each call
 * replaces.
 */
package com.talvotia.ane.func;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Arguments are outPath, zipPath, the from-assets flag and the overwrite flag. Assets, and any
 * path containing assets_patch, go through the threaded extractor with progress. Other zips are
 * extracted synchronously and deleted once extracted.
 */
public class UnZip implements FREFunction {

    /**
     * Shared by all instances and overwritten on every call, so listeners and helpers report to
     * the context of the most recent call.
     */
    private static FREContext _context;
    /**
     * This is static and set on every call; a running background listener reads its own call's
     * copy.
     */
    private static boolean isFromAssets = false;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        try {
            String outPath = args[0].getAsString();//输出目录
            String zipPath = args[1].getAsString();//源文件目录
            isFromAssets = args[2].getAsBool();//是否应用内资源
            // Decides whether existing files are replaced. unZipAssets ignores it and always
            // overwrites.
            boolean isOverride = args[3].getAsBool();

            _context.dispatchStatusEventAsync("输出目录：" + outPath, "源文件目录：" + zipPath + "是否应用内资源：" + isFromAssets);

            if (!isFromAssets) {
                // This check comes before outPath is created, because the threaded extractor
                // creates the output directory itself.
                if (zipPath.indexOf("assets_patch") != -1) {
                    unZipAssetsShowPro(context.getActivity(), zipPath, outPath, isOverride);
                    return null;
                }

                File outFile = new File(outPath);
                if (!outFile.exists()) {
                    // mkdirs also creates any missing parents. unZip still creates each entry's
                    // parent separately.
                    outFile.mkdirs();
                }
                // unZip reports its own errors; the source is deleted and unZipComplete sent only
                // when extraction succeeded.
                if (unZip(zipPath, outPath, isOverride)) {
                    delectFile(zipPath);
                    _context.dispatchStatusEventAsync("unZipComplete", "");
                }
            } else {
                unZipAssetsShowPro(context.getActivity(), zipPath, outPath, isOverride);
            }
        } catch (Exception e) {
            // Argument errors end up here, for example when fewer than four arguments are passed.
            _context.dispatchStatusEventAsync("出错了", "出错了");
        }
        return null;
    }

    /**
     * 解压时是否进度条显示
     *
     * @param context
     * @param zipPath
     * @param outPath
     * @param isOverride
     */
    private void unZipAssetsShowPro(final Context context, final String zipPath,
                                    final String outPath, boolean isOverride) {
        // The listener runs later on the worker thread, so it keeps this call's flag.
        final boolean fromAssets = isFromAssets;
        // The stream is opened here on the calling thread, and only extraction runs on the worker.
        // If opening throws an IOException, the catch retries with unZipAssets, which always opens
        // the name as an asset.
        try {
            InputStream mZipFileInputStream = null;
            Log.d("outputDirectory", outPath);
            // At this point the static flag still equals fromAssets, because both are set during
            // this same call on this thread.
            if (isFromAssets) {
                mZipFileInputStream = context.getAssets().open(zipPath);
            } else {
                mZipFileInputStream = new FileInputStream(zipPath);
            }
            ZipUtil.UnZipFile(mZipFileInputStream, outPath, new ZipUtil.ZipListener() {
                @Override
                public void zipSuccess() {
                    System.out.println("------> 解压成功");
                    Log.d("zip", "zipSuccess");
                    // The event data joins the flag and the path, for example
                    // "isFromAssets:true:assetName:game.zip".
                    _context.dispatchStatusEventAsync("unZipComplete", "isFromAssets:" + fromAssets + ":assetName:" + zipPath);
                    // Only a zip on disk is deleted after success; an asset stays inside the
                    // package.
                    if (!fromAssets) {
                        delectFile(zipPath);
                    }
                }

                @Override
                public void zipStart() {
                    System.out.println("------> 解压开始");
                    Log.d("zip", "zipStart");
                }

                @Override
                public void zipProgress(int progress) {
                    System.out.println("------> 解压进度=" + progress);
                    Log.d("zip", "progress:" + progress);
                    // The worker sends a rising value between 1 and 100, and it is forwarded here
                    // as a string.
                    _context.dispatchStatusEventAsync("unProgress", String.valueOf(progress));
                }

                @Override
                public void zipFail() {
                    System.out.println("------> 解压失败");
                    Log.d("zip", "zipFail:");
                    // On failure an asset is retried without the thread; a zip on disk is kept and
                    // the failure reported.
                    if (fromAssets) {
                        unZipAssets(context, zipPath, outPath);
                    } else {
                        _context.dispatchStatusEventAsync("解压失败", "解压失败");
                    }
                }
            }, isOverride);

        } catch (IOException e) {
            e.printStackTrace();
            unZipAssets(context, zipPath, outPath);
        }
    }

    /**
     * 解压assets的zip压缩文件
     *
     * @param context    上下文对象
     * @param assetName  压缩文件名
     * @param outputPath 解压目录
     */
    public void unZipAssets(Context context, String assetName, String outputPath) {
        // Any entry that already exists in the target is overwritten, because no override flag is
        // used here.
        try {
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.d("uzip", String.valueOf(0));
            InputStream inputStream = context.getAssets().open(assetName);
            Log.d("uzip", String.valueOf(1));
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            inputStream.available();
            Log.d("uzip", String.valueOf(2));
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            Log.d("uzip", String.valueOf(3));
            // One 1 MB buffer is reused for every entry. Each entry is read until read returns -1
            // at the end of that entry.
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    // Zips often list no directory entries, so the parent is made here.
                    file = entryFile(outputPath, zipEntry.getName());
                    file.getParentFile().mkdirs();
                    // createNewFile does nothing if the file already exists; the FileOutputStream
                    // then truncates it.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                } else {
                    file = entryFile(outputPath, zipEntry.getName());
                    // mkdir creates only the last path segment. Files inside that directory still
                    // get their parents from the mkdirs call in the file branch.
                    file.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            Log.d("uzip", String.valueOf(4));
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException stops extraction, including an entry that falls outside the output
            // directory. Files already written are left in place.
            _context.dispatchStatusEventAsync("解压失败", "解压失败");
        }
    }

    /**
     * Sends delectFile whatever the outcome, because the result of delete is not checked.
     */
    private void delectFile(String zipPath) {
        File zFile = new File(zipPath);
        zFile.delete();
        _context.dispatchStatusEventAsync("delectFile", "path:" + zipPath);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check is made.
     * With outputPath "/data/out", the entry "a/b.txt" gives "/data/out/a/b.txt" and passes. The
     * entry "../x" becomes "/data/x", which fails the prefix "/data/out/" and throws. The trailing
     * separator in the prefix stops "/data/outside" from matching "/data/out".
     */
    private static File entryFile(String outputPath, String entryName) throws IOException {
        String basePath = new File(outputPath).getCanonicalPath();
        File target = new File(outputPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality lets an entry that resolves to the output directory itself, such as "./", pass.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside output directory: " + entryName);
        }
        return target;
    }

    /**
     * Directory entries are created, and existing files are skipped unless isOverride is set. The
     * first exception stops the remaining entries and gives false.
     */
    public boolean unZip(String zippath, String outputPath, boolean isOverride) {
        InputStream inputStream;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        OutputStream outputStream = null;
        File file = null;
        String entryName = null;
        try {
            // Any escaping entry name makes entryFile throw, and the catch then returns false.
            inputStream = new FileInputStream(zippath);
            zipInputStream = new ZipInputStream(inputStream);
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    entryName = zipEntry.getName();
                    file = entryFile(outputPath, entryName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }
                file = entryFile(outputPath, zipEntry.getName());
                // Skipping with continue is enough, because getNextEntry moves past the unread
                // data of the current entry.
                if (file.exists()) {
                    if (!isOverride) {
                        _context.dispatchStatusEventAsync("-- 文件存在不覆盖----", file.getName());
                        continue;
                    } else {
                        _context.dispatchStatusEventAsync("--文件存在覆盖----", file.getName());
                    }
                }
                byte[] buffer = new byte[1024];
                int read = 0;
                file.getParentFile().mkdirs();
                outputStream = new FileOutputStream(file);
                while ((read = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                outputStream.close();
            }
            zipInputStream.close();
        } catch (Exception e) {
            _context.dispatchStatusEventAsync("解压失败", "zippath=");
            e.printStackTrace();
            // Returning false makes call skip both the deletion and unZipComplete, so the zip
            // stays on disk.
            return false;
        }
        return true;
    }
}
