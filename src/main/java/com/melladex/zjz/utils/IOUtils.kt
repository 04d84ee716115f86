/*
 * Copies streams and files, optionally XORing each byte with a shift value, so the same call both
 * encodes and decodes. copyByShift is the core loop: the file copy, readBytes, readInput, writeOut
 * and writeFile all go through it, passing close=false where they close the streams themselves.
 * Errors are printed and reported as false, null or "" rather than thrown. The close flag is
 * handled in finally blocks, so streams are released on success and on failure.
 */
package com.melladex.zjz.utils

import com.gartano.zjz.utils.shift
import com.melladex.zjz.utils.callback.ProgressUpdate
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

object IOUtils {

    @JvmStatic
    fun copy(src:File, target:File, shift:Byte? = null):Boolean {
        try {
            val input = src.inputStream()
            // If the target cannot be opened, the already opened input is closed before the
            // exception reaches the outer catch, which returns false.
            val output = try { target.outputStream() } catch (e:Exception) { close(input); throw e }
            return copyByShift(input,output,true,shift)
        } catch (e:Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Reads up to 1024 bytes per round into src, with its limit set to the count read, and lets
     * convert fill target. When convert returns a positive count, bytes from target's start up to
     * target.limit() are written, so convert must set that limit to its output length. Both
     * buffers are cleared before the next read.
     */
    @JvmStatic
    fun copyByConvert(input:InputStream, output:OutputStream, close:Boolean = true, convert:(ByteBuffer, ByteBuffer)->Int):Boolean {
        try {
            val src = ByteBuffer.allocate(1024)
            val target = ByteBuffer.allocate(2048)
            var readLen = input.read(src.array())
            while (readLen!=-1) {
                src.limit(readLen)
                val len = convert(src,target)
                if (len>0) {
                    output.write(target.array(), target.arrayOffset(),target.limit())
                }
                src.clear()
                target.clear()
                readLen = input.read(src.array())
            }
            return true
        } catch (e:Exception) {
            e.printStackTrace()
        } finally {
            if (close) {
                close(input)
                close(output)
            }
        }
        return false
    }

    /**
     * XORs only the len bytes just read before writing them, so bytes left over from an earlier,
     * longer read are never touched. Returns true at end of stream.
     */
    @JvmStatic
    fun copyByShift(input:InputStream,output:OutputStream,close:Boolean = true, shift:Byte? = null):Boolean {
        try {
            val buffer = ByteArray(1024)
            var len = input.read(buffer)
            while (len!=-1) {
                shift?.let {
                    buffer.shift(shift,len)
                }
                output.write(buffer,0,len)
                len = input.read(buffer)
            }
            return true
        } catch (e:Exception) {
            e.printStackTrace()
        } finally {
            if (close) {
                close(input)
                close(output)
            }
        }
        return false
    }

    /**
     * Reports the running byte total after each write: reads of 8192 and then 100 bytes give
     * onProgress(8192) and then onProgress(8292).
     */
    @JvmStatic
    fun copy(input:InputStream, output:OutputStream, close:Boolean = true, progress: ProgressUpdate? = null):Boolean {
        try {
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var total = 0
            var len = input.read(buffer)
            while (len!=-1) {
                total += len
                output.write(buffer,0,len)
                progress?.onProgress(total)
                len = input.read(buffer)
            }
            return true
        } catch (e:Exception) {
            e.printStackTrace()
        } finally {
            if (close) {
                close(input)
                close(output)
            }
        }
        return false
    }

    /**
     * Ignores null and prints any close error instead of throwing it, so it can run inside finally
     * blocks.
     */
    @JvmStatic
    fun close (io:Closeable?) {
        try {
            io?.close()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun readBytes(input:InputStream, bytes:ByteArray):Int {
        var filled = 0
        var len = bytes.size - filled
        while (len>0) {
            val readCount = input.read(bytes, filled, len)
            if (readCount<=0) {
                // end of stream.
                break
            }
            filled += readCount
            len = bytes.size - filled
        }
        return filled
    }

    /**
     * read bytes from InputStream.
     *
     * @param close whether close the InputStream.
     * @param shift bytes shift with vale.
     *
     * @return bytes if success.
     */
    @JvmStatic
    fun readBytes(input:InputStream,close:Boolean, shift:Byte? = null):ByteArray? {
        val output = ByteArrayOutputStream()
        try {
            // close=false stops copyByShift from closing the input and leaves that to this
            // method's own flag. A failed copy returns null.
            val success = copyByShift(input,output,false,shift)
            return if (success) {
                output.toByteArray()
            } else {
                null
            }
        } finally {
            if (close) {
                close(input)
                close(output)
            }
        }
    }

    /**
     * read text content from InputStream
     *
     * @param close whether close the InputStream
     * @param shift bytes shift with vale
     *
     * @return text content if success, otherwise empty string.
     */
    @JvmStatic
    fun readInput(input:InputStream,close:Boolean, shift:Byte? = null):String {
        // Decodes as UTF-8. A failed read also gives "", so callers cannot tell an error from
        // empty content.
        return readBytes(input,close,shift)?.let { it.toString(Charsets.UTF_8) } ?: ""
    }

    /**
     * write all content to OutputStream
     *
     * @param close if close the OutputStream after write
     * @param shift the shift value of content
     *
     * @return true if success, otherwise false
     */
    @JvmStatic
    fun writeOut (input:ByteArray,output:OutputStream, close:Boolean, shift:Byte? = null):Boolean {
        val bis = ByteArrayInputStream(input)
        try {
            return copyByShift(bis,output,false,shift)
        } finally {
            if (close) {
                close(output)
            }
        }
    }

    @JvmStatic
    fun writeFile(content:String,file:File, shift:Byte? = null):Boolean {
        return writeFile(content.toByteArray(Charsets.UTF_8),file, shift)
    }

    @JvmStatic
    fun writeFile(content:ByteArray,file:File, shift:Byte? = null):Boolean {
        // Creates missing parent directories first. Returns false without writing if the parent
        // neither exists nor can be made, or if the path has no parent.
        return if (file.absoluteFile.parentFile?.exists() == true || file.absoluteFile.parentFile?.mkdirs() == true) {
            writeOut(content,file.outputStream(),true, shift)
        } else {
            false
        }
    }

    @JvmStatic
    fun readFile(file:File, shift:Byte? = null):String {
        if (!file.exists()) {
            return ""
        }
        try {
            // A failure to open or read falls through to "", the same result as a missing file.
            return readInput(file.inputStream(),true, shift)
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun readBytes(input:InputStream):ByteArray? {
        try {
            val output = ByteArrayOutputStream()
            val bytes = ByteArray(DEFAULT_BUFFER_SIZE)
            var len = input.read(bytes)
            // Loops while read returns a positive count and leaves the input open. An exception
            // gives null, not the partial bytes.
            while (len>0) {
                output.write(bytes,0,len)
                len = input.read(bytes)
            }
            return output.toByteArray()
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return null
    }

}
