package com.evnofen.aimusic.main

import annotations.Keep

@Keep
class HomeBannerBean(
)
