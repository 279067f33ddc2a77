/*
 * Holds one shared AES key for encrypting and decrypting strings, and offers a helper that makes a
 * new random key. init must run first with a Base64 key; until it has, or if it fails, encrypt
 * returns an empty string and decrypt returns "Failed to read.". The ciphertext travels as a
 * string whose chars map one-to-one to bytes through ISO-8859-1, so it must reach decrypt
 * unchanged.
 */
package com.game.common.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptUtil
{
    private Cipher cipher, decipher;
    private SecretKeySpec secretKeySpec;
    // Fallback 256-bit key placeholder
    private static byte defaultKey[] = new byte[32];

    public static final EncryptDecryptUtil instance = new EncryptDecryptUtil();

    /**
     * The decoded key length picks AES-128, -192 or -256 (16, 24 or 32 bytes). Other lengths are
     * accepted here but make every later cipher.init throw, and encrypt and decrypt turn that into
     * their fallback strings.
     */
    public void init(String key)
    {
        try
        {
            cipher = Cipher.getInstance("AES");
            decipher = Cipher.getInstance("AES");
            byte keyBytes[] = Base64.decode(key, Base64.DEFAULT);
            secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String encrypt(String data)
    {
        try
        {
            byte bytes[] = data.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte encrypted[] = cipher.doFinal(bytes);
            return new String(encrypted, "ISO-8859-1");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public String decrypt(String data)
    {
        try
        {
            byte bytes[] = data.getBytes("ISO-8859-1");
            decipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte decrypted[] = decipher.doFinal(bytes);
            return new String(decrypted);
        }
        catch (Exception e)
        {
        }
        return "Failed to read.";
    }

    /**
     * Returns a fresh 256-bit key as Base64, ready to pass to init; if the generator throws, the
     * encoded defaultKey is returned instead.
     */
    public static String generateKey()
    {
        try
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            final int outputKeyLength = 256;
            keyGenerator.init(outputKeyLength, new SecureRandom());
            SecretKey secretKey = keyGenerator.generateKey();
            return Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        }
        catch (Exception e)
        {
        }
        return Base64.encodeToString(defaultKey, Base64.DEFAULT);
    }
}
