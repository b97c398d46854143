/*
 * Holds the last known state of a connected unit in volatile fields and republishes each change to
 * registered listeners. Each setter runs under the object's monitor and stores a value only if it
 * differs from the current one. It then calls the matching notify method, which invokes one
 * callback on each listener, in registration order, on the setter's own thread while the monitor
 * is still held. setMode is the reset point: a mode change wipes every other value before it is
 * announced. Getters take no lock and rely on the fields being volatile; JXY_t bundles one
 * timestamped position sample.
 */
package vfd;

import java.util.Vector;

public class ControlUnitModel {

    private static final boolean DEBUG = false;

    /**
     * Mode values are -1 before a connection and 0 once connected; setMode accepts any int and
     * does not check it against these.
     */
    public static final int MODE_NOT_CONNECTED = -1;
    public static final int MODE_CONNECTED = 0;

    /**
     * Values for DriveMap; setMode puts the field back to DRIVE_MAP_NONE.
     */
    public static final int DRIVE_MAP_NONE = 0;
    public static final int DRIVE_MAP_TREMOR = 1;
    public static final int DRIVE_MAP_STABILITY = 2;

    /**
     * Each field is volatile, so the unlocked getters see the latest write made by a synchronized
     * setter.
     */
    protected volatile int Mode = MODE_NOT_CONNECTED;
    protected volatile int DriveMap = DRIVE_MAP_NONE;

    protected volatile int LL = 0;
    protected volatile int LC = 0;
    protected volatile int CC = 0;
    protected volatile int CR = 0;
    protected volatile int RR = 0;

    protected volatile int Ref = 0;
    protected volatile double Gain = 0;
    protected volatile int Deadband = 0;
    protected volatile int XCorr = 0;
    protected volatile boolean RSA = false;
    protected volatile int ZS = 0;
    protected volatile int RS = 0;
    protected volatile int RSF = 0;

    protected volatile int RangeGain = 0;
    protected volatile boolean EFIX = false;

    protected volatile int Speed = 0;

    /**
     * The sample is replaced as a whole rather than changed in place, so one getJXY call yields a
     * consistent set of coordinates.
     */
    protected volatile JXY_t JXY = new JXY_t();

    protected volatile int SRP = 0;

    protected volatile String HardwareString = "";
    protected volatile String SoftwareString = "";
    protected volatile String FirmwareString = "";

    /**
     * Listeners are added and removed under the monitor and iterated by index in the notify
     * methods.
     */
    protected Vector<ControlUnitModelListener> subscribers = new Vector<ControlUnitModelListener>();

    public ControlUnitModel() {
    }

    /**
     * Nothing happens when the mode is unchanged. On a change, every field returns to its starting
     * value except Speed, which becomes 255 rather than the 0 it starts with. Only onModeChanged
     * fires; no per-field callbacks are sent for the reset values.
     */
    public synchronized void setMode(int in_mode) {
        if (this.Mode != in_mode) {
            this.Mode = in_mode;
            this.DriveMap  = DRIVE_MAP_NONE;
            this.LL = 0;
            this.LC = 0;
            this.CC = 0;
            this.CR = 0;
            this.RR = 0;

            this.Ref = 0;
            this.Gain = 0;
            this.Deadband = 0;
            this.XCorr = 0;
            this.RSA = false;
            this.ZS = 0;
            this.RS = 0;
            this.RSF = 0;

            this.RangeGain = 0;
            this.EFIX = false;

            this.Speed = 255;

            // A fresh empty sample has time 0, so isValid reports false until setJXY is called.
            this.JXY = new JXY_t();
            this.SRP = 0;

            this.HardwareString = "";
            this.SoftwareString = "";
            this.FirmwareString = "";
            // Listeners see the whole reset at once, because all fields were cleared before this
            // call.
            this.notifyModeChanged();
        }
    }

    /**
     * Accepts any int without checking it against the DRIVE_MAP constants; the value lasts only
     * until the next mode change.
     */
    public synchronized void setDriveMap( int in_DriveMap  ) {
        if (this.DriveMap != in_DriveMap) {
            this.DriveMap = in_DriveMap;
            this.notify_DriveMap_Changed();
        }
    }

    /**
     * This is the pattern for each scalar setter: an equal value is ignored, so a repeated report
     * raises no event.
     */
    public synchronized void setLL(int in_LL) {
        if (this.LL != in_LL) {
            this.LL = in_LL;
            this.notify_LL_Changed();
        }
    }

    public synchronized void setLC(int in_LC) {
        if (this.LC != in_LC) {
            this.LC = in_LC;
            this.notify_LC_Changed();
        }
    }

    public synchronized void setCC(int in_CC) {
        if (this.CC != in_CC) {
            this.CC = in_CC;
            this.notify_CC_Changed();
        }
    }

    public synchronized void setCR(int in_CR) {
        if (this.CR != in_CR) {
            this.CR = in_CR;
            this.notify_CR_Changed();
        }
    }

    public synchronized void setRR(int in_RR) {
        if (this.RR != in_RR) {
            this.RR = in_RR;
            this.notify_RR_Changed();
        }
    }

    public synchronized void setRef(int in_Ref) {
        if (this.Ref != in_Ref) {
            this.Ref = in_Ref;
            this.notify_Ref_Changed();
        }
    }

    /**
     * Unlike the other setters there is no equality test. Each call creates a new sample stamped
     * with the current time and always notifies, so a repeated position still restarts the age
     * limit checked in isValid.
     */
    public synchronized void setJXY(boolean valid, double in_raw_x, double in_raw_y, double in_x, double in_y) {
        this.JXY = new JXY_t( valid, in_raw_x, in_raw_y, in_x, in_y );
        this.notify_JXY_Changed();
    }

    public synchronized void setSRP(int in_SRP) {
        if (this.SRP != in_SRP) {
            this.SRP = in_SRP;
            this.notify_SRP_Changed();
        }
    }

    public synchronized void setGain(double in_Gain) {
        // The comparison uses !=, so setting NaN always counts as a change, because NaN never
        // equals itself.
        if (this.Gain != in_Gain) {
            this.Gain = in_Gain;
            this.notify_Gain_Changed();
        }
    }

    public synchronized void setDeadband(int in_Deadband) {
        if (this.Deadband != in_Deadband) {
            this.Deadband = in_Deadband;
            this.notify_Deadband_Changed();
        }
    }

    public synchronized void setXCorr(int in_XCorr) {
        if (this.XCorr != in_XCorr) {
            this.XCorr = in_XCorr;
            this.notify_XCorr_Changed();
        }
    }

    public synchronized void setRSA(boolean in_RSA) {
        if (this.RSA != in_RSA) {
            this.RSA = in_RSA;
            this.notify_RSA_Changed();
        }
    }

    public synchronized void setZS(int in_ZS) {
        if (this.ZS != in_ZS) {
            this.ZS = in_ZS;
            this.notify_ZS_Changed();
        }
    }

    public synchronized void setRS(int in_RS) {
        if (this.RS != in_RS) {
            this.RS = in_RS;
            this.notify_RS_Changed();
        }
    }

    public synchronized void setRSF(int in_RSF) {
        if (this.RSF != in_RSF) {
            this.RSF = in_RSF;
            this.notify_RSF_Changed();
        }
    }

    public synchronized void setRangeGain(int in_RangeGain) {
        if (this.RangeGain != in_RangeGain) {
            this.RangeGain = in_RangeGain;
            this.notify_RangeGain_Changed();
        }
    }

    public synchronized void setEFIX(boolean in_EFIX) {
        if (this.EFIX != in_EFIX) {
            this.EFIX = in_EFIX;
            this.notify_EFIX_Changed();
        }
    }

    /**
     * After a mode change Speed is 255, so a first report of 255 fires no event.
     */
    public synchronized void setSpeed(int in_Speed) {
        if (this.Speed != in_Speed) {
            this.Speed = in_Speed;
            this.notify_Speed_Changed();
        }
    }

    public synchronized void setHardwareString(String str) {
        // The comparison uses equals on the stored text, so a different String object with
        // identical text does not fire.
        if (!this.HardwareString.equals(str)) {
            this.HardwareString = str;
            this.notify_HardwareString_Changed();
        }
    }
    public synchronized void setSoftwareString(String str) {
        if (!this.SoftwareString.equals(str)) {
            this.SoftwareString = str;
            this.notify_SoftwareString_Changed();
        }
    }
    public synchronized void setFirmwareString(String str) {
        if (!this.FirmwareString.equals(str)) {
            this.FirmwareString = str;
            this.notify_FirmwareString_Changed();
        }
    }

    ///////////////////////
    // Getters
    ///////////////////////

    public int getMode() { return this.Mode; }
    /**
     * Getters read the volatile fields without locking, so values read one after another may come
     * from different updates.
     */
    public int getDriveMap  () { return this.DriveMap; }
    public int getLL() { return this.LL; }
    public int getLC() { return this.LC; }
    public int getCC() { return this.CC; }
    public int getCR() { return this.CR; }
    public int getRR() { return this.RR; }

    public int getRef(){ return this.Ref; }
    public double getGain() { return this.Gain; }
    public int getDeadband() { return this.Deadband; }
    public int getXCorr() { return this.XCorr; }
    public boolean getRSA() { return this.RSA; }
    public int getZS() { return this.ZS; }
    public int getRS() { return this.RS; }
    public int getRSF() { return this.RSF; }

    public int getRangeGain() { return this.RangeGain; }
    public boolean getEFIX() { return this.EFIX; }

    public int getSpeed() { return this.Speed; }

    public JXY_t getJXY() { return this.JXY; }

    public int getSRP() { return this.SRP; }

    public String getHardwareString() { return this.HardwareString; }
    public String getSoftwareString() { return this.SoftwareString; }
    public String getFirmwareString() { return this.FirmwareString; }

    ///////////////////////
    // Subscription Service
    ///////////////////////

    public synchronized void addListener(ControlUnitModelListener observer) {
        // Vector.add does not filter duplicates, so a listener added twice is called twice for
        // each event.
        this.subscribers.add(observer);
    }

    public synchronized void removeListener(ControlUnitModelListener observer) {
        // Vector.remove drops only the first occurrence of the listener.
        this.subscribers.remove(observer);
    }

    /**
     * The notify methods take no lock themselves; every caller in this class is synchronized, so
     * callbacks run with the monitor held. A listener that calls a setter from its callback on the
     * same thread reenters the lock.
     */
    protected void notifyModeChanged() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).onModeChanged();
        }
    }
    protected void notify_DriveMap_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_DriveMap_Changed();
        }
    }
    protected void notify_LL_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_LL_Changed();
        }
    }
    protected void notify_LC_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_LC_Changed();
        }
    }
    protected void notify_CC_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_CC_Changed();
        }
    }
    protected void notify_CR_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_CR_Changed();
        }
    }
    protected void notify_RR_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_RR_Changed();
        }
    }
    protected void notify_Ref_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_Ref_Changed();
        }
    }
    protected void notify_Gain_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_Gain_Changed();
        }
    }
    protected void notify_Deadband_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_Deadband_Changed();
        }
    }

    protected void notify_XCorr_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_XCorr_Changed();
        }
    }    
    protected void notify_RSA_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_RSA_Changed();
        }
    }    
    protected void notify_ZS_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_ZS_Changed();
        }
    }    
    protected void notify_RS_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_RS_Changed();
        }
    }

    protected void notify_RSF_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_RSF_Changed();
        }
    }    

    protected void notify_RangeGain_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_RangeGain_Changed();
        }
    }

    protected void notify_EFIX_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_EFIX_Changed();
        }
    }

    protected void notify_Speed_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_Speed_Changed();
        }
    }

    protected void notify_JXY_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_JXY_Changed();
        }
    }

    protected void notify_SRP_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_SRP_Changed();
        }
    }

    protected void notify_HardwareString_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_HardwareString_Changed();
        }
    }
    protected void notify_SoftwareString_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_SoftwareString_Changed();
        }
    }
    protected void notify_FirmwareString_Changed() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).on_FirmwareString_Changed();
        }
    }

    /**
     * Asks every listener to refresh even though no field has changed.
     */
    public synchronized void forceUpdate() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).onForcedUpdate();
        }
    }

    /**
     * Passes the text unchanged to each listener's onAlert.
     */
    public synchronized void broadcastAlert(String msg) {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).onAlert(msg);
        }
    }
    /**
     * Sends onEngineStartUp to each listener under the monitor, like the other broadcasts.
     */
    public synchronized void broadcastEngineStartUp() {
        for (int i=0;i<this.subscribers.size();i++) {
            this.subscribers.get(i).onEngineStartUp();
        }
    }

    /**
     * A non-static inner class, so each sample is tied to the model that created it.
     */
    public class JXY_t {
        /**
         * Wall-clock milliseconds when the sample was made; 0 marks the empty sample.
         */
        public final long time;
        public final boolean valid;
        public final double Xin;
        public final double Yin;
        public final double Xout;
        public final double Yout;


        public JXY_t() {
            this.time = 0;
            this.valid = false;
            this.Xin = 0;
            this.Yin = 0;
            this.Xout = 0;
            this.Yout = 0;
        }

        /**
         * Raw inputs go to Xin and Yin; the other pair goes to Xout and Yout.
         */
        public JXY_t(boolean valid, double in_raw_x, double in_raw_y, double in_x, double in_y) {
            this.time = System.currentTimeMillis();
            this.valid = valid;
            this.Xin = in_raw_x;
            this.Yin = in_raw_y;
            this.Xout = in_x;
            this.Yout = in_y;
        }

        /**
         * Reads the model's current sample rather than this instance's own fields, so even an old
         * sample reports on the newest one. Example: a valid sample made at time 5000 still passes
         * at 15000 and fails from 15001 on.
         */
        public boolean isValid() {
            if (ControlUnitModel.this.JXY.time == 0) { return false; } // not set
            if (!ControlUnitModel.this.JXY.valid) { return false; } // didn't get valid position
            if (System.currentTimeMillis() > ControlUnitModel.this.JXY.time + 10000) { return false; } // older than 10 seconds
            return true;
        }
    }
}
