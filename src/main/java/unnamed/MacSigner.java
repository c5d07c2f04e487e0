/*
 * Pairs a MAC algorithm name with a javax.crypto.Mac instance and that instance's output length in
 * bytes. The one-argument constructor creates the Mac and fails fast with RuntimeException for an
 * unknown algorithm. initKey must be called before the Mac is used. The three-argument constructor
 * only stores the given values.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacSigner {
    public String algorithm;
    public Object mac;
    public int macLength;

    public MacSigner(String algorithm) {
        Object mac1;
        this.algorithm = algorithm;
        try {
            mac = mac1 = Mac.getInstance(algorithm);
            // getMacLength gives the output size in bytes, fixed by the chosen algorithm.
            macLength = ((Mac) mac1).getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public final void initKey(byte[] key) {
        try {
            ((Mac) mac).init(new SecretKeySpec(key, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public MacSigner(String algorithm0, String mac0, int macLength0) {
        algorithm = algorithm0;
        // Stores a String in mac, so this instance holds no Mac object.
        mac = mac0;
        macLength = macLength0;
    }
}
