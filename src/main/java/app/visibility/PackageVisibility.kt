/*
 * A Kotlin reflection Visibility for Java package-private members, displayed as public with a
 * package note.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object PackageVisibility : Visibility("package", false) {
    override val internalDisplayName = "public/*package*/"

    override fun compareTo(visibility: Visibility): Int? {
        return when {
            this === visibility ->0
            // Equal only to itself. Greater than any visibility Visibilities.b accepts, and less
            // than all others.
            Visibilities.b(visibility) -> 1
            else ->-1
        }
    }

    override fun normalize(): Visibility = Visibilities.g_2
}
