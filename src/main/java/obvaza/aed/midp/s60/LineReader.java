package obvaza.aed.midp.s60;

import java.io.InputStreamReader;

/**
 * Reads the whole stream into memory at construction, and a read failure becomes a
 * RuntimeException. readLine accepts \n, \r\n or a lone \r, and returns null after the last line.
 * "a\r\nb" gives "a", then "b", then null. A trailing terminator adds no empty line.
 */
class LineReader {
    // members
    private final char[] chars;
    private int lineCount;
    /**
     * Index of the last consumed character, or -1 before the first line.
     */
    private int position = -1;

    public LineReader(final InputStreamReader reader) {
        final char[] chunk = new char[2048];
        final StringBuffer source = new StringBuffer(8192); // 8K
        int length;

        try {
            while ((length = reader.read(chunk, 0, chunk.length)) > 0) {
                source.append(chunk, 0, length);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            // a file read only in part is not passed off as the whole
            throw new RuntimeException(ex.toString());
        }

        this.chars = new char[source.length()];
        source.getChars(0, source.length(), this.chars, 0);
    }

    // reads next line
    public final String readLine() {
        final int start = this.position + 1;
        int i = start;
        char ch;

        for (i = start; i < this.chars.length; i++) {
            ch = this.chars[i];

            if (ch == '\n') {
                // end of line
                this.position = i;
                this.lineCount++;

                return new String(this.chars, start, i - start);
            } else if (ch == '\r') {
                // special case
                if (i + 1 < this.chars.length && this.chars[i + 1] == '\n') {
                    // ends with \r\n
                    this.position = i + 1;
                } else {
                    // ends with \r
                    this.position = i;
                }

                this.lineCount++;

                return new String(this.chars, start, i - start);
            }
        }

        // check end-of file case
        if (i >= this.chars.length && start < this.chars.length) {
            this.position = this.chars.length;
            this.lineCount++;

            return new String(this.chars, start, this.chars.length - start);
        }

        // if we get here then end-of-file is encountered
        return null;
    }
}
