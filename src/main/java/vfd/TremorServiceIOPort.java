/*
 * Bridges a TremorService to the IOPort line-stream interface. Command lines that the caller
 * writes to the output stream reach the LineOutputStream delegate, which parses them into
 * TremorService read or write calls. TremorService listener callbacks turn each updated value into
 * a "Name:value" line and queue it on the input stream for the caller to read. open() builds both
 * streams, opens the service and registers the listener; close() undoes this and also runs when
 * the service reports a disconnect. The volatile is_open flag is shared by the caller's thread and
 * the callback paths, and it gates the command delegate.
 */
package vfd;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * From the caller's side, in_stream carries reply lines to read and out_stream takes command lines
 * to write; neither exists until open() succeeds, and both are null again after close().
 */
public class TremorServiceIOPort extends IOPort {

    /**
     * Volatile so a change made by close() is visible to other threads that read it in isOpen()
     * and in the command delegate; the disconnect callback can also call close().
     */
    protected volatile boolean is_open = false;

    /**
     * Built once in the constructor and reused across every open()/close() cycle; only its open
     * and close calls change per cycle.
     */
    private TremorService tremor_service = null;
    /**
     * Holds reply lines for the caller; null whenever the port is closed.
     */
    private LineInputStream in_stream = null;
    /**
     * Constructed with mLineOutputStreamDelegate, which receives each line the caller writes; null
     * whenever the port is closed.
     */
    private LineOutputStream out_stream = null;

    public TremorServiceIOPort(String peripheral_name,
                               Context context,
                               String address,
                               String tremor_service_uuid) {

        super(peripheral_name);

        // mConnectionCallback is already set here because Java runs field initialisers after
        // super() and before the rest of the constructor body.
        tremor_service = new TremorService(peripheral_name,
                context, address, tremor_service_uuid,
                mConnectionCallback);
    }

    @Override
    public void open() throws IOException {

        // A second open() on an open port does nothing, so the existing streams and listener are
        // kept.
        if (is_open) return;

        // The streams are created before the service is opened and the listener added, so update
        // callbacks find an in_stream to put lines on.
        in_stream = new LineInputStream();
        out_stream = new LineOutputStream(mLineOutputStreamDelegate);
        try {
            tremor_service.open();
            // The listener is added only after the service opens without throwing, so a failed
            // open leaves no listener registered.
            tremor_service.addListener(mTremorListener);
        }
        catch (IOException e) {
            // On failure both new streams are closed, with close errors ignored, and then cleared,
            // so the getters keep throwing; the original IOException is then rethrown to the
            // caller.
            try {
                in_stream.close();
            }
            catch (Exception ex) {
            }

            try {
                out_stream.close();
            }
            catch (Exception ex) {
            }

            in_stream = null;
            out_stream = null;
            throw e;
        }

        // Set last, so a failed open leaves the flag false and a later open() can retry.
        is_open = true;
    }

    @Override
    public void close() {

        // Returns at once if the port was never opened or is already closed, so repeated close()
        // calls, including one from the disconnect callback, do nothing.
        if (! is_open) return;
        // Cleared before any teardown so the command delegate starts dropping lines right away and
        // a second close() entering now returns at the check above.
        is_open = false;

        // The listener is removed before the streams are cleared, so update callbacks stop
        // targeting in_stream before it becomes null.
        tremor_service.removeListener(mTremorListener);

        tremor_service.close();

        // Close errors are ignored so both streams are always attempted and both fields are
        // nulled.
        try { in_stream.close(); } catch (Exception ex) {}
        try { out_stream.close(); } catch (Exception ex) {}

        in_stream = null;
        out_stream = null;
    }

    @Override
    public boolean isOpen() {
        return is_open;
    }

    @Override
    public void checkConnectivity(Object debug_arg) throws Exception {
        // The service does the check; debug_arg is passed through unchanged.
        tremor_service.checkConnectivity(debug_arg);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Read once into a local so the null check and the returned value agree even if close()
        // clears the field on another thread; throws while the port is closed.
        LineInputStream in = in_stream;
        if (in == null)
            throw new IOException("InputStream is null");
        return in;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Same single read as getInputStream(); throws while the port is closed.
        LineOutputStream out = out_stream;
        if (out == null)
            throw new IOException("OutputStream is null");
        return out;
    }

    @Override
    public boolean isValid() {
        // Reports true whatever the connection state; isOpen() is what tracks whether the port is
        // usable.
        return true;
    }

    // ======================================================================
    // Access to attributes

    public boolean has_attribute_RangeGain() {
        // Each attribute query forwards to the service's matching method; has_attribute_speed
        // calls has_attribute_Speed.
        return tremor_service.has_attribute_RangeGain();
    }

    public boolean has_attribute_EFIX() {
        return tremor_service.has_attribute_EFIX();
    }

    public boolean has_attribute_speed() {
        return tremor_service.has_attribute_Speed();
    }

    public boolean has_attribute_JXY() {
        return tremor_service.has_attribute_JXY();
    }

    public boolean has_attribute_SRP() {
        return tremor_service.has_attribute_SRP();
    }


    // ======================================================================
    // Callbacks

    private BaseService.ConnectionCallback mConnectionCallback =

            new BaseService.ConnectionCallback() {
                @Override
                public void on_STATE_CONNECTED() {}

                @Override
                public void on_STATE_CONNECTING() {}

                // Disconnect is the only state with an effect: it closes the port, which removes
                // the listener and clears both streams, so later getInputStream() and
                // getOutputStream() calls throw.
                @Override
                public void on_STATE_DISCONNECTED() {
                    close();
                }

                @Override
                public void on_STATE_DISCONNECTING() {}

                @Override
                public void on_SERVICES_DISCOVERED() {}
            };


    /**
     * Handles each command line the caller writes. Only "Ping" and "List" return early. The
     * remaining branches are separate if-statements tested in order, so one line can enter more
     * than one branch, and a line that matches no prefix is ignored.
     */
    private LineOutputStream.Delegate mLineOutputStreamDelegate =

            new LineOutputStream.Delegate() {
                @Override
                public void writeln(String line) {

                    // Lines that arrive after close() are dropped without reaching the service.
                    if (! is_open) return;

                    // Ping is answered locally by putting "Pong" on the input stream; the service
                    // is not contacted.
                    if (line.equals("Ping")) {
                        // Read once, since close() on another thread may null the field.
                        LineInputStream in = in_stream;
                        if (is_open && in != null) {
                            in.try_put("Pong");
                        }

                        return;
                    }

                    // List issues read requests for 20 values, including the hardware, software
                    // and firmware strings, and then returns; no reply line is written here.
                    if (line.equals("List")) {
                        tremor_service.readDriveMap();
                        tremor_service.readLL();
                        tremor_service.readLC();
                        tremor_service.readCC();
                        tremor_service.readCR();
                        tremor_service.readRR();
                        tremor_service.readRef();
                        tremor_service.readGain();
                        tremor_service.readDeadband();
                        tremor_service.readXCorr();
                        tremor_service.readRSA();
                        tremor_service.readZS();
                        tremor_service.readRS();
                        tremor_service.readRSF();
                        tremor_service.readRangeGain();
                        tremor_service.readEFIX();
                        tremor_service.readSpeed();
                        tremor_service.readHardware();
                        tremor_service.readSoftware();
                        tremor_service.readFirmware();
                        return;
                    }

                    if (line.equals("Default")) {
                        // Default writes a Dispatch value of 100; no other prefix matches
                        // "Default", so nothing else runs for it.
                        tremor_service.writeDispatch(100);
                    }

                    // Write DriveMap
                    if (line.startsWith("DriveMap")) {

                        try {
                            // Numeric commands take the text right after the prefix with no
                            // separator or trimming: "DriveMap3" writes 3, while "DriveMap 3" or a
                            // bare "DriveMap" fails to parse and is ignored.
                            String str = line.substring(8);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeDriveMap(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write LL
                    if (line.startsWith("LL")) {

                        try {
                            // For example, "LL42" gives substring "42" and writeLL(42); "LLx"
                            // throws NumberFormatException and nothing is written.
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeLL(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write LC
                    if (line.startsWith("LC")) {

                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeLC(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write CC
                    if (line.startsWith("CC")) {

                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeCC(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write CR
                    if (line.startsWith("CR")) {

                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeCR(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write RR
                    if (line.startsWith("RR")) {

                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeRR(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write Ref
                    if (line.startsWith("Ref")) {

                        try {
                            String str = line.substring(3);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeRef(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write Gain
                    if (line.startsWith("Gain")) {

                        try {
                            // The raw integer is written, whereas on_Gain_Updated prints tenths,
                            // so a stored 25 is reported as "Gain:2.5".
                            String str = line.substring(4);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeGain(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write Deadband
                    if (line.startsWith("Deadband")) {

                        try {
                            String str = line.substring(8);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeDeadband(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write XCorr
                    if (line.startsWith("XCorr")) {

                        try {
                            String str = line.substring(5);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeXCorr(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write RSA
                    if (line.startsWith("RSA")) {

                        try {
                            // The remainder is trimmed and any text other than "1" writes 0: "RSA
                            // 1" writes 1, while "RSA2" or a bare "RSA" writes 0.
                            String str = line.substring(3).trim();

                            int value = 0;
                            if (str.equals("1"))
                                value = 1;

                            tremor_service.writeRSA(value);
                        }
                        catch (StringIndexOutOfBoundsException e) { }
                    }

                    // Write ZS
                    if (line.startsWith("ZS")) {

                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeZS(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write RSF
                    if (line.startsWith("RSF")) {

                        try {
                            // An RSF line also enters the RS branch below, where the remainder
                            // starts with "F", parsing fails and only writeRSF takes effect.
                            String str = line.substring(3);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeRSF(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write RS
                    if (line.startsWith("RS")) {

                        // RSA and RSF lines reach this branch too; a value is written only when
                        // everything after "RS" parses as an integer, as in "RS7" writing 7.
                        try {
                            String str = line.substring(2);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeRS(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write RangeGain
                    if (line.startsWith("RangeGain")) {

                        try {
                            String str = line.substring(9);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeRangeGain(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write EFIX
                    if (line.startsWith("EFIX")) {

                        try {
                            String str = line.substring(4);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeEFIX(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // Write Speed
                    if (line.startsWith("Speed")) {

                        try {
                            String str = line.substring(5);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeSpeed(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    if (line.startsWith("JXY")) {
                        // String-valued: the trimmed remainder is written as it is, and an empty
                        // remainder turns the command into a read request instead, so "JXY" reads
                        // and "JXY 1,2" writes "1,2".
                        String str = line.substring(3).trim();

                        if (str.length() > 0) {
                            tremor_service.writeJXY(str);
                        }
                        else {
                            tremor_service.readJXY();
                        }
                    }

                    if (line.startsWith("SRP")) {
                        // Same write-or-read choice as JXY: "SRP" alone reads, "SRP abc" writes
                        // "abc".
                        String str = line.substring(3).trim();

                        if (str.length() > 0) {
                            tremor_service.writeSRP(str);
                        }
                        else {
                            tremor_service.readSRP();
                        }
                    }

                    // Write PinCode
                    if (line.startsWith("PinCode")) {

                        try {
                            String str = line.substring(7);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writePinCode(value);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    if (line.startsWith("Dispatch")) {

                        try {
                            String str = line.substring(8);
                            int value = Integer.parseInt(str, 10);
                            // This is the same service call that "Default" makes with a fixed 100.
                            tremor_service.writeDispatch(value);
                        }
                        catch (NumberFormatException e) {

                        }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    // "Notification" does not start with "Notify" because the sixth letter
                    // differs, so lines for the two commands never share a branch.
                    if (line.startsWith("Notify")) {

                        try {
                            String str = line.substring(6);
                            int value = Integer.parseInt(str, 10);
                            tremor_service.writeNotify(value);
                        }
                        catch (NumberFormatException e) {

                        }
                        catch (StringIndexOutOfBoundsException e) {}
                    }

                    if (line.startsWith("Hardware")) {

                        // Hardware, Software and Firmware take free text; an empty remainder
                        // writes an empty string rather than issuing a read.
                        String str = line.substring(8).trim();
                        tremor_service.writeHardware(str);
                    }

                    if (line.startsWith("Software")) {

                        String str = line.substring(8).trim();
                        tremor_service.writeSoftware(str);
                    }

                    if (line.startsWith("Firmware")) {

                        String str = line.substring(8).trim();
                        tremor_service.writeFirmware(str);
                    }


                    if (line.startsWith("Notification")) {

                        // Stays 0 when the suffix is missing or not a number, and 0 selects the
                        // full read in the else branch.
                        int flag = 0;

                        try {
                            String str = line.substring(12);
                            flag = Integer.parseInt(str, 10);
                        }
                        catch (NumberFormatException e) { }
                        catch (StringIndexOutOfBoundsException e) { }

                        // Each bit selects one read, from bit 0 for DriveMap to bit 16 for Speed:
                        // "Notification5" has bits 0 and 2 set and reads DriveMap and LC. A
                        // negative value such as -1 has all these bits set and reads all 17.
                        if (flag != 0) {

                            if ((flag & 0x00000001) > 0)
                                tremor_service.readDriveMap();

                            if ((flag & 0x00000002) > 0)
                                tremor_service.readLL();

                            if ((flag & 0x00000004) > 0)
                                tremor_service.readLC();

                            if ((flag & 0x00000008) > 0)
                                tremor_service.readCC();

                            if ((flag & 0x00000010) > 0)
                                tremor_service.readCR();

                            if ((flag & 0x00000020) > 0)
                                tremor_service.readRR();

                            if ((flag & 0x00000040) > 0)
                                tremor_service.readRef();

                            if ((flag & 0x00000080) > 0)
                                tremor_service.readGain();

                            if ((flag & 0x00000100) > 0)
                                tremor_service.readDeadband();

                            if ((flag & 0x00000200) > 0)
                                tremor_service.readXCorr();

                            if ((flag & 0x00000400) > 0)
                                tremor_service.readRSA();

                            if ((flag & 0x00000800) > 0)
                                tremor_service.readZS();

                            if ((flag & 0x00001000) > 0)
                                tremor_service.readRS();

                            if ((flag & 0x00002000) > 0)
                                tremor_service.readRSF();

                            if ((flag & 0x00004000) > 0)
                                tremor_service.readRangeGain();

                            if ((flag & 0x00008000) > 0)
                                tremor_service.readEFIX();

                            if ((flag & 0x00010000) > 0)
                                tremor_service.readSpeed();

                        }
                        else {
                            // With no usable mask, all 17 values that have a flag bit are read;
                            // unlike List, this leaves out the hardware, software and firmware
                            // strings.
                            tremor_service.readDriveMap();
                            tremor_service.readLL();
                            tremor_service.readLC();
                            tremor_service.readCC();
                            tremor_service.readCR();
                            tremor_service.readRR();
                            tremor_service.readRef();
                            tremor_service.readGain();
                            tremor_service.readDeadband();
                            tremor_service.readXCorr();
                            tremor_service.readRSA();
                            tremor_service.readZS();
                            tremor_service.readRS();
                            tremor_service.readRSF();
                            tremor_service.readRangeGain();
                            tremor_service.readEFIX();
                            tremor_service.readSpeed();
                        }
                    }

                }
            };

    /**
     * Turns each service update into a "Name:value" line on in_stream, taking the current value
     * from the service's getter at the time of the callback; the caller reads these lines from
     * getInputStream().
     */
    private TremorService.Listener mTremorListener =

            new TremorService.Listener() {
                @Override
                public void on_DriveMap_Updated() {
                    in_stream.try_put("DriveMap:" +
                                      tremor_service.getDriveMap());
                }

                @Override
                public void on_LL_Updated() {
                    in_stream.try_put("LL:" + tremor_service.getLL());
                }

                @Override
                public void on_LC_Updated() {
                    in_stream.try_put("LC:" + tremor_service.getLC());
                }

                @Override
                public void on_CC_Updated() {
                    in_stream.try_put("CC:" + tremor_service.getCC());
                }

                @Override
                public void on_CR_Updated() {
                    in_stream.try_put("CR:" + tremor_service.getCR());
                }

                @Override
                public void on_RR_Updated() {
                    in_stream.try_put("RR:" + tremor_service.getRR());
                }

                @Override
                public void on_Ref_Updated() {
                    in_stream.try_put("Ref:"+ tremor_service.getRef());
                }

                @Override
                public void on_Gain_Updated() {
                    // Gain is printed as tenths: 25 gives a = 2 and b = 5 and the line "Gain:2.5";
                    // 7 gives "Gain:0.7".
                    int value = tremor_service.getGain();
                    int a = value / 10;
                    int b = value % 10;
                    in_stream.try_put("Gain:" + a + "." + b);
                }

                @Override
                public void on_Deadband_Updated() {
                    in_stream.try_put("Deadband:" +
                                      tremor_service.getDeadband());
                }

                @Override
                public void on_XCorr_Updated() {
                    in_stream.try_put("XCorr:" + tremor_service.getXCorr());
                }

                @Override
                public void on_RSA_Updated() {
                    in_stream.try_put("RSA:" + tremor_service.getRSA());
                }

                @Override
                public void on_ZS_Updated() {
                    in_stream.try_put("ZS:" + tremor_service.getZS());
                }

                @Override
                public void on_RS_Updated() {
                    in_stream.try_put("RS:" + tremor_service.getRS());
                }

                @Override
                public void on_RSF_Updated() {
                    in_stream.try_put("RSF:" + tremor_service.getRSF());
                }

                @Override
                public void on_RangeGain_Updated() {
                    in_stream.try_put("RangeGain:" +
                                      tremor_service.getRangeGain());
                }

                @Override
                public void on_EFIX_Updated() {
                    in_stream.try_put("EFIX:" + tremor_service.getEFIX());
                }

                @Override
                public void on_Speed_Updated() {
                    in_stream.try_put("Speed:" + tremor_service.getSpeed());
                }

                @Override
                public void on_JXY_Updated() {
                    // JXY and SRP are passed through as the service's strings, matching the
                    // free-text form used to write them.
                    in_stream.try_put("JXY:" + tremor_service.getJXY());
                }

                @Override
                public void on_SRP_Updated() {
                    in_stream.try_put("SRP:" + tremor_service.getSRP());
                }

                @Override
                public void on_PinCode_Updated() {
                    in_stream.try_put("PinCode:" +
                                      tremor_service.getPinCode());
                }

                @Override
                public void on_Dispatch_Updated() {
                    in_stream.try_put("Dispatch:" +
                                      tremor_service.getDispatch());
                }

                @Override
                public void on_Notify_Updated() {
                    in_stream.try_put("Notify:" +
                                      tremor_service.getNotify());
                }

                @Override
                public void on_Hardware_Updated() {
                    // The hardware, software and firmware lines carry the service's string values,
                    // which List requests through the read calls.
                    in_stream.try_put("Hardware:" +
                                      tremor_service.getHardware());
                }

                @Override
                public void on_Software_Updated() {
                    in_stream.try_put("Software:" +
                                      tremor_service.getSoftware());
                }

                @Override
                public void on_Firmware_Updated() {
                    in_stream.try_put("Firmware:" +
                                      tremor_service.getFirmware());
                }
            };

}
