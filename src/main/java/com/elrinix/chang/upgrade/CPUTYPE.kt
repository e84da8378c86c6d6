/*
 * CPU classes used by the upgrade gate; UnKnown also marks "not yet detected".
 */
package com.elrinix.chang.upgrade

enum class CPUTYPE {
    UnKnown, V7a, V8a
}
