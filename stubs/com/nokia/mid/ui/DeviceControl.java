/*
 * setLights ignores both arguments, unlike the Nokia class.
 */
package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves. The emulator has no backlight
 * to set, so this does nothing; on a phone the device's own class takes its place.
 */
public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
