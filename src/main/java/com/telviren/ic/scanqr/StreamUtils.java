/*
 * Copies one stream into another in 8 KB chunks until read returns -1, returning the byte count;
 * neither stream is closed here.
 */
package com.telviren.ic.scanqr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	public static long copy(InputStream from, OutputStream to) throws IOException {

		byte[] buf = new byte[8192];
		long total = 0;
		while (true) {
			int r = from.read(buf);
			if (r < 0) {
				break;
			}
			to.write(buf, 0, r);
			total += r;
		}
		return total;
	}

}
