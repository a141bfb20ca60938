package com.tencent.ysdk.framework.task;

/**
 * A named periodic task run by EventDispatcher: first after getNextDelay(), then every
 * getInterval(), both in minutes and read again before each wait.
 */
public abstract class ModuleTask {
    private final String name;

    public ModuleTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract int getInterval();

    protected abstract int getNextDelay();

    public abstract void execute();
}
