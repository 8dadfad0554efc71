/*
 * Computes a float animation value for a given fraction of progress from an ordered list of float
 * keyframes, and makes deep copies of the set. getValue finds the two neighbouring keyframes that
 * bracket the fraction and maps the fraction into their interval. It applies the later keyframe's
 * interpolator when one is present, then blends the two values linearly or through the inherited
 * evaluator. The keyframe list, its count and the evaluator all come from KeyframeSet.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;

import java.util.List;

class FloatKeyframeSet
        extends KeyframeSet
        implements ValueKeyframes.FloatKeyframes
{
    public FloatKeyframeSet(Keyframe.FloatKeyframe... values)
    {
        super(values);
    }

    @Override
    public ValueKeyframes copy()
    {
        return clone();
    }

    @Override
    public FloatKeyframeSet clone()
    {
        // Each keyframe is copied and cast back to FloatKeyframe, so every entry must be a
        // FloatKeyframe.
        List<Keyframe> keyframeList = this.keyframes;
        int size = keyframeList.size();
        Keyframe.FloatKeyframe[] copies = new Keyframe.FloatKeyframe[size];
        for (int i = 0; i < size; i++) {
            copies[i] = ((Keyframe.FloatKeyframe)keyframeList.get(i).copy());
        }
        return new FloatKeyframeSet(copies);
    }

    @Override
    public float getValue(float fraction)
    {
    	Keyframe.FloatKeyframe keyframe;
        // At or below zero the first two keyframes are blended and the result can extrapolate;
        // this branch and the next need at least two keyframes. Example: keyframes at 0 and 0.5
        // with values 0 and 10, no interpolator, fraction -0.2 gives interval -0.4 and value -4.
        if (fraction <= 0.0F)
        {
        	Keyframe.FloatKeyframe firstKeyframe = (Keyframe.FloatKeyframe)this.keyframes.get(0);
        	Keyframe.FloatKeyframe secondKeyframe = (Keyframe.FloatKeyframe)this.keyframes.get(1);
          float firstValue = firstKeyframe.getFloatValue();
          float secondValue = secondKeyframe.getFloatValue();
          float firstFraction = firstKeyframe.getFraction();
          float secondFraction = secondKeyframe.getFraction();
          TimeInterpolator interpolator = secondKeyframe.getInterpolator();
          float interpolated;
          // Here the interpolator receives the overall fraction before it is mapped into the
          // interval, whereas the middle branch interpolates the interval fraction.
          if (interpolator != null) {
            interpolated = interpolator.getInterpolation(fraction);
          } else {
            interpolated = fraction;
          }
          float intervalFraction = (interpolated - firstFraction) / (secondFraction - firstFraction);
          TypeEvaluator evaluator = this.evaluator;
          if (evaluator == null) {
            return firstValue + intervalFraction * (secondValue - firstValue);
          }
          return ((Number)evaluator.evaluate(intervalFraction, Float.valueOf(firstValue), Float.valueOf(secondValue))).floatValue();
        }
        if (fraction >= 1.0F)
        {
        	Keyframe.FloatKeyframe beforeLastKeyframe = (Keyframe.FloatKeyframe)this.keyframes.get(-2 + this.count);
        	keyframe = (Keyframe.FloatKeyframe)this.keyframes.get(-1 + this.count);
          float fromValue = beforeLastKeyframe.getFloatValue();
          float toValue = keyframe.getFloatValue();
          float fromFraction = beforeLastKeyframe.getFraction();
          float toFraction = keyframe.getFraction();
          TimeInterpolator interpolator = keyframe.getInterpolator();
          float interpolated;
          if (interpolator != null) {
            interpolated = interpolator.getInterpolation(fraction);
          } else {
            interpolated = fraction;
          }
          float intervalFraction = (interpolated - fromFraction) / (toFraction - fromFraction);
          TypeEvaluator evaluator = this.evaluator;
          if (evaluator == null) {
            return fromValue + intervalFraction * (toValue - fromValue);
          }
          return ((Number)evaluator.evaluate(intervalFraction, Float.valueOf(fromValue), Float.valueOf(toValue))).floatValue();
        }
        // Example: fractions 0, 0.5 and 1 with values 0, 10 and 30, and input 0.75. The 0.5
        // keyframe is skipped, the interval is (0.75-0.5)/(1-0.5)=0.5, and the result is
        // 10+0.5*20=20.
        keyframe = (Keyframe.FloatKeyframe)this.keyframes.get(0);
        for (int i = 1; i < this.count; i++)
        {
        	Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe)this.keyframes.get(i);
          if (fraction < nextKeyframe.getFraction())
          {
            TimeInterpolator interpolator = nextKeyframe.getInterpolator();
            float intervalFraction = (fraction - keyframe.getFraction()) / (nextKeyframe.getFraction() - keyframe.getFraction());
            float fromValue = keyframe.getFloatValue();
            float toValue = nextKeyframe.getFloatValue();
            if (interpolator != null) {
              intervalFraction = interpolator.getInterpolation(intervalFraction);
            }
            TypeEvaluator evaluator = this.evaluator;
            if (evaluator == null) {
              return fromValue + intervalFraction * (toValue - fromValue);
            }
            return ((Number)evaluator.evaluate(intervalFraction, Float.valueOf(fromValue), Float.valueOf(toValue))).floatValue();
          }
          keyframe = nextKeyframe;
        }
        // Reached when no later keyframe's fraction is above the input, for example when the last
        // keyframe sits at 0.9 and the input is 0.95.
        return ((Number)this.keyframes.get(-1 + this.count).getValueObject()).floatValue();
    }
}
