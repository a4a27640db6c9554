package com.google.android.material.internal;

/**
 * The app's own kind-switch class under a shrunk name (it is not Material's). As built by
 * new a_2() it is the CRC-16/MODBUS calculator of the BLE frames: b holds the 256-entry table of
 * the reflected polynomial 0xA001, which the owner fills.
 */
public final class a_2 {
    public Object b;

    public a_2() {
    }

    /** CRC-16/MODBUS (init 0xFFFF) of the whole array, by the table in b. */
    public int g(byte[] data) {
        int[] table = (int[]) b;
        int crc = 0xFFFF;
        for (byte value : data) {
            crc = (crc >>> 8) ^ table[(crc ^ value) & 0xFF];
        }
        return crc & 0xFFFF;
    }
}
