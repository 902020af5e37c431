/*
 * Caps how many bytes can be read or skipped through the wrapped stream. count tracks the bytes
 * consumed, and once it reaches length every read reports end of stream. getCount exposes the
 * running total.
 */
import java.io.IOException;
import java.io.InputStream;

final class LimitedInputStream extends InputStream {
    private final InputStream stream;
    private long count;
    private final long length;

    public LimitedInputStream(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    public int read() throws IOException {
        if (count >= length) {
            return -1; // EOF
        }

        int value = stream.read();
        if (value != -1) {
            count++;
        }
        return value;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (count >= length) {
            return -1; // EOF
        }

        // Shrinks the request to what is left. For example, with length 10 and count 7, a request
        // for 8 bytes becomes a request for 3.
        if (count + len >= length) {
            len = (int) (length - count);
        }

        int read = stream.read(b, off, len);

        if (read > 0) {
            count += read;
        }

        return read;
    }

    public long skip(long n) throws IOException {
        if (n > length - count) { // more than stream length
            n = length - count;
        }

        long skip = stream.skip(n);
        count += skip;

        return skip;
    }

    public long getCount() {
        return count;
    }
}
