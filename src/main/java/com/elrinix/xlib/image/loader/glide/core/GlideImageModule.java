/*
 * Configures the image library's builder and registry: a memory cache capped at 10 MiB, a 150 MiB
 * disk cache in CacheDirs' disk cache directory, and an okhttp3 integration factory registered to
 * load g_2 models as InputStream.
 */
package com.elrinix.xlib.image.loader.glide.core;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.integration.okhttp3.b_2;

import imagecache.CacheDirs;

import i4.a_2;

import java.io.InputStream;

import x3.i_2;

import z3.g_2;

public class GlideImageModule extends a_2 {

  public GlideImageModule() {
  }

  @Override
  public void b(Context context, d_2 builder) {
    // If the calculated size is 32 MiB, 10485760 (10 MiB) is used; a smaller calculated size is
    // kept.
    long maxMemory = Math
        .min((long) (new i_2.a_2(context)).a().d(), 10485760L);

    // memory cache
    builder.c(new x3.g_2(maxMemory));
    // disk cache
    builder.b(new x3.d_2(CacheDirs.getDiskCacheDir(context), 157286400L));
  }

  @Override
  public void a(Context context, c_2 glide, Registry registry) {
    registry.u(g_2.class, InputStream.class, new b_2.a_2());
  }

  @Override
  public boolean c() {
    return false;
  }
}
