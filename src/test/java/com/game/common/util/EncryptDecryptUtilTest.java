/*
 * Checks that text encrypted under a generated key differs from the plain text, decrypts back with
 * the same util, and reads as the fixed failure text under another util.
 */
package com.game.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptUtilTest
{
    @Test
    public void chatTextRoundTripsThroughTheMatchKey()
    {
        EncryptDecryptUtil util = new EncryptDecryptUtil();
        util.init(EncryptDecryptUtil.generateKey());
        String cipherText = util.encrypt("Your move, Ana");
        assertNotEquals("Your move, Ana", cipherText);
        assertEquals("Your move, Ana", util.decrypt(cipherText));

        EncryptDecryptUtil other = new EncryptDecryptUtil();
        other.init(EncryptDecryptUtil.generateKey());
        // This util is initialised with a separately generated key, so decrypting returns the
        // fixed failure message instead of the text or an exception.
        assertEquals("Failed to read.", other.decrypt(cipherText));
    }
}
