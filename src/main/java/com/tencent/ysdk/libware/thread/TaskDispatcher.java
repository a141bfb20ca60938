package com.tencent.ysdk.libware.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * YSDK's threads: looper 0 is the main looper, looper 1 a background looper; execute runs a task
 * on a worker thread.
 */
public class TaskDispatcher {
    private static volatile TaskDispatcher instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread backgroundThread;

    private TaskDispatcher() {
        backgroundThread = new HandlerThread("YSDK_Background");
        backgroundThread.start();
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * 0 gives the main looper, any other value the background looper.
     */
    public Looper getLooper(int looper) {
        return looper == 0 ? Looper.getMainLooper() : backgroundThread.getLooper();
    }
}
