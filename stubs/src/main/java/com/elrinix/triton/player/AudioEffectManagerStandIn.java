// Stand-in for the native effect chain of the triton library (libtriton is not in the repo):
// it records which effects, with which parameters, each play task has; no effect changes the
// sound.
package com.elrinix.triton.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioEffectManagerStandIn {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(100);
    private static final Map<Long, Map<Integer, String[]>> EFFECTS = new ConcurrentHashMap<>();

    private AudioEffectManagerStandIn() {
    }

    public static void native_setEffectFactory(long factoryPtr) {
    }

    public static boolean native_addEffect(long task, int effectType, String[] params, int paramLen) {
        if (!AudioPlayTaskStandIn.exists(task)) {
            return false;
        }
        EFFECTS.computeIfAbsent(task, k -> new ConcurrentHashMap<>()).put(effectType, params == null ? new String[0] : params);
        return true;
    }

    public static boolean native_removeEffect(long task, int effectType) {
        Map<Integer, String[]> effects = EFFECTS.get(task);
        return effects != null && effects.remove(effectType) != null;
    }

    public static boolean native_updateEffectConfig(long task, int effectType, String[] params, int paramLen) {
        Map<Integer, String[]> effects = EFFECTS.get(task);
        if (effects == null || !effects.containsKey(effectType)) {
            return false;
        }
        effects.put(effectType, params == null ? new String[0] : params);
        return true;
    }

    public static int native_obtainEffectId() {
        return NEXT_ID.getAndIncrement();
    }
}
