/*
 * Circular byte window that gathers output and writes it to an OutputStream in chunks. writeByte
 * and copyMatch append at pos; flush writes the span from readPos to pos; copyMatch and peekByte
 * read earlier bytes still in the window. init must run first to size the buffer, and open must
 * attach a stream before the window fills, because a full buffer flushes through out.
 */
package android.support.v7;

import java.io.IOException;
import java.io.OutputStream;

public class RingBufferOutput {
    byte[] buffer;
    OutputStream out;
    int pos;
    int size = 0;
    int readPos;

    public void init(int size) {
        // Reuses the array when the size matches, so old bytes stay in it while pos and readPos
        // restart at 0.
        if (this.buffer == null || this.size != size) {
            this.buffer = new byte[size];
        }
        this.size = size;
        this.pos = 0;
        this.readPos = 0;
    }

    public void open(OutputStream outputStream) throws IOException {
        // Flushes pending bytes to the previous stream before replacing it.
        close();
        this.out = outputStream;
    }

    public void close() throws IOException {
        flush();
        this.out = null;
    }

    public void reset(boolean keepPosition) {
        if (!keepPosition) {
            this.readPos = 0;
            this.pos = 0;
        }
    }

    public void flush() throws IOException {
        int pending = this.pos - this.readPos;
        if (pending != 0) {
            this.out.write(this.buffer, this.readPos, pending);
            // Wraps to the start once the end is reached, then readPos follows pos so the next
            // flush writes only new bytes. For example, with size 8, readPos 3 and pos 8, bytes 3
            // to 7 are written and both positions become 0.
            if (this.pos >= this.size) {
                this.pos = 0;
            }
            this.readPos = this.pos;
        }
    }

    public void copyMatch(int distance, int length) throws IOException {
        // Distance 0 means the byte just before pos, and a negative index wraps by adding size.
        // For example, with size 8, pos 2 and distance 3: offset is -1, src is -2 + 8 = 6.
        int offset = this.pos - distance;
        int src = offset - 1;
        if (offset - 1 < 0) {
            src += this.size;
        }
        // Copies one byte at a time, so a match may overlap the bytes it is producing; a length
        // greater than distance + 1 repeats the pattern.
        while (length != 0) {
            if (src >= this.size) {
                src = 0;
            }
            byte[] dest = this.buffer;
            int destPos = this.pos;
            this.pos = destPos + 1;
            byte[] source = this.buffer;
            int next = src + 1;
            dest[destPos] = source[src];
            if (this.pos >= this.size) {
                flush();
            }
            length--;
            src = next;
        }
    }

    public void writeByte(byte b) throws IOException {
        byte[] dest = this.buffer;
        int destPos = this.pos;
        this.pos = destPos + 1;
        dest[destPos] = b;
        if (this.pos >= this.size) {
            flush();
        }
    }

    /**
     * Same indexing as copyMatch: distance 0 returns the byte written most recently.
     */
    public byte peekByte(int distance) {
        int offset = this.pos - distance;
        int index = offset - 1;
        if (offset - 1 < 0) {
            index += this.size;
        }
        return (byte) this.buffer[index];
    }
}
