package com.evnofen.aimusic.features.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as WebViewActivity
    // A missing extra keeps the field's current value, which getString uses as the default.
    substitute.url = substitute.intent.getStringExtra("url") ?: substitute.url
    substitute.source = substitute.intent.getStringExtra("source") ?: substitute.source
  }
}
