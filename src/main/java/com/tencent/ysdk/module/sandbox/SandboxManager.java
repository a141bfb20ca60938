package com.tencent.ysdk.module.sandbox;

/**
 * State of a game running inside the app store's sandbox: set by the host through the pipe
 * (SandboxState.markSandbox, the free-login event) and by the sandbox pay requests.
 */
public class SandboxManager {
    static volatile boolean sandboxEnabled = false;
    static volatile String sandboxPackageName = "";
    private static volatile String sessionType = "";
    private static volatile String sessionId = "";
    private static volatile String offerId = "";
    private static volatile String midasKey = "";

    public static boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    public static String getSandboxPackageName() {
        return sandboxPackageName;
    }

    public static void setSessionType(String type) {
        sessionType = type;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static void setOfferId(String id) {
        offerId = id;
    }

    public static void setMidasKey(String key) {
        midasKey = key;
    }

    public static String getSessionType() {
        return sessionType;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getOfferId() {
        return offerId;
    }

    public static String getMidasKey() {
        return midasKey;
    }
}
