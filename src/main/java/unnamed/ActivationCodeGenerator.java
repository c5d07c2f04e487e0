/*
 * Turns a device number, a seed, a flag byte and a binary prefix into a 14-symbol activation key.
 * buildKey renders the numbers as fixed-width '0'/'1' strings and packs prefix and fields into
 * bytes. It takes 40 bits of their MD5 digest, weaves those bits between the 23 seed bits and 7
 * device bits, and maps each 5-bit group to a symbol with fiveBitsToChar, whose table
 * charToFiveBits reverses. deviceId, seed, flags and prefix must be set first, and loadDeviceId
 * can fill deviceId. generateCode is independent and returns a persisted random 16-character id.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import es.syvovio.bhtdroid.NTVTablet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public final class ActivationCodeGenerator {
    public String code;
    /**
     * Encoded in 7 bits by buildKey, so only 0 to 127 fit; larger or negative values make
     * toBinaryPadded throw.
     */
    public Integer deviceId;
    /**
     * Encoded in 8 bits (0 to 255); it reaches the key only through the checksum, since the
     * interleaving uses seed and device bits alone.
     */
    public Integer flags;
    /**
     * Encoded in 23 bits, so 0 to 8388607; all 23 bits appear unchanged at the even positions 0 to
     * 44 of the key bit string.
     */
    public Integer seed;
    /**
     * Prepended as-is to the field bits before hashing; binaryToByte reads any character other
     * than '1' as a zero bit, so only '0'/'1' carry meaning, and like flags it affects the key
     * only through the checksum.
     */
    public String prefix;
    /**
     * Written by buildKey and read back during interleaving; holds '0'/'1' characters, or an empty
     * string if the MD5 algorithm cannot be obtained.
     */
    public String checksum;
    /**
     * 32 random bits as '0'/'1' characters, set by AppSettings.generateCodigoNtv.
     */
    public String random;

    /**
     * A 16-character random id is created and saved only when preferences hold none yet. If one is
     * already stored, this returns the stored value.
     */
    public static String generateCode() {
        String code = null;

        AppPreferences preferences = new AppPreferences(NTVTablet.getAppContext());
        preferences.loadSecondaryPreferences();
        if(preferences.androidId == null) {
            Random random = new Random();
            String alphabet = "2\u00f1gx140iwfq3rtohjk9l8auys5d6vmpcz\u00e77nbe";
            // Each position is an independent uniform pick from the alphabet string, so characters
            // can repeat.
            String generated = String.valueOf(alphabet.charAt(random.nextInt(alphabet.length())));

            // Starts at 1 because the first character was drawn on the line above, giving 16 in
            // total.
            for(int i = 1; i < 16; ++i) {
                generated = StringConcat.builderWith(generated).append(String.valueOf(alphabet.charAt(random.nextInt(alphabet.length())))).toString();
            }

            preferences.androidId = generated;
            // Saved at once so later calls find this id and return it instead of generating
            // another.
            preferences.savePreferences();
            code = generated;
        }

        // Returns the stored id when one existed, otherwise the one just generated and saved.
        return preferences.androidId;
    }

    /**
     * Left-pads with '0' until the length is a multiple of 8, e.g. 38 characters become 40 and 41
     * become 48; an empty string comes back unchanged.
     */
    public final String padToOctets(String bits) {
        while(bits.length() % 8 != 0) {
            bits = StringConcat.concat("0", bits);
        }

        return bits;
    }

    public final String buildKey() {
        String bits;
        try {
            // Widths 7, 23 and 8 total 38 bits; with a 2-character prefix the string is exactly 40
            // bits, i.e. 5 bytes, and other prefix lengths are padded up by padToOctets.
            String deviceBits = this.toBinaryPadded(this.deviceId.intValue(), 7);
            String seedBits = this.toBinaryPadded(this.seed.intValue(), 23);
            String flagBits = this.toBinaryPadded(this.flags.intValue(), 8);
            bits = this.padToOctets(this.prefix + deviceBits + seedBits + flagBits);
        } catch (Exception e) {
            e.printStackTrace();
            bits = null;
        }

        // One byte per 8 characters; padToOctets makes the division exact.
        byte[] bytes = new byte[bits.length() / 8];

        int offset;
        // The packing happens in the loop's update clause: each 8-character slice, most
        // significant bit first, becomes bytes[offset / 8], e.g. "0000010100000011" gives {5, 3}.
        for(offset = 0; offset < bits.length(); bytes[offset / 8] = binaryToByte(bits.substring(offset, offset + 8)), offset += 8) {
            ;
        }

        // The checksum is the first 40 bits of the MD5 digest
        String digestBits;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bytes);
            byte[] hash = md5.digest();
            // byteToBinary writes each digest byte most significant bit first, so bytes 0 to 4
            // give 40 characters in digest order.
            digestBits = byteToBinary(hash[0]);

            for(int i = 1; i < 5; ++i) {
                digestBits = digestBits + byteToBinary(hash[i]);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without MD5 the checksum falls back to an empty string.
            digestBits = "";
        }

        this.checksum = digestBits;

        String deviceBits;
        String seedBits = "";
        try {
            // Recomputed because the strings built in the first try block are out of scope here.
            deviceBits = this.toBinaryPadded(this.deviceId.intValue(), 7);
            seedBits = this.toBinaryPadded(this.seed.intValue(), 23);
        } catch (Exception e) {
            e.printStackTrace();
            return this.encodeBase32(seedBits);
        }

        // Interleaves the seed bits, then the device bits, with the checksum bits
        String key = seedBits.substring(0, 1) + this.checksum.substring(0, 1);
        String result = null;
        int deviceIndex = 0;
        // bitIndex indexes both the seed and the checksum; deviceIndex counts device bits once the
        // seed is used up.
        int bitIndex = 1;

        // step only caps the loop at 34 passes and 30 are used. bitIndex 1 to 22 add seed/checksum
        // pairs (46 characters with the first pair), and 23 to 29 add seven device/checksum pairs
        // (60). At bitIndex 30 the checksum bits 30 to 39 are appended, giving 70.
        for(int step = 2; step < 70; step += 2) {
            if(bitIndex < 23) {
                key = StringConcat.builderWith(key).append(seedBits.substring(bitIndex, bitIndex + 1)).append(this.checksum.substring(bitIndex, bitIndex + 1)).toString();
            } else {
                if(deviceIndex >= 7) {
                    // Appends the last ten checksum bits at once, which needs the checksum to be
                    // 40 characters long.
                    result = StringConcat.builderWith(key).append(this.checksum.substring(bitIndex, 40)).toString();
                    break;
                }

                key = StringConcat.builderWith(key).append(deviceBits.substring(deviceIndex, deviceIndex + 1)).append(this.checksum.substring(bitIndex, bitIndex + 1)).toString();
                ++deviceIndex;
            }
            ++bitIndex;
        }

        // 70 bits encode to 14 symbols of 5 bits each.
        return this.encodeBase32(result);
    }

    /**
     * Zero-pads Integer.toBinaryString to exactly width characters, e.g. (5, 7) gives "0000101". A
     * value needing more bits, such as 128 for width 7, throws with a localized message. Negative
     * values give 32 bits and so throw for any width under 32.
     */
    public final String toBinaryPadded(int value, int width) throws Exception {
        String bits = Integer.toBinaryString(value);
        if(bits.length() > width) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.id_file_longer_than));
        }

        while(bits.length() != width) {
            bits = StringConcat.concat("0", bits);
        }

        return bits;
    }

    /**
     * Reads consecutive 5-character groups; bits must be non-empty and a multiple of 5 long or
     * substring throws, and a group that is not pure '0'/'1' adds nothing.
     */
    public final String encodeBase32(String bits) {
        int length = bits.length();
        String encoded = this.fiveBitsToChar(bits.substring(0, 5));

        for(int offset = 5; offset < length; offset += 5) {
            encoded = StringConcat.concat(encoded, this.fiveBitsToChar(bits.substring(offset, offset + 5)));
        }

        return encoded;
    }

    /**
     * Parses a '0'/'1' string most significant bit first, e.g. "101" gives 4 + 1 = 5; characters
     * other than '1' (49) count as 0, and strings longer than 31 bits overflow int.
     */
    public static int binaryToInt(String bits) {
        int total = 0;

        for(int i = 0; i < bits.length(); ++i) {
            if(bits.charAt(i) == 49) {
                int power = 1;

                // Builds 2 raised to the number of characters after position i by repeated
                // doubling.
                for(int j = 0; j < bits.length() - i - 1; ++j) {
                    power *= 2;
                }

                total += power;
            }
        }

        return total;
    }

    /**
     * Bit i goes to position 7 - i, so the result reads most significant bit first, e.g. (byte)
     * -127 (0x81) gives "10000001"; only the low 8 bits are tested, so sign extension by >> has no
     * effect.
     */
    public static String byteToBinary(byte value) {
        StringBuilder buffer = new StringBuilder("00000000");

        for(int i = 0; i < 8; ++i) {
            if((value >> i & 1) > 0) {
                buffer.setCharAt(7 - i, '1');
            }
        }

        return buffer.toString();
    }

    /**
     * Reverses byteToBinary over the first 8 characters: a leading '1' weighs -128 as the
     * two's-complement sign bit, e.g. "10000001" gives -127. The string needs at least 8
     * characters, and any beyond that are ignored.
     */
    public static byte binaryToByte(String bits) {
        byte value = 0;
        if(bits.charAt(0) == 49) {
            value = -128;
        }

        if(bits.charAt(1) == 49) {
            value = (byte)(value + 64);
        }

        if(bits.charAt(2) == 49) {
            value = (byte)(value + 32);
        }

        if(bits.charAt(3) == 49) {
            value = (byte)(value + 16);
        }

        if(bits.charAt(4) == 49) {
            value = (byte)(value + 8);
        }

        if(bits.charAt(5) == 49) {
            value = (byte)(value + 4);
        }

        if(bits.charAt(6) == 49) {
            value = (byte)(value + 2);
        }

        if(bits.charAt(7) == 49) {
            value = (byte)(value + 1);
        }

        return value;
    }

    /**
     * Maps each of the 32 five-bit patterns to its own symbol, e.g. "10100" to "T"; any other
     * input, including one of the wrong length, returns an empty string.
     */
    public final String fiveBitsToChar(String bits) {
        String symbol = "";
        if(bits.equals("00000")) {
            symbol = "K";
        } else if(bits.equals("00001")) {
            symbol = "X";
        } else if(bits.equals("00010")) {
            symbol = "Q";
        } else if(bits.equals("00011")) {
            symbol = "B";
        } else if(bits.equals("00100")) {
            symbol = "6";
        } else if(bits.equals("00101")) {
            symbol = "Z";
        } else if(bits.equals("00110")) {
            symbol = "G";
        } else if(bits.equals("00111")) {
            symbol = "1";
        } else if(bits.equals("01000")) {
            symbol = "4";
        } else if(bits.equals("01001")) {
            symbol = "M";
        } else if(bits.equals("01010")) {
            symbol = "A";
        } else if(bits.equals("01011")) {
            symbol = "8";
        } else if(bits.equals("01100")) {
            symbol = "S";
        } else if(bits.equals("01101")) {
            symbol = "2";
        } else if(bits.equals("01110")) {
            symbol = "P";
        } else if(bits.equals("01111")) {
            symbol = "F";
        } else if(bits.equals("10000")) {
            symbol = "W";
        } else if(bits.equals("10001")) {
            symbol = "J";
        } else if(bits.equals("10010")) {
            symbol = "E";
        } else if(bits.equals("10011")) {
            symbol = "5";
        } else if(bits.equals("10100")) {
            symbol = "T";
        } else if(bits.equals("10101")) {
            symbol = "R";
        } else if(bits.equals("10110")) {
            symbol = "D";
        } else if(bits.equals("10111")) {
            symbol = "3";
        } else if(bits.equals("11000")) {
            symbol = "N";
        } else if(bits.equals("11001")) {
            symbol = "Y";
        } else if(bits.equals("11010")) {
            symbol = "9";
        } else if(bits.equals("11011")) {
            symbol = "H";
        } else if(bits.equals("11100")) {
            symbol = "0";
        } else if(bits.equals("11101")) {
            symbol = "7";
        } else if(bits.equals("11110")) {
            symbol = "V";
        } else if(bits.equals("11111")) {
            symbol = "C";
        }

        return symbol;
    }

    /**
     * A value Integer.parseInt rejects, including null, leaves deviceId at 0; a parsed value above
     * 127 is kept and only fails later in buildKey.
     */
    public final void loadDeviceId() {
        try {
            this.deviceId = Integer.parseInt(AppSettings.getIdFtp());
        } catch (NumberFormatException e) {
            this.deviceId = 0;
        }
    }

    /**
     * Reverses fiveBitsToChar: letters match in either case and digits exactly, e.g. "t" and "T"
     * both give "10100"; an unknown symbol returns an empty string.
     */
    public final String charToFiveBits(String symbol) {
        String bits = "";
        if(symbol.equals("K".toUpperCase()) || symbol.equals("K".toLowerCase())) {
            bits = "00000";
        } else if(!symbol.equals("X".toUpperCase()) && !symbol.equals("X".toLowerCase())) {
            if(!symbol.equals("Q".toUpperCase()) && !symbol.equals("Q".toLowerCase())) {
                if(!symbol.equals("B".toUpperCase()) && !symbol.equals("B".toLowerCase())) {
                    if(symbol.equals("6")) {
                        bits = "00100";
                    } else if(!symbol.equals("Z".toUpperCase()) && !symbol.equals("Z".toLowerCase())) {
                        if(!symbol.equals("G".toUpperCase()) && !symbol.equals("G".toLowerCase())) {
                            if(symbol.equals("1")) {
                                bits = "00111";
                            } else if(symbol.equals("4")) {
                                bits = "01000";
                            } else if(!symbol.equals("M".toUpperCase()) && !symbol.equals("M".toLowerCase())) {
                                if(!symbol.equals("A".toUpperCase()) && !symbol.equals("A".toLowerCase())) {
                                    if(symbol.equals("8")) {
                                        bits = "01011";
                                    } else if(!symbol.equals("S".toUpperCase()) && !symbol.equals("S".toLowerCase())) {
                                        if(symbol.equals("2")) {
                                            bits = "01101";
                                        } else if(!symbol.equals("P".toUpperCase()) && !symbol.equals("P".toLowerCase())) {
                                            if(!symbol.equals("F".toUpperCase()) && !symbol.equals("F".toLowerCase())) {
                                                if(!symbol.equals("W".toUpperCase()) && !symbol.equals("W".toLowerCase())) {
                                                    if(!symbol.equals("J".toUpperCase()) && !symbol.equals("J".toLowerCase())) {
                                                        if(!symbol.equals("E".toUpperCase()) && !symbol.equals("E".toLowerCase())) {
                                                            if(symbol.equals("5")) {
                                                                bits = "10011";
                                                            } else if(!symbol.equals("T".toUpperCase()) && !symbol.equals("T".toLowerCase())) {
                                                                if(!symbol.equals("R".toUpperCase()) && !symbol.equals("R".toLowerCase())) {
                                                                    if(!symbol.equals("D".toUpperCase()) && !symbol.equals("D".toLowerCase())) {
                                                                        if(symbol.equals("3")) {
                                                                            bits = "10111";
                                                                        } else if(!symbol.equals("N".toUpperCase()) && !symbol.equals("N".toLowerCase())) {
                                                                            if(!symbol.equals("Y".toUpperCase()) && !symbol.equals("Y".toLowerCase())) {
                                                                                if(symbol.equals("9")) {
                                                                                    bits = "11010";
                                                                                } else if(!symbol.equals("H".toUpperCase()) && !symbol.equals("H".toLowerCase())) {
                                                                                    if(symbol.equals("0")) {
                                                                                        bits = "11100";
                                                                                    } else if(symbol.equals("7")) {
                                                                                        bits = "11101";
                                                                                    } else if(!symbol.equals("V".toUpperCase()) && !symbol.equals("V".toLowerCase())) {
                                                                                        if(symbol.equals("C".toUpperCase()) || symbol.equals("C".toLowerCase())) {
                                                                                            bits = "11111";
                                                                                        }
                                                                                    } else {
                                                                                        bits = "11110";
                                                                                    }
                                                                                } else {
                                                                                    bits = "11011";
                                                                                }
                                                                            } else {
                                                                                bits = "11001";
                                                                            }
                                                                        } else {
                                                                            bits = "11000";
                                                                        }
                                                                    } else {
                                                                        bits = "10110";
                                                                    }
                                                                } else {
                                                                    bits = "10101";
                                                                }
                                                            } else {
                                                                bits = "10100";
                                                            }
                                                        } else {
                                                            bits = "10010";
                                                        }
                                                    } else {
                                                        bits = "10001";
                                                    }
                                                } else {
                                                    bits = "10000";
                                                }
                                            } else {
                                                bits = "01111";
                                            }
                                        } else {
                                            bits = "01110";
                                        }
                                    } else {
                                        bits = "01100";
                                    }
                                } else {
                                    bits = "01010";
                                }
                            } else {
                                bits = "01001";
                            }
                        } else {
                            bits = "00110";
                        }
                    } else {
                        bits = "00101";
                    }
                } else {
                    bits = "00011";
                }
            } else {
                bits = "00010";
            }
        } else {
            bits = "00001";
        }

        return bits;
    }
}
