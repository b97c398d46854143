/*
 * Holds a long count; increment, decrement, getvalue and reset are each synchronized on the
 * instance.
 */
package vfd;

public class SynchronizedCounter
{
	private long count = 0;

	public SynchronizedCounter()
	{
		count = 0;
	}

	public synchronized void increment()
	{
		++count;
	}
  
	public synchronized void decrement()
	{
		--count;
	}

	public synchronized long getvalue()
	{
		return count;
	}
	
	public synchronized void reset()
	{
		count = 0;
	}
}
