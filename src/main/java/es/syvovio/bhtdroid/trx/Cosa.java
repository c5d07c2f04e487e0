/*
 * SecretKeySpec subclass that only forwards key bytes and algorithm name.
 */
package es.syvovio.bhtdroid.trx;

import javax.crypto.spec.SecretKeySpec;

public class Cosa extends SecretKeySpec {

	public Cosa(byte[] key, String algorithm) {
		super(key, algorithm);
	}

}
