package com.evnofen.aimusic.db.favorite;

import java.util.Collections;
import java.util.List;

public final class FavoriteDaoImpl implements FavoriteDao {
 /**
  * Returns an immutable empty list; calling add on it throws UnsupportedOperationException.
  */
 public static List<Class<?>> getEntityClasses() {
    return Collections.<Class<?>>emptyList();
  }
}
