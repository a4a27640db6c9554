/*
 * Stand-in for the unit vendor's crypto SDK (com.thor.businessmodule.crypto), which cannot be had
 * here. It is not the vendor's cipher: it keeps the two calls the app makes and does real
 * encryption with the JDK's AES in CTR mode. The key is the 16-byte session key of the handshake;
 * the counter block starts from the unit's hardware, firmware and serial numbers and restarts for
 * every message, so coreAesEncrypt is its own inverse (the app uses it to decrypt replies too).
 * The X unit stand-in (stubs/java/stub/device) uses this same class.
 */
package com.thor.businessmodule.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    private SecretKeySpec key;
    private byte[] counter;

    public void coreAesInit(byte[] key16, int hardwareVersion, int firmwareVersion, int serialNumber) {
        if (key16 == null || key16.length != 16) {
            throw new IllegalArgumentException("key must be 16 bytes");
        }
        key = new SecretKeySpec(key16.clone(), "AES");
        counter = new byte[16];
        int[] words = {hardwareVersion, firmwareVersion, serialNumber};
        for (int i = 0; i < words.length; i++) {
            counter[i * 2] = (byte) (words[i] >> 8);
            counter[i * 2 + 1] = (byte) words[i];
        }
    }

    public byte[] coreAesEncrypt(byte[] data) {
        if (key == null) {
            throw new IllegalStateException("coreAesInit not called");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(counter));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
