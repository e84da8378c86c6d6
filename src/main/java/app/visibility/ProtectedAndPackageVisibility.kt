/*
 * A reflection Visibility for Java protected members that are also package-visible.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    override val internalDisplayName = "protected/*protected and package*/"

    override fun compareTo(visibility: Visibility): Int? {
        return when (visibility) {
            this -> 0
            // Comparison with Visibilities.b_2 has no defined order, signalled by null. Otherwise
            // it ranks above what Visibilities.b accepts and below everything else.
            Visibilities.b_2 -> null
            else -> if (Visibilities.b(visibility)) 1 else -1
        }
    }

    override fun normalize(): Visibility = Visibilities.g_2
}
