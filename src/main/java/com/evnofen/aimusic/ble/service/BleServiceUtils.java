/*
 * A final class with no members, so it carries no state and no behaviour.
 */
package com.evnofen.aimusic.ble.service;

public final class BleServiceUtils {
}
