/*
 * Copies a file or a whole directory tree out of the app's assets into a filesystem path, and
 * sends status events to the ActionScript side. call reads the source and target paths from args
 * and starts copyFilesFassets, which calls itself for each asset directory. A failure at any path
 * clears the shared isCopyOk flag, so call sends copyComplete only if no step failed.
 */
package com.talvotia.ane.func;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyTo implements FREFunction {

    private static FREContext _context;
    /**
     * Set to true before each copy and cleared by any failed step in copyFilesFassets. call reads
     * it after the recursion returns to decide whether to send copyComplete.
     */
    private Boolean isCopyOk;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        try {
            _context.dispatchStatusEventAsync("copy", "");
            String fromDirectory = args[0].getAsString();
            _context.dispatchStatusEventAsync("copy", fromDirectory);
            String toDirectory = args[1].getAsString();
            _context.dispatchStatusEventAsync("copy", toDirectory);
            // This reset must happen before copying, or a failure left over from an earlier call
            // would suppress copyComplete.
            isCopyOk = true;
            copyFilesFassets(context.getActivity(), fromDirectory, toDirectory);
            if (isCopyOk)
                _context.dispatchStatusEventAsync("copyComplete", "copyComplete");
        } catch (Exception e) {
            _context.dispatchStatusEventAsync("copyFailed", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        return null;
    }

    /**
     * An asset path that lists children is treated as a directory and recursed into; any path with
     * no children is opened as a file. For example, copying "data" to "/x/data", where "data"
     * holds "a.txt", copies "data/a.txt" to "/x/data/a.txt". Each level catches its own errors, so
     * the remaining siblings still copy after one of them fails.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            //获取assets目录下的所有文件及目录名
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                //创建目标目录
                file.mkdirs();

                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }

            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                // The target's parent is everything before the last slash. A newPath with no slash
                // throws here, and that failure is reported as copyFailed.
                String fileDir = newPath.substring(0, newPath.lastIndexOf("/"));
                File desFile = new File(fileDir);
                if (!desFile.exists()) {
                    desFile.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            isCopyOk = false;
            _context.dispatchStatusEventAsync("copyFailed", "copyFailed");

        }
    }
}
