/*
 * Interpolates between two Long values for property animations.
 */
package com.ralrilin.privacy;

import android.animation.TypeEvaluator;

public final class LongEvaluator
    implements TypeEvaluator
{
    public LongEvaluator()
    {
    }

    /**
     * Computes start + (end - start) * fraction in float and truncates toward zero. For example, 0
     * to 10 at fraction 0.25 gives 2.
     */
    public final Object evaluate(float fraction, Object startValue, Object endValue)
    {
        long start = ((Long)startValue).longValue();
        long end = ((Long)endValue).longValue();
        return Long.valueOf((long)((end - start) * fraction + start));
    }
}
