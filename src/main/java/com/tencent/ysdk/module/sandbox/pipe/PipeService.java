/*
 * Service side of the pipe: every bind receives the same PipeBinder, built with this service, and
 * the lifecycle methods only log.
 */
package com.tencent.ysdk.module.sandbox.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.libware.log.Logger;

public class PipeService extends Service {
    /**
     * Created once per service instance and returned unchanged for every onBind call.
     */
    IPipeInterface.Stub binder = new PipeBinder(this);

    public PipeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("pipe_plugin", "PipeService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("pipe_plugin", "PipeService onStartCommand");
        // Keeps the default start behaviour; the override only adds logging.
        return super.onStartCommand(intent, flags, startId);
    }
}
