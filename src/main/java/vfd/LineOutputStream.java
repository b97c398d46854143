package vfd;

import java.io.IOException;
import java.io.OutputStream;

// OutputStream-Wrapper
// Schreibt Daten in den "output_delegate", wenn
// die Linefeed-Bedingung erfüllt ist.
// Diese ist "\n"; "\r" und NUL werden ignoriert.

public class LineOutputStream extends OutputStream
{
    private static final boolean DEBUG = false;

    public interface Delegate
    {
        void writeln(String message);
    }

    private StringBuilder message = new StringBuilder();
    private Delegate output_delegate = null;

    public LineOutputStream(Delegate output_delegate)
    {
        this.output_delegate = output_delegate;
    }

    /**
     * Only "\n" ends a line; the text is handed to the delegate without the line ending.
     */
    @Override public void write(int i) throws IOException
    {
        // Each byte (the low 8 bits, as OutputStream says) is taken as one char; multi-byte
        // encodings are not decoded.
        char c = (char)(i & 0xFF);

        switch(c)
        {
            case '\r':
            case 0:  // NUL-Char
                break;
            case '\n':
                String s = message.toString();
                message.setLength(0);
                output_delegate.writeln(s);
                break;
            default:
                message.append(c);
        }
    }

    @Override public void write(byte[] b) throws IOException
    {
        for(int i=0; i<b.length; i++)
        {
            // Bytes above 127 widen to negative ints; write(int) keeps their low 8 bits.
            this.write(b[i]);
        }
    }

    @Override public void write(byte[] b, int off, int len) throws IOException
    {
        int endx = off + len;
        // Negative off or len is not checked here; only an end past the array throws.
        if (endx > b.length) throw new IndexOutOfBoundsException();
        for(int i=off; i<endx; i++)
        {
            this.write(b[i]);
        }
    }
}
