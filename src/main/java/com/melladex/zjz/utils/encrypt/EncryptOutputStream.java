/*
 * Output filter that XORs every byte with mshift before passing it on; DecrpytInputStream with the
 * same key reverses it.
 */
package com.melladex.zjz.utils.encrypt;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptOutputStream extends FilterOutputStream {


    byte mshift = (byte) 0xcc;

    public EncryptOutputStream(OutputStream out) {
        super(out);
    }

    public EncryptOutputStream(OutputStream out, byte mshift) {
        super(out);
        this.mshift = mshift;
    }


    /**
     * FilterOutputStream routes array writes through this method byte by byte, so every write path
     * is scrambled.
     */
    @Override
    public void write(int b) throws IOException {
        super.write(b ^ mshift);
    }

}
