/*
 * Runs a reader thread that builds lines from the port's incoming characters. Lines starting with
 * "CLOCK:" are queued in the shared BoundedBuffer for IOPortWriter to send back out; all other
 * lines go to the MessageBuffer parser. The parser also receives PORT_IS_OPEN and PORT_IS_CLOSED
 * marker lines around opens and closes. Each complete line pings a watchdog whose timeout action
 * reopens the port. Two AtomicBoolean spin locks on the input and output streams are shared with
 * the writer thread, and reopen_port holds both while it replaces the streams.
 */
package vfd;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class IOPortReader implements Runnable {
    private static final int BUFFER_SIZE = 32;

    private MessageBuffer parser = null;
    private IOPort ioPort = null;
    private BufferedReader in = null;
    protected PrintStream out = null;
    private Thread thread = null;
    private volatile boolean do_continue_to_run = false;
    protected volatile boolean is_port_open = false;

    private IOPortWriter ioportwriter = null;
    private BoundedBuffer back_write = null;

    /**
     * Holds the partial line between loop passes, so a line that arrives over several reads is
     * joined.
     */
    private StringBuilder Message = new StringBuilder();

    // Timers
    private WatchdogAction m_reader_timeout_action = new WatchdogAction() {
        @Override
        public void onTimeout() {
            if (do_continue_to_run) {
                reopen_port();
            }
        }
    };

    private final boolean is_android_rt;

    /**
     * Used as spin locks: whoever flips a flag from false to true may use in (read) or out
     * (write), and must set the flag back to false afterwards.
     */
    protected AtomicBoolean port_read_lock;
    protected AtomicBoolean port_write_lock;

    private Watchdog watchdog;

    public IOPortReader(MessageBuffer theParser, BoundedBuffer the_back_write, IOPort theIoPort, long theVFD_Timeout, boolean is_android_rt) throws java.io.IOException {

        this.parser = theParser;
        this.ioPort = theIoPort;
        this.back_write = the_back_write;

        this.is_android_rt = is_android_rt;    

        if (this.ioPort.isOpen()) {
            InputStream in_input_stream = this.ioPort.getInputStream();
            OutputStream in_output_stream = this.ioPort.getOutputStream();

            this.in = new BufferedReader(new InputStreamReader(in_input_stream));
            this.out = new PrintStream(new BufferedOutputStream(in_output_stream, BUFFER_SIZE));
            this.is_port_open = true;
        }

        this.port_read_lock = new AtomicBoolean(false);
        this.port_write_lock = new AtomicBoolean(false);

        this.watchdog = new Watchdog(m_reader_timeout_action, theVFD_Timeout);

        this.ioportwriter = new IOPortWriter(this, this.back_write, is_android_rt);

        if (this.is_port_open) { this.parser.parseLine("PORT_IS_OPEN"); }
    }

    /**
     * Closes and reopens the port under both stream locks, then tells the parser the result. The
     * earlier open flag is captured first, so PORT_IS_CLOSED is sent only if the port had been
     * open.
     */
    public synchronized void reopen_port() {
        // updates thread safe this.is_port_open
        boolean did_port_open = this.is_port_open;

        boolean do_read_lock = this.port_read_lock.compareAndSet(false, true);
        boolean do_write_lock = this.port_write_lock.compareAndSet(false, true);
        // Keeps whichever lock it has already won and retries the other, yielding between tries,
        // so the swap waits for any read or write pass in progress to finish.
        while (!do_read_lock || !do_write_lock) {
            if (!do_read_lock) {
                do_read_lock = this.port_read_lock.compareAndSet(false, true);
            }
            if (!do_write_lock) {
                do_write_lock = this.port_write_lock.compareAndSet(false, true);
            }
            Thread.yield();
        }

        // The flag stays false if the open below throws, so the reader and writer skip the port
        // until a later reopen succeeds.
        this.is_port_open = false;
        this.ioPort.close();

        if (this.out != null) { this.out.close(); }
        if (this.in != null) {
            try { this.in.close(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }

        if (did_port_open) { this.parser.parseLine("PORT_IS_CLOSED"); }

        try {
            this.ioPort.open();
            InputStream in_input_stream = this.ioPort.getInputStream();
            OutputStream in_output_stream = this.ioPort.getOutputStream();
            this.out = new PrintStream(new BufferedOutputStream(in_output_stream, BUFFER_SIZE));
            this.in = new BufferedReader(new InputStreamReader(in_input_stream));
            this.is_port_open = true;
        } catch (Exception e) {
            if (this.is_android_rt) {
                this.parser.parseLine("Alert:Connection attempt failed");
            }
            System.out.println(e.getMessage());
        }
        // Queued outgoing lines are discarded on every reopen, whether or not it succeeded.
        this.back_write.clear();

        if (this.is_port_open) { this.parser.parseLine("PORT_IS_OPEN"); }
        this.port_read_lock.set(false);
        this.port_write_lock.set(false);
    }

    /**
     * A new thread is started only if none exists or the previous one has ended; calling this
     * while the thread runs does nothing.
     */
    public void start() {
        if (this.thread != null) {
            if (!this.thread.isAlive()) { this.thread = null; }
        }
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.do_continue_to_run = true;
            this.thread.start();
        }
    }

    /**
     * Stops the watchdog and the writer, and waits for the writer thread to end, before clearing
     * the flag. The reader thread then leaves its loop and runs its own shutdown.
     */
    public void stop() {
        this.watchdog.stop();
        this.ioportwriter.stop();
        while (this.ioportwriter.isRunning()) { Thread.yield(); }
        this.do_continue_to_run = false;
    }

    public void run() {
        if (!this.is_port_open) {
            this.reopen_port();
        }

        System.out.println("IOPortReader Started");

        this.ioportwriter.start();

        while (this.do_continue_to_run) {
            // Read from the port
            try {
                
                // Besides this loop, only reopen_port takes the read lock; while it holds the
                // lock, this pass sleeps 2 ms instead of reading.
                if (this.port_read_lock.compareAndSet(false, true)) {
                    try {
                        if (this.is_port_open == true) {
                            char in_c = 0;
                            // ready() limits reading to what is already available, so the lock is
                            // released between bursts instead of being held inside a blocking
                            // read. Example: for "ABC\r\n" the loop appends A, B and C, skips \r,
                            // and on \n hands "ABC" on and empties the builder.
                            while (this.in.ready()) {
                                int int_c = this.in.read();
                                if (int_c != -1) {
                                    in_c = (char)int_c;
                                    if ((in_c != '\n') && (in_c != '\r')) { this.Message.append(in_c); }
                                    if (in_c == '\n') {
                                        String str_line = this.Message.toString();
                                        this.Message.setLength(0);
                                        this.watchdog.ping();
                                        if (str_line.startsWith("CLOCK:")) {
                                            this.back_write.try_put(str_line);
                                        } else {
                                            this.parser.parseLine(str_line);
                                        }
                                        Thread.yield();
                                    }
                                }
                            }
                        }                
                        this.port_read_lock.set(false);
                    } catch (IOException e) {
                        this.port_read_lock.set(false);
                        throw e;
                    }
                } else {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                    }
                }
                Thread.yield();
            } catch (Exception e) {
                Exception ex = e;
                // Keeps the log from printing "null" when the exception has no message.
                if (ex.getMessage() == null) {
                    ex = new Exception("Unknown Error Message");
                }
                System.out.println(ex.getMessage());
                this.do_continue_to_run = false;
            }
        }
        // Shutdown order: stop the watchdog so it cannot reopen the port, stop the writer and wait
        // for it, then close the streams and port. PORT_IS_CLOSED is sent here whether or not the
        // port was open.
        this.watchdog.stop();
        this.ioportwriter.stop();
        while (this.ioportwriter.isRunning()) { Thread.yield(); }

        if (this.in != null) {
            try {
                this.in.close();
            } catch (IOException e) {
            }
        }

        if (this.out != null) {
            this.out.close();
        }

        this.ioPort.close();

        this.parser.parseLine("PORT_IS_CLOSED");

        System.out.println("IOPortReader Stopped");
    }

    public boolean isRunning() {
        if (this.thread == null) {
            return false;
        } else {
            return this.thread.isAlive();
        }
    }
}
