/*
 * Application subclass that runs ChannelApplication's own onCreate first and then initialises
 * McSdkApi with this application.
 */
package com.torrovo.maichisdkjava;

import com.vallaria.channel.ChannelApplication;
import com.vallaria.mcsdk.McSdkApi;

public class McApplication extends ChannelApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		
		McSdkApi.getInstance().initApplication(this);
	}
}
