/*
 * Passes each permission-request result on to the BaiduExtension as a status event, after the base
 * activity has handled it.
 */
package com.pelvono;

import com.gartetix.ane.BaiduExtension;
import com.garvolio.kdzl.AppEntry;

public class MainActivity extends AppEntry {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The guard keeps index 0 valid, because a cancelled request yields empty arrays.
		if(grantResults.length > 0){
			try{
				// The payload joins the code, the first permission and its result with '|', e.g.
				// "1|android.permission.CAMERA|0".
				BaiduExtension.dispatchStatusEventAsync("onRequestPermissionsResult", requestCode+"|"+permissions[0]+"|"+grantResults[0]);
			}catch(Exception ex){

			}
		}
	}
}
