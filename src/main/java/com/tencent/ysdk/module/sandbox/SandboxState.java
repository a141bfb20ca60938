package com.tencent.ysdk.module.sandbox;

import com.tencent.ysdk.libware.log.Logger;

import java.util.Map;

public class SandboxState {
    /**
     * Host event 1: the game runs in the sandbox of the package named by "packageName".
     */
    public static void markSandbox(Map params) {
        Object packageName = params == null ? null : params.get("packageName");
        SandboxManager.sandboxPackageName = packageName == null ? "" : String.valueOf(packageName);
        SandboxManager.sandboxEnabled = true;
        Logger.info("pipe_handler", "sandbox marked, package: " + SandboxManager.sandboxPackageName);
    }
}
