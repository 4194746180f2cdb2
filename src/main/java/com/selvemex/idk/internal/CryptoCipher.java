/*
 * Byte-array encrypt and decrypt contract. Only decrypt declares the checked JCA failures for
 * algorithm, padding, key, parameter and block errors, so an encrypt implementation cannot throw
 * those checked exceptions directly.
 */
package com.selvemex.idk.internal;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface CryptoCipher {
    byte[] decrypt(byte[] value) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    byte[] encrypt(byte[] value);
}
