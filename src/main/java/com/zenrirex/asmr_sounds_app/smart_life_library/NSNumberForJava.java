/*
 * Holds one number or boolean in a public field chosen by constructor overload; only the field
 * matching the argument's type is set, and the rest keep their zero or false defaults.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library;

public class NSNumberForJava {
    public boolean boolValue;
    public long longValue;
    public int intValue;
    public float floatValue;
    public double doubleValue;
    public NSNumberForJava(long theValue ){
        this.longValue = theValue;
    }
    public NSNumberForJava(int theValue ){
        this.intValue = theValue;
    }
    public NSNumberForJava(float theValue ){
        this.floatValue = theValue;
    }
    public NSNumberForJava(double theValue ){
        this.doubleValue = theValue;
    }
    public NSNumberForJava(boolean theValue ){
        this.boolValue = theValue;
    }
}
