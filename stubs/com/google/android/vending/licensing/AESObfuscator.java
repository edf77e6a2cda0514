/* Stand-in for the Google Play licensing client (not served): obfuscates stored values with AES,
 * under a key hashed from the salt, the package name and the device id, so that a value reads back
 * only where it was written and only under the key it was stored with. */
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator {
    private final SecretKeySpec secret;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            // The key is a single SHA-256 hash here, where the library derives it with PBKDF2.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            secret = new SecretKeySpec(digest.digest((applicationId + deviceId).getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String obfuscate(String original, String key) {
        try {
            byte[] plain = (key + original).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String unobfuscate(String obfuscated, String key) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.NO_WRAP));
        String value = new String(plain, StandardCharsets.UTF_8);
        if (!value.startsWith(key)) {
            throw new GeneralSecurityException("Value was not stored under " + key);
        }
        return value.substring(key.length());
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secret, new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
