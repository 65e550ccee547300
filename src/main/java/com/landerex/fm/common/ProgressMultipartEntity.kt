/*
 * Reports upload progress of a multipart body. writeTo wraps the destination stream in
 * ProgressOutputStream, which forwards each write and then passes the running byte total to the
 * listener given at construction.
 */
package com.landerex.fm.common

import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity

class ProgressMultipartEntity : MultipartEntity {
    interface ProgressListener {
        fun onProgress(bytes: Long)
    }

    private val listener: (Long) -> Unit

    constructor(listener: (Long) -> Unit) : super() {
        this.listener = listener
    }

    constructor(mode: HttpMultipartMode?, listener: (Long) -> Unit) : super(mode) {
        this.listener = listener
    }

    constructor(mode: HttpMultipartMode?, boundary: String?, charset: Charset?, listener:(Long)->Unit) : super(mode, boundary, charset) {
        this.listener = listener
    }

    /**
     * Each writeTo call builds a new instance, so the count restarts at zero per write. The
     * listener receives cumulative totals: chunks of 4096 and then 1000 bytes report 4096 and then
     * 5096.
     */
    class ProgressOutputStream(outputStream: OutputStream?, private val listener: (Long) -> Unit) : FilterOutputStream(outputStream) {
        private var bytesWritten = 0L

        /**
         * Overridden so a chunk reaches the wrapped stream in one call and triggers one listener
         * call, rather than FilterOutputStream's default of one write per byte.
         */
        @Throws(IOException::class)
        override fun write(buffer: ByteArray, offset: Int, length: Int) {
            out.write(buffer, offset, length)
            bytesWritten += length
            listener(bytesWritten)
        }

        @Throws(IOException::class)
        override fun write(oneByte: Int) {
            out.write(oneByte)
            bytesWritten++
            listener(bytesWritten)
        }
    }


    /**
     * The listener is called synchronously inside each write, on whichever thread sends the
     * entity.
     */
    override fun writeTo(outstream: OutputStream) {
        super.writeTo(ProgressOutputStream(outstream, listener))
    }
}
