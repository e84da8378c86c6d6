/*
 * Registers an empty activity under the native music detail route path.
 */
package com.evnofen.aimusic.base.interceptor

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/evnofen/nativeMusicDetail")
class NativeMusicDetailActivity : Activity() {

}
