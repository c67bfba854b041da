/*
 * Derives a 128-bit AES key from a passphrase and decrypts bytes with a raw AES key. The bytes
 * returned by generateAesKey are meant to be passed to decryptAes as keyBytes.
 */
package solvalio.com.vn.frame.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	public static byte[] generateAesKey(String passphrase) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
		byte[] keyStart = passphrase.getBytes("UTF-8");
		KeyGenerator kgen=KeyGenerator.getInstance("AES");
		// The key comes only from this generator seeded with the passphrase bytes. Repeat calls
		// give the same key only if the "Crypto" provider exists and returns the same output for
		// the same seed; if the provider is missing, getInstance throws NoSuchProviderException.
		SecureRandom sr= SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(keyStart);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	public static byte[] decryptAes(byte[] keyBytes, byte[] textBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec=new SecretKeySpec(keyBytes,"AES");
		// Only the algorithm is named, so mode and padding are the provider's defaults and must
		// match whatever produced the ciphertext. keyBytes must be 16, 24 or 32 bytes long, or
		// init throws InvalidKeyException.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(textBytes);
	}

}
