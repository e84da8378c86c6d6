package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "evnofen" must match the first path segment of every route in ARouter$$Group$$evnofen.
    routes.put("evnofen", ARouter$$Group$$evnofen.class);
  }
}
