/*
 * When ARouter injects a VerifyCodeActivity, this copies the "phoneNum" extra from its launching
 * intent into phoneNum. If the intent has no extras, or lacks that key, the field keeps its
 * current value.
 */
package com.evnofen.aimusic.features.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VerifyCodeActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as VerifyCodeActivity
    substitute.phoneNum = if (substitute.intent.extras == null)
        substitute.phoneNum else substitute.intent.extras!!.getString("phoneNum", substitute.phoneNum)
  }
}
