/*
 * Sets the callback contract for threaded extraction and provides its entry point. UnZipFile
 * starts an UnZipMainThread and returns at once, so results arrive only through the listener
 * methods, which run on that thread.
 */
package com.talvotia.ane.func;

import java.io.InputStream;

public class ZipUtil {

	public interface ZipListener 
	{
		/** 解压开始*/
		public void zipStart();  
		/** 解压进度*/
	    public void zipProgress(int progress);  
	    /** 解压成功*/
	    public void zipSuccess();  
	    /** 解压失败*/
	    public void zipFail(); 
	}
	
	public static void UnZipFile(InputStream mZipFileInputStream, String outPathString,
			ZipListener listener, boolean isOverride)
	{
		UnZipMainThread unZipTask = new UnZipMainThread(mZipFileInputStream, outPathString, listener, isOverride);
		unZipTask.start();
	}
}
