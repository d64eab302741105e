// Stand-in for the Adobe AIR runtime's Java API (no registry serves it): only the members this project calls.
package com.adobe.fre;

public class FREObject {

    private final Object _value;

    private FREObject(Object value) {
        _value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public String getAsString() {
        // A mismatch throws ClassCastException here, where AIR throws FRETypeMismatchException.
        return (String) _value;
    }

    public boolean getAsBool() {
        return (Boolean) _value;
    }
}
