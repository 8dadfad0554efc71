/*
 * Pairs a fraction with an optional interpolator and leaves the value and its copy to subclasses.
 * FloatKeyframe holds a primitive float and returns it boxed through getValueObject.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.animation.TimeInterpolator;

/**
 * A value at a fraction (0 to 1) of an animation. The interpolator, when set, shapes the segment
 * that ends at this keyframe.
 */
public abstract class Keyframe {
    final float fraction;
    final TimeInterpolator interpolator;

    Keyframe(float fraction, TimeInterpolator interpolator) {
        this.fraction = fraction;
        this.interpolator = interpolator;
    }

    public float getFraction() {
        return fraction;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValueObject();

    public abstract Keyframe copy();

    public static class FloatKeyframe extends Keyframe {
        /**
         * Final like the fraction, so copy can pass it straight through.
         */
        final float value;

        public FloatKeyframe(float fraction, float value, TimeInterpolator interpolator) {
            super(fraction, interpolator);
            this.value = value;
        }

        public float getFloatValue() {
            return value;
        }

        @Override
        public Object getValueObject() {
            return value;
        }

        @Override
        public Keyframe copy() {
            return new FloatKeyframe(fraction, value, interpolator);
        }
    }
}
