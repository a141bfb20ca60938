// Stand-in for the Adobe AIR runtime (host program): the entry point of a native extension.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
