/*
 * Declares copyable value curves, with a float variant that maps a fraction to a value.
 */
package com.talvovex.aodnotificationledlight.customclass;

/**
 * Values of an animation over its fraction.
 */
public interface ValueKeyframes {
    ValueKeyframes copy();

    interface FloatKeyframes extends ValueKeyframes {
        float getValue(float fraction);
    }
}
