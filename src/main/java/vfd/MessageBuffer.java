/*
 * Hands lines to MessageParser on a separate thread: parseLine queues them in a BoundedBuffer
 * built with capacity 30, and run takes each with buffer.get and passes it to parser.parseLine
 * until the flag is cleared.
 */
package vfd;

public class MessageBuffer implements Runnable
{
    private MessageParser parser = null;
    private BoundedBuffer buffer = null;
    private Thread thread = null;

    private volatile boolean do_continue_to_run = false;

    public MessageBuffer(MessageParser parser)
    {
        super();
        this.parser = parser;
        this.buffer = new BoundedBuffer(30);
    }

    public void parseLine(String s)
    {
        // Any string force_fifo_put returns is printed as deleted.
        String deleted = buffer.force_fifo_put(s);
        if (deleted != null)
        {
            System.out.println("Message deleted: " + deleted);
        }
    }

    public void start()
    {
        // Start the thread, if not already running.
        if ((this.thread != null) && (!this.thread.isAlive()))
        {
            // A finished Thread can't be started again, so it is dropped and a new one is made.
            this.thread = null;
        }

        if (this.thread == null)
        {
            this.thread = new Thread(this);
            this.do_continue_to_run = true;
            this.thread.start();
        }
    }

    public void stop()
    {
        this.do_continue_to_run = false;
        // The empty string gives the loop one more item; the parser receives it before the loop
        // sees the cleared flag.
        buffer.try_put("");
    }

    @Override
    public void run()
    {
        System.out.println("MessageBuffer Started");

        String s = "";

        while (this.do_continue_to_run)
        {
            try
            {
                try {Thread.sleep(2);} catch (InterruptedException ignored){}

                s = buffer.get();
                this.parser.parseLine(s);

                Thread.yield();
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                this.do_continue_to_run = false;
            }
        }

        System.out.println("MessageBuffer Stopped");
    }

    public boolean isRunning()
    {
        return (this.thread == null) ? false : this.thread.isAlive();
    }

}
