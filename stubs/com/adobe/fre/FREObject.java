// Stand-in for the Adobe AIR runtime (host program): an ActionScript value handed to or from a
// native function. It holds the value as ActionScript would convert it.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    public FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return value == null ? null : value.toString();
    }

    public int getAsInt() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getAsString().trim());
    }

    public boolean getAsBool() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getAsString().trim());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
