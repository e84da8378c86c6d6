/*
 * Maps each of the three Variance constants one-to-one onto its TypeVariance counterpart: in, out
 * and invariant.
 */
package app.velsaria

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

fun Variance.toTypeVariance(): TypeVariance {
    return when (this) {
        Variance.IN_VARIANCE -> TypeVariance.IN
        Variance.OUT_VARIANCE -> TypeVariance.OUT
        Variance.INVARIANT -> TypeVariance.INV
    }
}
