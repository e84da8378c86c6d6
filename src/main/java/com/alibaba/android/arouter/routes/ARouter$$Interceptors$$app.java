/*
 * Registers three navigation interceptors with ARouter, each keyed by a priority number.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.evnofen.aimusic.base.interceptor.AiConvertInterceptor;
import com.evnofen.aimusic.base.interceptor.NativeMusicDetailInterceptor;
import com.evnofen.aimusic.base.interceptor.ChordMidiDetailInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // ARouter keeps interceptors in an index sorted by key, so 7 runs before 8 and 9.
    interceptors.put(7, NativeMusicDetailInterceptor.class);
    interceptors.put(8, AiConvertInterceptor.class);
    interceptors.put(9, ChordMidiDetailInterceptor.class);
  }
}
