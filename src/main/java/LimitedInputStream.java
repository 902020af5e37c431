import java.io.IOException;
import java.io.InputStream;

final class LimitedInputStream extends InputStream {
    private final InputStream stream;
    private int count;
    private final int length;

    public LimitedInputStream(InputStream stream, long length) {
        this.stream = stream;
        this.length = (int) length;
    }

    public int read() throws IOException {
        if (count >= length) {
            return -1; // EOF
        }

        int value = stream.read();
        count++;
        return value;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (count >= length) {
            return -1; // EOF
        }

        if (count + len >= length) {
            len = length - count;
        }

        int read = stream.read(b, off, len);

        count += read;

        return read;
    }

    public long skip(long n) throws IOException {
        if (n + count > length) { // more than stream length
            n = length - count;
        }

        long skip = stream.skip(n);
        count += skip;

        return skip;
    }

    public int getCount() {
        return count;
    }
}
