// Stand-in for the Adobe AIR runtime (host program): a native function that ActionScript calls by name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
