/*
 * Presents queued text lines as an InputStream. try_put adds a string to a bounded buffer built
 * with capacity 40. When the current line is used up, read or available takes the next string,
 * appends CR LF and copies its chars into int_buffer, and index and length track the position
 * within that line.
 */
package vfd;

import java.io.IOException;
import java.io.InputStream;

public class LineInputStream extends InputStream
{
    private static final boolean DEBUG = false;

    private BoundedBuffer strings = new BoundedBuffer(40);

    private int index = 0;
    private int length = 0;
    private int[] int_buffer = new int[1024];

    public LineInputStream()
    {
    }

    public boolean try_put(String s)
    {
        boolean success = strings.try_put(s);
        if (!success)
        {
            System.out.println("try_put(s) FAILED !!!");
        }
        return success;
    }

    @Override
    public synchronized int read() throws IOException
    {
        // Stays -1 when the current line is used up and the buffer yields null or an empty string;
        // an empty string gets no CR LF, so it produces no values.
        int by = -1;

        if (this.index == this.length)
        {
            String s = strings.try_get();
            if (s == null) s = "";
            this.index = 0;
            this.length = s.length();
            if (this.length > 0)
            {
                // E.g. "Ping" becomes six values: the four letters, then 13 and 10.
                s += "\r\n";
                this.length = s.length();

                char c;
                for (int i=0; i<this.length; i++)
                {
                    c = s.charAt(i);
                    this.int_buffer[i]= c;
                }
            }
        }

        if (this.index < this.length)
        {
            by = this.int_buffer[this.index++];
        }

        return by;
    }

    @Override
    public synchronized int available() throws IOException
    {
        // Like read, this refills, so calling it can take a queued line; the result counts only
        // what is left of the current line.
        if (this.index == this.length)
        {
            String s = strings.try_get();
            this.index = 0;
            this.length = (s != null) ? s.length() : 0;
            if (this.length > 0)
            {
                s += "\r\n";
                this.length = s.length();
                int c;

                for (int i=0; i<this.length; i++)
                {
                    c = s.charAt(i);
                    this.int_buffer[i] = c;
                }

            }
        }

        int avail = this.length - this.index;

        return avail;
    }

    @Override public boolean markSupported()
    {
        return false;
    }
}
