/*
 * Stores keyframes as a fixed-size list backed by the given array, with the count taken once at
 * construction; the evaluator is the only field that can change later.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.animation.TypeEvaluator;

import java.util.Arrays;
import java.util.List;

/**
 * Keyframes in ascending fraction order. Without an evaluator, values are interpolated linearly.
 */
abstract class KeyframeSet {
    final List<Keyframe> keyframes;
    final int count;
    TypeEvaluator evaluator;

    KeyframeSet(Keyframe... keyframes) {
        this.keyframes = Arrays.asList(keyframes);
        this.count = keyframes.length;
    }
}
