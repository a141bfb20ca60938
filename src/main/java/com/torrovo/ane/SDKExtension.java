/*
 * Native extension entry point for AIR: each createContext call builds a new UnifySDKContext,
 * keeps it in a field and returns it.
 */
package com.torrovo.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SDKExtension implements FREExtension {

	private UnifySDKContext contextAir;

	@Override
	public FREContext createContext(String contextType) {

		contextAir = new UnifySDKContext();
		return contextAir;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

}
