/*
 * Sets up a block cipher from decoded resources and encrypts strings with it. The constructor
 * re-keys a CipherPair before each decode, and from the results builds the shared key, IV and
 * cipher transformation. encrypt pads input to a 16-byte boundary and returns the ciphertext
 * through ByteCodec.
 */
package unnamed;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.trx.Cosa;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public final class AesCrypto {
    
	/**
	 * Static, so shared by every instance; each constructor call overwrites it and key.
	 */
	public static IvParameterSpec iv;
	
	public static Cosa key;
	
	public Cipher cipher;
	
	public AesCrypto() {	
		try 
		{
			// Each initCiphers call re-keys cl, so every decryptBase64 uses the signature passed
			// just before it.
			CipherPair cl = new CipherPair(); 
			cl.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSignatureSource(6),ZipUtil.getSignatureParam(6)));
			cl.decryptBase64(new String(ZipUtil.getEncodedEntry(6))).getBytes();
				
			cl.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSignatureSource(2),ZipUtil.getSignatureParam(2)));
			String pwd = cl.decryptBase64(new String(ZipUtil.getEncodedEntry(2)));
			key = new Cosa(hexToBytes(new CipherHelper().decrypt(("1ZNPpt1NFIr5tLzPBJR7QBAi4tKeOykHk5FK80Vu9iBcDf1igL2XO3qVo4UtpftYk").getBytes("ISO-8859-1"))), pwd);
				
			cl.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSignatureSource(5),ZipUtil.getSignatureParam(5)));
			byte[] array = hexToBytes(new CipherHelper().decrypt(("eGNBHZkiU3GNmBxV/zRE5u2RT8KNJjVdlnhEhbF15IUL1G7hy2oNrys3IlC3Hugej").getBytes("ISO-8859-1")));
			iv = new IvParameterSpec(array);
			
			cl.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSignatureSource(7),ZipUtil.getSignatureParam(7)));
			String cryptlib = new String(cl.decryptBase64(new String(ZipUtil.getEncodedEntry(7))).getBytes());
			try 
			{
				// Exceptions here and above are only printed, so cipher can stay null and encrypt
				// then fails inside its try.
				cipher = Cipher.getInstance(cryptlib);
				Cipher.getInstance(cryptlib);
			} 
			catch (NoSuchAlgorithmException | NoSuchPaddingException e) 
			{
				e.printStackTrace();
			}
				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public final String encrypt (String input) throws Exception{
		if(input == null || input.length() == 0)
			throw new Exception(NTVTablet.getAppContext().getString(R.string.trx_error_inserte_dispositivo));
		byte[] result = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			int inputlen = input.getBytes(Charset.forName("UTF-8")).length;
			// A whole extra block is added when the length is already a multiple of 16: 20 bytes
			// gives rest 4 and 12 spaces, while 16 bytes gives rest 0 and 16 spaces.
			int rest = inputlen % 16;
			int len = 16-rest;
			// pad with spaces up to the next multiple of the block size
			for (int i = 0; i < len; i++) {
				input += " ";
			}
			result = cipher.doFinal(input.getBytes());
		} catch (final Exception e) {
			// Only the message survives, prefixed with [encrypt].
			throw new Exception("[encrypt] "+e.getMessage());
		}
		
		return ByteCodec.encode(result);
	}
	
	/**
	 * Two hex digits per byte, high nibble first: "0aff" gives {0x0A, (byte)0xFF}. An odd length
	 * throws at charAt(i+1).
	 */
	public static byte[] hexToBytes(String input) {
		int len = input.length();
		byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(input.charAt(i), 16) << 4)
                                 + Character.digit(input.charAt(i+1), 16));
        }
        return data;
	}
	
}
