/*
 * A writer thread that takes lines from the shared BoundedBuffer and prints each to the reader's
 * output stream under the reader's write lock. It flushes each line and pings its own watchdog. A
 * line that cannot be written because the lock is busy or the port is closed is kept and retried
 * after 2 ms, not dropped. On a watchdog timeout, keepOutAlive sends a single NUL character.
 */
package vfd;

class IOPortWriter implements Runnable {
    private IOPortReader reader = null;
    private Thread thread = null;
    private volatile boolean do_continue_to_run = false;

    private Watchdog watchdog = null;
    private WatchdogAction m_writer_timeout_action = new WatchdogAction() {
        @Override
        public void onTimeout() {
            if (do_continue_to_run) {
                keepOutAlive();
            }
        }
    };

    private BoundedBuffer backwrite;

    public IOPortWriter(IOPortReader theReader, BoundedBuffer the_backwrite, boolean is_android_rt) {
        this.reader = theReader;
        this.backwrite = the_backwrite;
        this.watchdog = new Watchdog(m_writer_timeout_action, 0);
    }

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

    public void run() {
        System.out.println("IOPortWriter Started");
        String the_write_buffer = null;
        while (this.do_continue_to_run) {
            try {
                // Blocks until a line arrives; stop() puts an empty string to end this wait.
                if (the_write_buffer == null) { the_write_buffer = this.backwrite.get(); }

                // Checked again after the blocking get, so the empty wake-up line from stop() is
                // not written.
                if (this.do_continue_to_run) {
                    if (this.reader.port_write_lock.compareAndSet(false, true)) {

                        if (this.reader.is_port_open) {
                            this.reader.out.println(the_write_buffer);
                            this.reader.out.flush();
                            this.watchdog.ping();
                            the_write_buffer = null;
                        }

                        this.reader.port_write_lock.set(false);
                    }
                    if (the_write_buffer != null) {
                        try { Thread.sleep(2); } catch (InterruptedException e) { }
                    }
                }
                Thread.yield();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                this.do_continue_to_run = false;
            }
        }
        this.watchdog.stop();
    }

    /**
     * The empty line is queued only if there is room; a full queue needs no wake-up, because get
     * does not block then.
     */
    public void stop() {
        this.watchdog.stop();
        this.do_continue_to_run = false;
        this.backwrite.try_put("");
    }

    public boolean isRunning() {
        if (this.thread == null) {
            return false;
        } else {
            return this.thread.isAlive();
        }
    }

    public void keepOutAlive() {
        // If the write lock is busy, this keep-alive is skipped rather than waited for.
        if (this.reader.port_write_lock.compareAndSet(false, true)) {
            if (this.reader.is_port_open) {
                this.reader.out.print((char)0x00);
                this.reader.out.flush();
            }
            this.reader.port_write_lock.set(false);
        }
    }
}
