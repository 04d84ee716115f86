/*
 * Wraps an input stream and XORs every byte read with a one-byte key; since XOR undoes itself,
 * bytes XORed with the same key come back unchanged.
 */
package com.melladex.zjz.utils.encrypt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecrpytInputStream extends FilterInputStream {

    /**
     * Default key; the protected constructor lets a subclass supply another.
     */
    byte mshift = (byte) 0xcc;

    public DecrpytInputStream(InputStream in) {
        super(in);
    }

    protected DecrpytInputStream(InputStream in, byte mshift) {
        super(in);
        this.mshift = mshift;
    }


    @Override
    public int read() throws IOException {
        int value = super.read();
        // keep end of stream and return the decoded byte as 0..255
        return value == -1 ? value : (value ^ mshift) & 0xFF;
    }


    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        int count = super.read(b, off, len);
        if (count == -1)
            return count;
        // Only the count bytes actually filled, starting at off, are decoded; the rest of the
        // buffer is left as it was.
        for (int i = off; i < off + count; i++) {
            b[i] = (byte) (b[i] ^ mshift);
        }
        return count;

    }
}
