/*
 * Wraps a Sink with an in-memory Buffer so that small writes are gathered and passed downstream in
 * whole segments. Each write method first rejects use after close, then appends to the shared
 * buffer, then calls emitCompleteSegments. That call hands the sink only the completed-segment
 * byte count and leaves any partial tail buffered. flush and close push that remaining tail out.
 * close acts once, and afterwards the closed flag makes every write, flush and emit throw.
 */
package bufferedsink

import java.nio.ByteBuffer

internal class BufferedSinkImpl : BufferedSink {

    @JvmField
    val sink: Sink

    /**
     * Set only by close, and checked at the start of each write, flush and emit, so the wrapped
     * sink gets no further writes from here once it has been closed.
     */
    @JvmField
    var closed = false

    /**
     * Holds bytes not yet passed to sink; buffer() exposes this same object, and writing to it
     * directly does not trigger emitCompleteSegments.
     */
    @JvmField
    val buffer = Buffer()

    constructor(sink: Sink) {
        this.sink = sink
    }


    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (closed) throw IllegalStateException("closed")
        buffer.write(source, byteCount)
        emitCompleteSegments()
    }

    override fun buffer(): Buffer {
        return buffer
    }

    override fun writeDecimalLong(v: Long): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeDecimalLong(v)
        return emitCompleteSegments()
    }

    override fun writeInt(i: Int): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeInt(i)
        emitCompleteSegments()
        return this
    }

    override fun writeIntLe(i: Int): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeIntLe(i)
        return emitCompleteSegments()
    }

    override fun writeShort(i: Int): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeShort(i)
        emitCompleteSegments()
        return this
    }

    override fun write(source: ByteArray): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.write(source)
        emitCompleteSegments()
        return this
    }

    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.write(source, offset, byteCount)
        emitCompleteSegments()
        return this
    }

    override fun emitCompleteSegments(): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        // Only complete segments go downstream; a partial final segment stays here until later
        // writes complete it or flush or close drains it.
        val byteCount = buffer.completeSegmentByteCount()
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    override fun writeUtf8(string: String): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeUtf8(string)
        return emitCompleteSegments()
    }

    override fun writeLong(v: Long): BufferedSink {
        if (closed) throw IllegalStateException("closed")
        buffer.writeLong(v)
        emitCompleteSegments()
        return this
    }

    override fun close() {
        if (closed) return
        // Both the final write and sink.close are attempted even if the first fails; the first
        // error is rethrown only after closed is set, so a second close returns quietly.
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size)
            }
        } catch (e: Throwable) {
            thrown = e
        }
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }
        closed = true
        if (thrown != null) throw thrown
    }

    override fun flush() {
        if (closed) throw IllegalStateException("closed")
        // Drains the whole buffer, including any partial segment, before asking the sink to flush.
        if (buffer.size > 0) {
            sink.write(buffer, buffer.size)
        }
        sink.flush()
    }

    override fun isOpen(): Boolean {
        return !closed
    }

    override fun toString(): String {
        return "buffer($sink)"
    }

    /**
     * Returns buffer.write's result, not the number of bytes that reached sink, since part of it
     * may stay buffered.
     */
    override fun write(source: ByteBuffer): Int {
        if (closed) throw IllegalStateException("closed")
        val result = buffer.write(source)
        emitCompleteSegments()
        return result
    }

}
