/*
 * Keeps one lazily created connection to a remote pipe service and sends events across it. While
 * no interface is bound, sendEvent asks for a bind and queues the event as an (id, map) pair.
 * onServiceConnected then sends the queued events in the order they were added. A disconnect
 * clears the interface, so later sends queue again and request a new bind.
 */
package com.tencent.ysdk.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeConnection implements ServiceConnection {
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static PipeConnection instance = null;

    /**
     * FIFO queue of Pair(Integer event id, Map params) waiting for the service to connect.
     */
    private List pendingEvents = new ArrayList();

    /**
     * Set only by the connect and disconnect callbacks; while a bind is still pending it stays
     * false, so each queued send asks for a bind again.
     */
    private boolean connected = false;

    public static PipeConnection getInstance() {
        if (instance == null) {
            instance = new PipeConnection();
        }
        return instance;
    }

    private IPipeInterface pipeInterface;

    private void bindPipeService(Context context) {
        Logger.info("pipe_sandbox", "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        // The explicit action and package pick the target service, and BIND_AUTO_CREATE starts it
        // if needed. The callbacks reach this shared instance.
        context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
    }

    public void sendEvent(int event, Map map) {
        try {
            // A null map becomes an empty HashMap, so neither the remote call nor the queue ever
            // carries null.
            if (map == null) {
                map = new HashMap();
            }
            if (pipeInterface != null) {
                pipeInterface.sendEvent(event, map);
                Logger.info("pipe_sandbox", "event : " + event + " has send");
            } else {
                Logger.info("pipe_sandbox", "service not connect");
                if (!connected) {
                    bindPipeService(YsdkCore.getInstance().getContext());
                }
                // events are kept until the service connects
                if (pendingEvents.add(new Pair(event, map))) {
                    Logger.info("pipe_sandbox", "event:" + event + " has cached");
                }
            }
        } catch (RemoteException e) {
            Logger.error("pipe_sandbox", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info("pipe_sandbox", "pipe service has connected");
        connected = true;
        pipeInterface = IPipeInterface.Stub.asInterface(service);
        // Each queued event is resent through sendEvent. Because pipeInterface is now set, it goes
        // straight to the remote side instead of being queued again, and then it is removed. An
        // event whose send throws RemoteException is logged inside sendEvent and is still removed.
        if (!pendingEvents.isEmpty() && pipeInterface != null) {
            Iterator it = pendingEvents.iterator();
            while (it.hasNext()) {
                Pair event = (Pair) it.next();
                sendEvent((Integer) event.first, (Map) event.second);
                it.remove();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing both fields sends later events back into the queue and lets sendEvent request a
        // fresh bind.
        pipeInterface = null;
        connected = false;
    }
}
