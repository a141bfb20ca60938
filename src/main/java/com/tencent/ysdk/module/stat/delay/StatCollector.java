package com.tencent.ysdk.module.stat.delay;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds reports made before the SDK has initialised; flush sends them in order. Reports added
 * after the flush are sent at once.
 */
public class StatCollector {
    private static final StatCollector instance = new StatCollector();

    private final List<DelayedReport> pending = new ArrayList<DelayedReport>();
    private boolean flushed = false;

    private StatCollector() {
    }

    public static StatCollector getInstance() {
        return instance;
    }

    public void add(DelayedReport report) {
        synchronized (this) {
            if (!flushed) {
                pending.add(report);
                return;
            }
        }
        report.execute();
    }

    public void flush() {
        List<DelayedReport> reports;
        synchronized (this) {
            flushed = true;
            reports = new ArrayList<DelayedReport>(pending);
            pending.clear();
        }
        for (DelayedReport report : reports) {
            report.execute();
        }
    }
}
