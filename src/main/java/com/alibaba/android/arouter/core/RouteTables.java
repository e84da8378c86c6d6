package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

/**
 * Registers the app's generated route tables with ARouter, as the register plugin's generated
 * code does at build time: the dex scan of ARouter.init finds nothing without it. Call it right
 * before ARouter.init.
 */
public final class RouteTables {
    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    public static void register() {
        for (String className : TABLES) {
            try {
                Object table = Class.forName(className).getConstructor().newInstance();
                if (table instanceof IRouteRoot) {
                    ((IRouteRoot) table).loadInto(Warehouse.groupsIndex);
                } else if (table instanceof IInterceptorGroup) {
                    ((IInterceptorGroup) table).loadInto(Warehouse.interceptorsIndex);
                } else if (table instanceof IProviderGroup) {
                    ((IProviderGroup) table).loadInto(Warehouse.providersIndex);
                }
            } catch (ReflectiveOperationException e) {
                // A table not in the build registers nothing; its routes stay unknown to ARouter.
                e.printStackTrace();
            }
        }
    }
}
