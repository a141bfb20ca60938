package com.gartetix.ane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenQQ implements FREFunction{
	
	private String qqNum, type;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity mainActivity = context.getActivity();
		   try {
			   //QQ号码
		         qqNum = args[0].getAsString() ;
		         //类型
		         type = args[1].getAsString();
		         
		          // The chat is opened only when the package is found. Otherwise "OpenQQ" is sent
		          // with a not-installed message.
		          if (checkApkExist(mainActivity,"com.tencent.mobileqq")) {
	                    String url = "mqqwpa://im/chat?chat_type="+type+"&uin="+qqNum+"&version=1";
	                    // If no app handles the scheme, startActivity throws; the exception is
	                    // caught and logged below.
	                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
	                    		Uri.parse(url)));
		          }else {
		        	  //提示本机未安装QQ应用
		        	  BaiduExtension.dispatchStatusEventAsync("OpenQQ", "本机未安装QQ应用");
		      
		          }
	    	
		} catch (Exception e) {
			Log.i("com.gartetix.ane", String.valueOf(e.getMessage()));
		}
		   return null;
	}
	
    /**
     * 检查是否安装QQ软件
     * @param context 上下文环境
     * @param pakageName 包名---QQ包名com.tencent.mobileqq
     * @return boolean
     */
    public boolean checkApkExist(Context context, String pakageName) {
        // A null or empty name returns false without querying the package manager.
        if (pakageName == null || "".equals(pakageName))
            return false;
        try {
            // Throws NameNotFoundException when the package is absent, also when it was removed
            // with its data kept. The event below is a side effect of every successful lookup.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pakageName, 0);
            BaiduExtension.dispatchStatusEventAsync("ApplicationInfo", ""+info);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
