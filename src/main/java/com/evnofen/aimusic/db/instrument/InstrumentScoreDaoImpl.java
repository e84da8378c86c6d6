package com.evnofen.aimusic.db.instrument;

import java.util.Collections;
import java.util.List;

public final class InstrumentScoreDaoImpl implements InstrumentScoreDao {
 /**
  * Returns an immutable empty list; calling add on it throws UnsupportedOperationException.
  */
 public static List<Class<?>> getEntityClasses() {
    return Collections.<Class<?>>emptyList();
  }
}
