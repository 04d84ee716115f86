/*
 * Input filter that XORs each byte with mshift, undoing EncryptOutputStream when both use the same
 * key byte.
 */
package com.melladex.zjz.utils.encrypt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecrpytInputStream extends FilterInputStream {

    byte mshift = (byte) 0xcc;

    public DecrpytInputStream(InputStream in) {
        super(in);
    }

    /**
     * The key byte must match the one used when the data was written.
     */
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

        int bytes = super.read(b, off, len);
        if (bytes == -1)
            return bytes;
        // Decodes in place only the bytes just read, b[off] to b[off+bytes-1].
        for (int cnt = off; cnt < off + bytes; cnt++) {
            b[cnt] = (byte) ((byte)b[cnt] ^ mshift);
        }
        return bytes;

    }
}
