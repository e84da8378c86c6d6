/*
 * Lists three audio output routes: Bluetooth, wired headset and built-in speaker.
 */
package com.evnofen.aimusic.base.xlib.audio;

@c.a_2
public enum AudioDeviceUtil$AudioOutputType {
    Bluetooth,
    WiredHeadset,
    Speaker
}
