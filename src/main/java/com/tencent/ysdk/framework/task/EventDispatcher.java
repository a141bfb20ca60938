package com.tencent.ysdk.framework.task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.libware.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of named periodic tasks, run on the main looper. Adding a task under a name already
 * in use replaces the old one; a removed task does not run again.
 */
public class EventDispatcher {
    private static final long MINUTE = 60 * 1000L;
    private static volatile EventDispatcher instance = null;
    private final Map<String, ModuleTask> tasks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void addTask(ModuleTask task) {
        tasks.put(task.getName(), task);
        // getInterval first: a task may base its first delay on the interval it reads.
        task.getInterval();
        schedule(task, task.getNextDelay());
        Logger.info("YSDK_TASK", "add " + task.getName());
    }

    public synchronized void removeTask(String name) {
        if (tasks.remove(name) != null) {
            Logger.info("YSDK_TASK", "remove " + name);
        }
    }

    public synchronized ModuleTask getTask(String name) {
        return tasks.get(name);
    }

    private void schedule(final ModuleTask task, int delayMinutes) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTask(task.getName()) != task) {
                    return;
                }
                task.execute();
                schedule(task, task.getInterval());
            }
        }, delayMinutes * MINUTE);
    }
}
