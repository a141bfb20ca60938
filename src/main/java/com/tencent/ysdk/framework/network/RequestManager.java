/*
 * Runs each BaseRequest's send on a daemon thread named YSDK_HTTP from one process-wide cached
 * pool. The pool reuses idle threads and adds new ones with no upper limit, so sendRequest returns
 * at once and never waits for a free thread.
 */
package com.tencent.ysdk.framework.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on worker threads; each request's callbacks run on its worker thread.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "YSDK_HTTP");
            // Daemon threads do not keep the process alive while a request is still running.
            thread.setDaemon(true);
            return thread;
        }
    });

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void sendRequest(final BaseRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.send();
            }
        });
    }
}
