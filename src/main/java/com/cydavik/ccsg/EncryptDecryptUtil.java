/*
 * Encrypts and decrypts strings with a key derived from the passphrase for each message. encrypt
 * draws a fresh random salt and IV, derives a 256-bit AES key with PBKDF2 and packs salt, IV and
 * the GCM output into one unpadded URL-safe Base64 string. decrypt splits that string at the same
 * fixed lengths and derives the same key again. Both paths use the private cipher method, so
 * changing a length, the iteration count or an algorithm name stops older text from decrypting.
 */
package com.cydavik.ccsg;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption keyed by a passphrase. The encrypted text is URL-safe Base64 of
 * salt, IV and AES-GCM cipher text, so it can travel to the browser and back.
 */
public class EncryptDecryptUtil {

	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 65536;

	private final char[] passphrase;

	public EncryptDecryptUtil(String passphrase) {
		// A null passphrase fails here with a NullPointerException, before any encryption is
		// attempted.
		this.passphrase = passphrase.toCharArray();
	}

	public String encrypt(String plainText) throws Exception {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(salt);
		random.nextBytes(iv);
		byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, salt, iv).doFinal(
				plainText.getBytes(StandardCharsets.UTF_8));
		ByteBuffer buffer = ByteBuffer.allocate(salt.length + iv.length + cipherText.length);
		buffer.put(salt).put(iv).put(cipherText);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
	}

	public String decrypt(String encryptedText) throws Exception {
		ByteBuffer buffer = ByteBuffer.wrap(Base64.getUrlDecoder().decode(encryptedText));
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		buffer.get(salt).get(iv);
		// Everything after the first 28 bytes (16 salt plus 12 IV) is cipher text with its 128-bit
		// tag. doFinal throws if the tag does not verify, for example with another passphrase or
		// altered text. Input shorter than 28 bytes already fails at the get above.
		byte[] cipherText = new byte[buffer.remaining()];
		buffer.get(cipherText);
		return new String(cipher(Cipher.DECRYPT_MODE, salt, iv).doFinal(cipherText),
				StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode, byte[] salt, byte[] iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(new PBEKeySpec(passphrase, salt, ITERATIONS, 256))
				.getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
