package com.tencent.ysdk.module.stat;

public class StatConstants {
    /**
     * How a reported event was triggered.
     */
    public enum StatLevel {
        Default, Click, Show
    }

    /**
     * Where the reported event happened.
     */
    public enum StatWindowType {
        FloatWindow
    }
}
