/*
 * A single instance per process keeps its receiver and filter pairs in one list. registerReceiver
 * appends a pair and sendBroadcast walks the list. For each matching pair it posts one delivery to
 * a main-looper Handler, so receivers run after sendBroadcast has returned. A receiver registered
 * twice gets each matching intent twice.
 */
package com.tencent.ysdk.support.content.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts within this process only: each intent reaches the receivers whose filter has its
 * action, on the main looper.
 */
public class LocalBroadcast {
    private static LocalBroadcast instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<Pair<BroadcastReceiver, IntentFilter>>();

    private LocalBroadcast(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, and only the first
            // caller's context counts.
            instance = new LocalBroadcast(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Pair<BroadcastReceiver, IntentFilter>(receiver, filter));
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (final Pair<BroadcastReceiver, IntentFilter> entry : receivers) {
            // matchAction checks the action only, not the filter's categories, data or type.
            if (entry.second.matchAction(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.first.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
