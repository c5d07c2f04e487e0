package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Ascii85OutputStream extends FilterOutputStream {

	/**
	 * A zero limit makes writeChecked break the line after every character.
	 */
	public int breaklen = -1; // maximum line length; negative means no limit
	public int tail;
	public int column; // current line length
	public int acc0;
	public int acc1;
	public int acc2;
	/**
	 * Stays -1 until the first byte arrives, so closing an empty stream writes nothing, not even
	 * the end marker.
	 */
	public int acc3 = -1; // negative until the first group is started
	public int i = 4; // state: number of bytes in the current group
					 	// 	1: 1 byte, ...
					 	// 	2: 2 bytes, ...
					 	// 	3: 3 bytes, ...
					 	// 	4: 4 bytes (group complete)

	public Ascii85OutputStream(OutputStream stream) {
		super(stream);
	}
	@Override
	public void close() throws IOException {
		if(acc3 >= 0) {
			// flush the pending group: one character per byte plus one
			acc2 += tail / 85;
			acc1 += acc2 / 85;
			acc0 += acc1 / 85;
			acc3 += acc0 / 85;
			writeChecked(acc3 + 33);
			writeChecked(acc0 % 85 + 33);
			// A partial group of i bytes writes i + 1 characters.
			if(i > 1) {
				writeChecked(acc1 % 85 + 33);
				if(i > 2) {
					writeChecked(acc2 % 85 + 33);
					if(i > 3) {
						writeChecked(tail % 85 + 33);
					}
				}
			}
			// end-of-data marker
			writeChecked('~');
			writeChecked('>');
		}
		if(column != 0) {
			out.write('\n');
			column = 0;
		}
		out.close();
	}
	@Override
	public void write(int param_int) throws IOException {
		// Only the low eight bits count, so write(-1) encodes the byte 255.
		param_int &= 0xff;
		switch(i) {
		case 1: acc1 += param_int * 9;
			acc2 += param_int * 6;
			tail += param_int;
			i = 2;
			break;
		case 2: acc2 += param_int * 3;
			tail += param_int;
			i = 3;
			break;
		case 3: tail += param_int;
			i = 4;
			break;
		default:
			// A completed group is written only when the next byte arrives or on close, so up to
			// four bytes are always held back.
			if(acc3 >= 0) {
				// process old group
				int x;
				// Only a full group can reach here, so 'z' never stands for a partial group.
				if(acc3 == 0 && acc0 == 0 && acc1 == 0 && acc2 == 0 && tail == 0) {
					x = 'z'; 			// abbreviate null-groups as 'z'
				} else {
					// carry the remainders upwards
					acc2 += tail / 85;
					acc1 += acc2 / 85;
					acc0 += acc1 / 85;
					acc3 += acc0 / 85;
					// Every digit is offset by 33, so 0 becomes '!' and 84 becomes 'u'.
					x = acc3 + 33; writeChecked(x);
					x = acc0 % 85 + 33; writeChecked(x);
					x = acc1 % 85 + 33; writeChecked(x);
					x = acc2 % 85 + 33; writeChecked(x);
					x = tail % 85 + 33;
				} writeChecked(x);
			}
			// start new group
			acc3 = 0;
			acc1 = acc0 = param_int * 27;
			acc2 = param_int * 9;
			tail = param_int;
			i = 1;
		
		}
	}
	public void writeChecked(int param_int) throws IOException {	
		if (breaklen >= 0) { // breaklen < 0: no line length limit
			out.write(param_int);
			if(++column >= breaklen) {
				out.write('\n');
				column = 0;
			}
		} else {
			out.write(param_int);
		}
	}
}
