/*
 * Two results, Next and Stop, with the same names as Task.Result.
 */
package com.evnofen.aimusic.base.task;

public enum TaskSubThreadResult {
    Next,
    Stop
}
