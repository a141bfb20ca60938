/*
 * Worker thread that unpacks a zip stream into a directory and reports through a
 * ZipUtil.ZipListener. It calls zipStart, then sends rising zipProgress values, then
 * zipProgress(100) and zipSuccess; if anything throws it calls zipFail instead. Progress is
 * measured by how much of the underlying stream available() says has been used up. Entry names
 * pass through entryFile, which rejects paths outside the output directory. Events about files
 * that already exist go to ZipExtension._context when it is set.
 */
package com.talvotia.ane.func;

import com.talvotia.ane.ZipExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipMainThread extends Thread {

	InputStream mZipFileInputStream;
	String outPathString;
	ZipUtil.ZipListener listener;
	boolean isOverride;
	/**
	 * The highest progress value sent so far. updateProgress sends only values above it, so
	 * listeners see a strictly rising sequence and never a 0 from it.
	 */
	int lastProgress = 0;
	
	public UnZipMainThread(InputStream mZipFileInputStream, String outPathString,
			ZipUtil.ZipListener listener, boolean isOverride) {
		this.mZipFileInputStream = mZipFileInputStream;
		this.outPathString = outPathString;
		this.listener = listener;
		this.isOverride = isOverride;
	}
	
	@Override
	public void run() 
	{
		super.run();
		try
		{
			listener.zipStart();
			
			long zipFileLength = 0;
			long readLength = 0;
			
			File dirFile = new File(outPathString);
			if(!dirFile.exists())
			{
				// mkdir creates only the last path segment. File entries still get their parents
				// through mkdirs further down.
				dirFile.mkdir();
			}
			//压缩包文件长度  
	        zipFileLength = mZipFileInputStream.available();  
	        // Progress is the compressed bytes consumed against this available() figure. For
	        // example, 500 bytes consumed of 2000 gives 25. If available() reports 0, the length is
	        // unknown and only the final 100 is sent.
	        ZipInputStream zipInputStream = new ZipInputStream(mZipFileInputStream);
	        // 实体（Entry）  
	        ZipEntry entry;
	        while ((entry = zipInputStream.getNextEntry()) != null) 
	        {
	        	
	        	 String tempFileName = entry.getName();
	        	//文件夹
	        	if (entry.isDirectory()) 
	        	{
	        		// A directory name ends in "/", so the last character is dropped before
	        		// resolving, turning "img/" into "img".
	        		String tmpDir = tempFileName.substring(0, tempFileName.length()-1);
	                dirFile = entryFile(outPathString, tmpDir);
	                dirFile.mkdirs();
	                continue;
	            }
	        	
	        	//文件
	        	File outFile = entryFile(outPathString, tempFileName);
	        	// When an existing file is kept, its data is still read, but only to move the
	        	// stream forward so progress keeps advancing. Nothing is written.
	        	if (outFile.exists() && !isOverride) 
	        	{
	        		//计算进度条长度  
	        		int len = 0;
	        		byte[] buffer = new byte[1024];  
	                while((len = zipInputStream.read(buffer)) != -1)
	                {  
	                    readLength = zipFileLength - mZipFileInputStream.available();  
	                    int progress = zipFileLength > 0 ? (int) ((readLength * 100) / zipFileLength) : 0;
	                    updateProgress(progress, listener);
	                }
	        		if(ZipExtension._context != null)
	        			ZipExtension._context.dispatchStatusEventAsync("-- \ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u06b2\ufffd\ufffd\ufffd\ufffd\ufffd----", outFile.getName());
	                continue;
	        	}
	        	else
	        	{
		        	if (outFile.exists())	
		        	{
		        		if(ZipExtension._context != null)
		        			ZipExtension._context.dispatchStatusEventAsync("-- \ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u06b8\ufffd\ufffd\ufffd----", outFile.getName());
					}
		        	
		        	// Zips often list no directory entries, so the parent is made here.
		        	outFile.getParentFile().mkdirs();
		        	// createNewFile has no effect on an existing file; the stream opened next
		        	// truncates it.
		        	outFile.createNewFile();
		            //文件输出流  
		            FileOutputStream outputStream = new FileOutputStream(outFile); 
		            int len = 0;
		            byte[] buffer = new byte[1024];  
		            while((len = zipInputStream.read(buffer)) != -1)
		            {  
		                readLength = zipFileLength - mZipFileInputStream.available();  
		                int progress = zipFileLength > 0 ? (int) ((readLength * 100) / zipFileLength) : 0;
		                updateProgress(progress, listener);
		                outputStream.write(buffer, 0, len); 
		                // Flushes after every chunk of up to 1 KB.
		                outputStream.flush();
		            } 
		            outputStream.close();
	        	}
	        }  
	        // Sent after the last entry in every case. If updateProgress already reached 100,
	        // listeners receive 100 twice.
	        listener.zipProgress(100);
	        listener.zipSuccess();
			//close  
	        zipInputStream.close();
		}
		catch (Exception e) 
		{
			// Any exception ends extraction, including an entry that falls outside outPath. Files
			// already written are left in place.
			listener.zipFail();
			e.printStackTrace();
		}		
	}

	private static File entryFile(String outPath, String entryName) throws IOException
	{
		String basePath = new File(outPath).getCanonicalPath();
		File target = new File(outPath + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException("Zip entry outside output directory: " + entryName);
		}
		return target;
	}

	private void updateProgress(int progress, ZipUtil.ZipListener listener) 
	{
		// With lastProgress at 25, another 25 is dropped and 26 is sent.
		if(progress > lastProgress)
		{
			lastProgress = progress;
			listener.zipProgress(lastProgress);
		}
	}

}
