/*
 * Declares an empty banner bean that code shrinking keeps intact.
 */
package com.evnofen.aimusic.main

import androidx.annotation.Keep

@Keep
class HomeBannerBean(
)
