/*
 * Converts between bytes and text with a 64-character alphabet that starts with '.' and '/' and
 * uses no padding. Each group of three bytes becomes a 24-bit value whose six-bit pieces are
 * written lowest first, and decode reverses this, so a tail of one or two bytes becomes two or
 * three characters.
 */
package app.codec;

public class Base64Codec {

	private static final String ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static final char[] ALPHABET_CHARS = ALPHABET.toCharArray();

	public static byte[] decode(String s) {
	    byte[] in  = s.getBytes();
	    int    ip  = 0;
	    int    op  = 0;
	    int    il  = in.length;
	    // Three bytes per four characters, rounded down: six characters give four bytes, and a
	    // lone trailing fifth character is dropped.
	    byte[] out = new byte[il * 3 / 4];
	    long   data;
	    int    count;

	    while (il >= 4) {
	      data    = readSextets(in, ip, 4);
	      il     -= 4;
	      ip     += 4;
	      count   = 2;
	      while (count >= 0) {
	        // The first character sits in the lowest bits, so the low byte fills the last slot and
	        // out[op] receives the high byte, matching the shift order in encode.
	        out[op + count] = (byte) (data & 0x000000FF);
	        data >>= 8;
	        count--;
	      }
	      op += 3;
	    }
	    if (il == 3) {
	      data = readSextets(in, ip, 3);
	      count = 1;
	      while (count >= 0) {
	        out[op + count] = (byte) (data & 0x000000FF);
	        data >>= 8;
	        count--;
	      }
	    }
	    if (il == 2) {
	      data = readSextets(in, ip, 2);
	      out[op] = (byte) (data & 0x000000FF);
	    }
	    return(out);
	}

	public static String encode(byte[] in) {
	    int          il = in.length;
	    int          ip = 0;
	    StringBuffer sb = new StringBuffer(4 * ((il + 2) / 3));

	    while (il >= 3) {
	      sb.append(writeSextets(
	                (((in[ip] & 0x000000FF) << 16) | ((in[ip + 1] & 0x000000FF) << 8) |
	                (in[ip + 2] & 0x000000FF)), 4));
	      ip += 3;
	      il -= 3;
	    }
	    if (il == 2) {
	      sb.append(writeSextets(
	                (((in[ip] & 0x000000FF) << 8) | (in[ip + 1] & 0x000000FF)), 3));
	    }
	    if (il == 1) {
	      // One byte 65 gives sextets 1 then 1, so the text is "//"; decoding "//" adds 1 and 1<<6
	      // back to 65.
	      sb.append(writeSextets((in[ip] & 0x000000FF), 2));
	    }
	    return(sb.toString());
	}

	private final static long readSextets(byte[] in, int ip, int count) {

	    long result = 0;
	    int  shift  = 0;
	    byte b;

	    while (count-- > 0) {
	      b = in[ip++];

	      /*
	       *           .    ->    0
	       *           /    ->    1
	       *           0-9  ->    02-11
	       *           A-Z  ->    12-37
	       *           a-z  ->    38-63
	       */

	      long temp = (b == (byte) 0x2F) ? 0x00000001 : 0;

	      // Bytes outside these ranges, '.' included, leave temp at 0 unless they are '/', so
	      // unknown characters decode as zero instead of failing.
	      if ((b >= 0x30) && (b <= 0x39)) {
	        temp = b + (0x02 - 0x30);
	      }
	      if ((b >= 0x41) && (b <= 0x5A)) {
	        temp = b + (0x0C - 0x41);
	      }
	      if ((b >= 0x61) && (b <= 0x7A)) {
	        temp = b + (0x26 - 0x61);
	      }
	      result += temp << shift;
	      shift  += 6;
	    }
	    return(result);
	}

	private final static String writeSextets(long data, int count) {

	    StringBuffer sb = new StringBuffer(count);
	    long temp;

	    while (count-- > 0) {
	      temp = data & 0x0000003F;
	      sb.append(ALPHABET_CHARS[(int)temp]);
	      data >>= 6;
	    }
	    return(sb.toString());
	}

}
