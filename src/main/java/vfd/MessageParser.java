/*
 * Reads status lines from a control unit, applies them to the ControlUnitModel and queues replies
 * on back_write. Port open and close lines switch the mode, and an open also requests a PinCode
 * and a List. Alert and Pong lines are handled before logging; Pong feeds the watchdog, whose
 * timeout sends Ping while connected. Other lines are optionally logged with a timestamp, repeats
 * are then dropped except joystick lines, and each "Key:value" prefix has its value parsed and
 * passed to the matching setter. Malformed values are ignored. stop closes the log and stops the
 * watchdog.
 */
package vfd;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageParser
{
    private final boolean verbose = false;
	/**
	 * The last line that passed the repeat filter; reset to "" on port open and close so the first
	 * line after a mode change is never dropped.
	 */
	private String s_old = "";
	
	private SimpleDateFormat dateformat = new SimpleDateFormat("[EEE MMM dd HH:mm:ss.SSS yyyy]", Locale.ENGLISH);
	/**
	 * Used only in the log file name, so each run writes to a new file.
	 */
	private SimpleDateFormat dateformat2 = new SimpleDateFormat("[yyyy-MM-dd-HH-mm-ss]", Locale.ENGLISH);
	private WatchdogAction m_timeout_action = new WatchdogAction()
	{
		public void onTimeout()
		{
			// Pings only while connected; in other modes a timeout has no effect here.
			if (MessageParser.this.cu.getMode() == ControlUnitModel.MODE_CONNECTED)
			{
				back_write.try_put("Ping");
			}
		}
	};
	
	private ControlUnitModel cu;
    BoundedBuffer back_write;
	private Watchdog watchdog;
	private PrintWriter logWriter;

	public MessageParser(ControlUnitModel cu, BoundedBuffer back_write, long timeout, boolean log_to_file)
	{
		this.cu = cu;
		this.back_write = back_write;
		watchdog = new Watchdog(m_timeout_action, timeout);

		if (log_to_file)
		{
			try
			{
				String filename = "VFD" + dateformat2.format(new Date()) + ".log";
				// If the logfiles directory is missing, FileWriter throws and logging stays off.
				FileWriter fw = new FileWriter("logfiles/" + filename, true);
				this.logWriter = new PrintWriter(fw);
				System.out.println("Write to: \"" + filename + "\"");
			}
			catch (IOException e)
			{
				System.out.println("Failed to create logfile");
				this.logWriter = null;
			}
		}
		else this.logWriter = null;
	}
	
    public void parseLine(String s)
    {
    	// A null line is treated as a lost connection.
    	if (s == null)
    	{
        	this.cu.setMode(ControlUnitModel.MODE_NOT_CONNECTED);
    		return;
    	}
    	
    	if (s.equals("PORT_IS_OPEN"))
    	{
    		this.s_old = "";
    		this.cu.setMode(ControlUnitModel.MODE_CONNECTED);
    		// Queues "PinCode743".
    		this.back_write.try_put("PinCode" + 743);
    		this.back_write.try_put("List");
    		return;
    	}

    	if (s.equals("PORT_IS_CLOSED"))
    	{
    		this.s_old = "";
    		this.cu.setMode(ControlUnitModel.MODE_NOT_CONNECTED);
    		return;
    	}

		// handle alerts
		if (s.startsWith("Alert:"))
		{
			// E.g. "Alert: Low battery" gives "Low battery".
			String text = s.substring(6).trim();
			this.cu.broadcastAlert(text);
    		return;
		}
		
		// handle pong
		if (s.equals("Pong"))
		{
			this.watchdog.ping();
			return;
		}

		// write to logfile
		if (this.logWriter != null)
		{
			// Each entry is "[timestamp] line" and is flushed at once. Repeats are logged too,
			// because logging comes before the filter.
			logWriter.print(dateformat.format(new Date()));
			logWriter.print(' ');
			logWriter.println(s);
			logWriter.flush();
		}

		int i;

    	// E.g. a second "Speed:5" in a row is ignored, while every JXY line is processed.
    	if (!s.equals(this.s_old) || s.startsWith("JXY:")) // skip repeated messages, except joystick data
		{
			this.s_old = s;
			
			if (s.startsWith("DriveMap:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		// parseInt rejects a leading space, so "DriveMap: 3" is ignored; the same
		    		// holds for the other integer keys.
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setDriveMap(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("LL:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setLL(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
		
			if (s.startsWith("LC:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setLC(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
		
			if (s.startsWith("CC:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setCC(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("CR:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setCR(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("RR:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setRR(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("Ref:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setRef(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
				
			if (s.startsWith("Gain:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
			    	// The dot is searched for in the whole line. "Gain:1.5" is read as 1.5, and
			    	// "Gain:15" is read as 15 tenths, which is also 1.5.
			    	if (s.indexOf('.') > 0) // decimal value
			    	{
						double gain = Double.parseDouble(s.substring(i));
		    			this.cu.setGain(gain);
			    	}
			    	else // integer value in tenths
			    	{
						i = Integer.parseInt(s.substring(i), 10);
		    			this.cu.setGain(i * 0.1);
			    	}
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("Deadband:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setDeadband(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
		
			if (s.startsWith("XCorr:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setXCorr(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
		
			if (s.startsWith("RSA:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		String value = s.substring(i).trim().toLowerCase();
		    		boolean b = false;
		    		// Each check can override the earlier ones, and any unrecognized value leaves
		    		// b false. E.g. "RSA: ON" becomes "on", which sets true, while "RSA:2" sets
		    		// false.
		    		b = value.equals("0") ? false : b;
		    		b = value.equals("off") ? false : b;
		    		b = value.equals("no") ? false : b;
		    		b = value.equals("false") ? false : b;
		    		b = value.equals("1") ? true : b;
		    		b = value.equals("on") ? true : b;
		    		b = value.equals("yes") ? true : b;
		    		b = value.equals("true") ? true : b;

		    		this.cu.setRSA(b);
		    	}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("ZS:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setZS(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("RS:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setRS(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("RSF:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setRSF(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("RangeGain:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setRangeGain(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("EFIX:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		String value = s.substring(i).trim().toLowerCase();
		    		boolean b = false;
		    		b = value.equals("0") ? false : b;
		    		b = value.equals("off") ? false : b;
		    		b = value.equals("no") ? false : b;
		    		b = value.equals("false") ? false : b;
		    		b = value.equals("1") ? true : b;
		    		b = value.equals("on") ? true : b;
		    		b = value.equals("yes") ? true : b;
		    		b = value.equals("true") ? true : b;

		    		this.cu.setEFIX(b);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("Speed:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		i = Integer.parseInt(s.substring(i), 10);
		    		this.cu.setSpeed(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("PinCode:"))
			{
				// ignored
			}

			if (s.startsWith("Dispatch:"))
			{
				// ignored
			}

			if (s.startsWith("Notify:"))  // event notification
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		int value = Integer.parseInt(s.substring(i), 10);
		    		// E.g. "Notify:12" queues "Notification12".
		    		this.back_write.try_put("Notification" + value);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}
			
			if (s.startsWith("JXY:"))
			{
	    		i = s.indexOf(':') + 1;
	    		String value = s.substring(i).trim();
	    		
	    		// Any length other than 16 is ignored silently.
	    		if (value.length() == 16) // four 16-bit hex values
	    		{
			    	try
			    	{
			    		boolean enabled = true;
			    		
			    		String sx1 = value.substring(0, 4);
			    		String sy1 = value.substring(4, 8);
			    		String sx2 = value.substring(8, 12);
			    		String sy2 = value.substring(12, 16);

			    		int x1 = Integer.parseInt(sx1, 16); // base16
			    		int y1 = Integer.parseInt(sy1, 16); // base16
			    		int x2 = Integer.parseInt(sx2, 16); // base16
			    		int y2 = Integer.parseInt(sy2, 16); // base16

				    	// Converts from 16-bit two's complement, e.g. "FFFF" = 65535 becomes -1.
				    	if (x1 >= 32768) x1 -= 65536;
				    	if (y1 >= 32768) y1 -= 65536;
				    	if (x2 >= 32768) x2 -= 65536;
				    	if (y2 >= 32768) y2 -= 65536;

			    		// A stick reporting x and y both "8000" means disabled; then all four
			    		// values are zeroed.
			    		if (((x1 == -32768) && (y1 == -32768)) || ((x2 == -32768) && (y2 == -32768)))
			    		{
			    			enabled = false;
			    			x1 = 0;
			    			y1 = 0;
			    			x2 = 0;
			    			y2 = 0;
			    		}

			    		// Scales by 0.01, e.g. 0x0064 = 100 becomes 1.0.
			    		double dx1 = (x1 * 0.01);
			    		double dy1 = (y1 * 0.01);
			    		double dx2 = (x2 * 0.01);
			    		double dy2 = (y2 * 0.01);

		    			this.cu.setJXY(enabled, dx1, dy1, dx2, dy2);
			    	}
			    	catch(NumberFormatException e) {}
	    		}
			}
			
			if (s.startsWith("SRP:"))
			{
	    		i = s.indexOf(':') + 1;
		    	try
		    	{
		    		// SRP is hex, e.g. "SRP:1A3" = 419; StatusBits then yields 3, 10 and 1.
		    		i = Integer.parseInt(s.substring(i), 16);
	    			this.cu.setSRP(i);
		    	}
		    	catch(NumberFormatException e) {}
		    	catch(StringIndexOutOfBoundsException e) {}
			}

			if (s.startsWith("Hardware:"))
			{
	    		i = s.indexOf(':') + 1;
	    		// Text values are only trimmed, so any content is accepted.
	    		String value = s.substring(i).trim();
    			this.cu.setHardwareString(value);
			}

			if (s.startsWith("Software:"))
			{
	    		i = s.indexOf(':') + 1;
	    		String value = s.substring(i).trim();
    			this.cu.setSoftwareString(value);
			}

			if (s.startsWith("Firmware:"))
			{
	    		i = s.indexOf(':') + 1;
	    		String value = s.substring(i).trim();
    			this.cu.setFirmwareString(value);
			}
		}
    }

	public void stop()
	{
		if (this.logWriter != null)
		{
			logWriter.flush();
			logWriter.close();
		}
        // The log is closed before this; the writer is kept, so later lines would go to a closed
        // writer.
        this.watchdog.stop();
	}
}
