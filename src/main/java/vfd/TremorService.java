package vfd;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TremorService extends BaseService {
    public static final String STRING_Notify            =   "Notify";
    public static final String STRING_DriveMap          =   "DriveMap";
    public static final String STRING_LL                =   "LL";
    public static final String STRING_LC                =   "LC";
    public static final String STRING_RR                =   "RR";
    public static final String STRING_Ref               =   "Ref";
    public static final String STRING_Deadband          =   "Deadband";
    public static final String STRING_ZS                =   "ZS";
    public static final String STRING_RS                =   "RS";
    public static final String STRING_RSF               =   "RSF";
    public static final String STRING_SRP               =   "SRP";
    public static final String STRING_PinCode           =   "PinCode";
    public static final String STRING_Dispatch          =   "Dispatch";
    public static final String STRING_JXY               =   "JXY";
    public static final String STRING_XCorr             =   "XCorr";
    public static final String STRING_RSA               =   "RSA";
    public static final String STRING_CC                =   "CC";
    public static final String STRING_CR                =   "CR";
    public static final String STRING_Gain              =   "Gain";
    public static final String STRING_Hardware          =   "Hardware";
    public static final String STRING_Software          =   "Software";
    public static final String STRING_Firmware          =   "Firmware";
    public static final String STRING_RangeGain         =   "RangeGain";
    public static final String STRING_EFIX              =   "EFIX";
    public static final String STRING_Speed             =   "Speed";

    public static final String UUID_SERVICE       =   "534B5400-0000-4000-8000-726F6D657254";
    public static final String UUID_Notify        =   "534B54ff-0000-4000-8000-726F6D657254";
    public static final String UUID_DriveMap      =   "534B5401-0000-4000-8000-726F6D657254";
    public static final String UUID_LL            =   "534B5402-0000-4000-8000-726F6D657254";
    public static final String UUID_LC            =   "534B5403-0000-4000-8000-726F6D657254";
    public static final String UUID_RR            =   "534B5406-0000-4000-8000-726F6D657254";
    public static final String UUID_Ref           =   "534B5407-0000-4000-8000-726F6D657254";
    public static final String UUID_Deadband      =   "534B5409-0000-4000-8000-726F6D657254";
    public static final String UUID_ZS            =   "534B540c-0000-4000-8000-726F6D657254";
    public static final String UUID_RS            =   "534B540d-0000-4000-8000-726F6D657254";
    public static final String UUID_RSF           =   "534B540e-0000-4000-8000-726F6D657254";
    public static final String UUID_SRP           =   "534B5481-0000-4000-8000-726F6D657254";
    public static final String UUID_PinCode       =   "534B54f0-0000-4000-8000-726F6D657254";
    public static final String UUID_Dispatch      =   "534B54f8-0000-4000-8000-726F6D657254";
    public static final String UUID_JXY           =   "534B5480-0000-4000-8000-726F6D657254";
    public static final String UUID_XCorr         =   "534B540a-0000-4000-8000-726F6D657254";
    public static final String UUID_RSA           =   "534B540b-0000-4000-8000-726F6D657254";
    public static final String UUID_CC            =   "534B5404-0000-4000-8000-726F6D657254";
    public static final String UUID_CR            =   "534B5405-0000-4000-8000-726F6D657254";
    public static final String UUID_Gain          =   "534B5408-0000-4000-8000-726F6D657254";
    public static final String UUID_Hardware      =   "00002A27-0000-1000-8000-00805F9B34FB";
    public static final String UUID_Software      =   "00002A28-0000-1000-8000-00805F9B34FB";
    public static final String UUID_Firmware      =   "00002A26-0000-1000-8000-00805F9B34FB";
    public static final String UUID_RangeGain     =   "534B540f-0000-4000-8000-726F6D657254";
    public static final String UUID_EFIX          =   "534B5410-0000-4000-8000-726F6D657254";
    public static final String UUID_Speed         =   "534B5411-0000-4000-8000-726F6D657254";


    public static final int FORMAT_Notify         =    BluetoothGattCharacteristic.FORMAT_SINT32;
    public static final int FORMAT_DriveMap       =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_LL             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_LC             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_RR             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_Ref            =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_Deadband       =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_ZS             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_RS             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_RSF            =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_PinCode        =    BluetoothGattCharacteristic.FORMAT_UINT16;
    public static final int FORMAT_Dispatch       =    BluetoothGattCharacteristic.FORMAT_UINT16;
    public static final int FORMAT_XCorr          =    BluetoothGattCharacteristic.FORMAT_SINT8;
    public static final int FORMAT_RSA            =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_CC             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_CR             =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_Gain           =    BluetoothGattCharacteristic.FORMAT_UINT16;
    public static final int FORMAT_RangeGain      =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_EFIX           =    BluetoothGattCharacteristic.FORMAT_UINT8;
    public static final int FORMAT_Speed          =    BluetoothGattCharacteristic.FORMAT_UINT8;

    private BluetoothGattCharacteristic characteristic_DriveMap    =  null;
    private BluetoothGattCharacteristic characteristic_LL          =  null;
    private BluetoothGattCharacteristic characteristic_LC          =  null;
    private BluetoothGattCharacteristic characteristic_CC          =  null;
    private BluetoothGattCharacteristic characteristic_CR          =  null;
    private BluetoothGattCharacteristic characteristic_RR          =  null;
    private BluetoothGattCharacteristic characteristic_Ref         =  null;
    private BluetoothGattCharacteristic characteristic_Gain        =  null;
    private BluetoothGattCharacteristic characteristic_Deadband    =  null;
    private BluetoothGattCharacteristic characteristic_XCorr       =  null;
    private BluetoothGattCharacteristic characteristic_RSA         =  null;
    private BluetoothGattCharacteristic characteristic_ZS          =  null;
    private BluetoothGattCharacteristic characteristic_RS          =  null;
    private BluetoothGattCharacteristic characteristic_RSF         =  null;
    private BluetoothGattCharacteristic characteristic_RangeGain   =  null;
    private BluetoothGattCharacteristic characteristic_EFIX        =  null;
    private BluetoothGattCharacteristic characteristic_Speed       =  null;
    private BluetoothGattCharacteristic characteristic_JXY         =  null;
    private BluetoothGattCharacteristic characteristic_SRP         =  null;
    private BluetoothGattCharacteristic characteristic_PinCode     =  null;
    private BluetoothGattCharacteristic characteristic_Dispatch    =  null;
    private BluetoothGattCharacteristic characteristic_Notify      =  null;
    private BluetoothGattCharacteristic characteristic_Hardware    =  null;
    private BluetoothGattCharacteristic characteristic_Software    =  null;
    private BluetoothGattCharacteristic characteristic_Firmware    =  null;

    // Notified on the Bluetooth callback thread while listeners come and go on others.
    private CopyOnWriteArrayList<Listener> subscribers = new CopyOnWriteArrayList<Listener>();

    public interface Listener {
        void on_Notify_Updated();
        void on_DriveMap_Updated();
        void on_LL_Updated();
        void on_LC_Updated();
        void on_RR_Updated();
        void on_Ref_Updated();
        void on_Deadband_Updated();
        void on_ZS_Updated();
        void on_RS_Updated();
        void on_RSF_Updated();
        void on_SRP_Updated();
        void on_PinCode_Updated();
        void on_Dispatch_Updated();
        void on_JXY_Updated();
        void on_XCorr_Updated();
        void on_RSA_Updated();
        void on_CC_Updated();
        void on_CR_Updated();
        void on_Gain_Updated();
        void on_Hardware_Updated();
        void on_Software_Updated();
        void on_Firmware_Updated();
        void on_RangeGain_Updated();
        void on_EFIX_Updated();
        void on_Speed_Updated();
    }

    public TremorService(String name, Context context, String address, String serviceUuid, ConnectionCallback connectionCallback) {
        super(name, context, address, serviceUuid, connectionCallback);
    }

    @Override
    public void loadCharacteristicList(BluetoothGatt bluetoothGatt) {
        if(bluetoothGatt != null) {
            System.out.println("ServiceWrapper::loadCharacteristicList(bluetoothGatt)");
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString(TremorService.UUID_SERVICE));
            characteristic_Notify =     bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Notify));
            characteristic_DriveMap =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_DriveMap));
            characteristic_LL =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_LL));
            characteristic_LC =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_LC));
            characteristic_CC =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_CC));
            characteristic_CR =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_CR));
            characteristic_RR =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_RR));
            characteristic_Ref =        bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Ref));
            characteristic_Gain =       bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Gain));
            characteristic_Deadband =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Deadband));
            characteristic_XCorr =      bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_XCorr));
            characteristic_RSA =        bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_RSA));
            characteristic_ZS =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_ZS));
            characteristic_RS =         bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_RS));
            characteristic_RSF =        bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_RSF));
            characteristic_RangeGain =  bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_RangeGain));
            characteristic_EFIX =       bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_EFIX));
            characteristic_Speed =      bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Speed));
            characteristic_JXY =        bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_JXY));
            characteristic_SRP =        bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_SRP));
            characteristic_PinCode =    bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_PinCode));
            characteristic_Dispatch =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Dispatch));
            characteristic_Hardware =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Hardware));
            characteristic_Software =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Software));
            characteristic_Firmware =   bluetoothGattService.getCharacteristic(UUID.fromString(TremorService.UUID_Firmware));
            if (characteristic_DriveMap == null) { System.out.println("Error characteristic_DriveMap is NULL !!!"); }
            if (characteristic_LL == null) { System.out.println("Error characteristic_LL is NULL !!!"); }
            if (characteristic_LC == null) { System.out.println("Error characteristic_LC is NULL !!!"); }
            if (characteristic_CC == null) { System.out.println("Error characteristic_CC is NULL !!!"); }
            if (characteristic_CR == null) { System.out.println("Error characteristic_CR is NULL !!!"); }
            if (characteristic_RR == null) { System.out.println("Error characteristic_RR is NULL !!!"); }
            if (characteristic_Ref == null) { System.out.println("Error characteristic_Ref is NULL !!!"); }
            if (characteristic_Gain == null) { System.out.println("Error characteristic_Gain is NULL !!!"); }
            if (characteristic_Deadband == null) { System.out.println("Error characteristic_Deadband is NULL !!!"); }
            if (characteristic_XCorr == null) { System.out.println("Error characteristic_XCorr is NULL !!!"); }
            if (characteristic_RSA == null) { System.out.println("Error characteristic_RSA is NULL !!!"); }
            if (characteristic_ZS == null) { System.out.println("Error characteristic_ZS is NULL !!!"); }
            if (characteristic_RS == null) { System.out.println("Error characteristic_RS is NULL !!!"); }
            if (characteristic_RSF == null) { System.out.println("Error characteristic_RSF is NULL !!!"); }
            if (characteristic_RangeGain == null) { System.out.println("Error characteristic_RangeGain is NULL !!!"); }
            if (characteristic_EFIX == null) { System.out.println("Note: characteristic_EFIX is NULL !!!"); }
            if (characteristic_Speed == null) { System.out.println("Note: characteristic_Speed is NULL !!!"); }
            if (characteristic_JXY == null) { System.out.println("Error characteristic_JXY is NULL !!!"); }
            if (characteristic_SRP == null) { System.out.println("Note: characteristic_SRP is NULL !!!"); }
            if (characteristic_PinCode == null) { System.out.println("Error characteristic_PinCode is NULL !!!"); }
            if (characteristic_Dispatch == null) { System.out.println("Error characteristic_Dispatch is NULL !!!"); }
            if (characteristic_Notify == null) { System.out.println("Error characteristic_Notify is NULL !!!"); }
            if (characteristic_Hardware == null) { System.out.println("Error characteristic_Hardware is NULL !!!"); }
            if (characteristic_Software == null) { System.out.println("Error characteristic_Software is NULL !!!"); }
            if (characteristic_Firmware == null) { System.out.println("Error characteristic_Firmware is NULL !!!"); }
        } else {
            System.out.println("ServiceWrapper::loadCharacteristicList(with null)");
            characteristic_DriveMap = null;
            characteristic_LL = null;
            characteristic_LC = null;
            characteristic_CC = null;
            characteristic_CR = null;
            characteristic_RR = null;
            characteristic_Ref = null;
            characteristic_Gain = null;
            characteristic_Deadband = null;
            characteristic_XCorr = null;
            characteristic_RSA = null;
            characteristic_ZS = null;
            characteristic_RS = null;
            characteristic_RSF = null;
            characteristic_RangeGain = null;
            characteristic_EFIX = null;
            characteristic_Speed = null;
            characteristic_JXY = null;
            characteristic_SRP = null;
            characteristic_PinCode = null;
            characteristic_Dispatch = null;
            characteristic_Notify = null;
            characteristic_Hardware = null;
            characteristic_Software = null;
            characteristic_Firmware = null;
        }
    }

    public int getNotify()                  { return characteristic_Notify.getIntValue(FORMAT_Notify, 0); }
    public int getDispatch()                { return 0; }
    public int getDriveMap()                { return characteristic_DriveMap.getIntValue(FORMAT_DriveMap, 0); }
    public int getLL()                      { return characteristic_LL.getIntValue(FORMAT_LL, 0); }
    public int getLC()                      { return characteristic_LC.getIntValue(FORMAT_LC, 0); }
    public int getCC()                      { return characteristic_CC.getIntValue(FORMAT_CC, 0); }
    public int getCR()                      { return characteristic_CR.getIntValue(FORMAT_CR, 0); }
    public int getRR()                      { return characteristic_RR.getIntValue(FORMAT_RR, 0); }
    public int getRef()                     { return characteristic_Ref.getIntValue(FORMAT_Ref, 0); }
    public int getGain()                    { return characteristic_Gain.getIntValue(FORMAT_Gain, 0); }
    public int getDeadband()                { return characteristic_Deadband.getIntValue(FORMAT_Deadband, 0); }
    public int getXCorr()                   { return characteristic_XCorr.getIntValue(FORMAT_XCorr, 0); }
    public int getRSA()                     { return characteristic_RSA.getIntValue(FORMAT_RSA, 0); }
    public int getZS()                      { return characteristic_ZS.getIntValue(FORMAT_ZS, 0); }
    public int getRS()                      { return characteristic_RS.getIntValue(FORMAT_RS, 0); }
    public int getRSF()                     { return characteristic_RSF.getIntValue(FORMAT_RSF, 0); }
    public int getRangeGain()               { return characteristic_RangeGain.getIntValue(FORMAT_RangeGain, 0); }
    public int getEFIX()                    { return characteristic_EFIX.getIntValue(FORMAT_EFIX, 0); }
    public int getSpeed()                   { return characteristic_Speed.getIntValue(FORMAT_Speed, 0); }
    public String getJXY()                  { return characteristic_JXY.getStringValue(0).replace('\u0000', ' ').trim(); }
    public String getSRP()                  { return characteristic_SRP.getStringValue(0).replace('\u0000', ' ').trim(); }
    public int getPinCode()                 { return 0; }
    public String getHardware()             { return characteristic_Hardware.getStringValue(0).replace('\u0000', ' ').trim(); }
    public String getSoftware()             { return characteristic_Software.getStringValue(0).replace('\u0000', ' ').trim(); }
    public String getFirmware()             { return characteristic_Firmware.getStringValue(0).replace('\u0000', ' ').trim(); }

    public boolean readNotify()             { return readCharacteristic(characteristic_Notify); }
    public boolean readDispatch()           { return false; }
    public boolean readDriveMap()           { return readCharacteristic(characteristic_DriveMap); }
    public boolean readLL()                 { return readCharacteristic(characteristic_LL); }
    public boolean readLC()                 { return readCharacteristic(characteristic_LC); }
    public boolean readCC()                 { return readCharacteristic(characteristic_CC); }
    public boolean readCR()                 { return readCharacteristic(characteristic_CR); }
    public boolean readRR()                 { return readCharacteristic(characteristic_RR); }
    public boolean readRef()                { return readCharacteristic(characteristic_Ref); }
    public boolean readGain()               { return readCharacteristic(characteristic_Gain); }
    public boolean readDeadband()           { return readCharacteristic(characteristic_Deadband); }
    public boolean readXCorr()              { return readCharacteristic(characteristic_XCorr); }
    public boolean readRSA()                { return readCharacteristic(characteristic_RSA); }
    public boolean readZS()                 { return readCharacteristic(characteristic_ZS); }
    public boolean readRS()                 { return readCharacteristic(characteristic_RS); }
    public boolean readRSF()                { return readCharacteristic(characteristic_RSF); }
    public boolean readRangeGain()          { return readCharacteristic(characteristic_RangeGain); }
    public boolean readEFIX()               { return readCharacteristic(characteristic_EFIX); }
    public boolean readSpeed()              { return readCharacteristic(characteristic_Speed); }
    public boolean readJXY()                { return readCharacteristic(characteristic_JXY); }
    public boolean readSRP()                { return readCharacteristic(characteristic_SRP); }
    public boolean readPinCode()            { return false; }
    public boolean readHardware()           { return readCharacteristic(characteristic_Hardware); }
    public boolean readSoftware()           { return readCharacteristic(characteristic_Software); }
    public boolean readFirmware()           { return readCharacteristic(characteristic_Firmware); }

    public boolean writeNotify(int value)           { return false; }
    public boolean writeDispatch(int value)         {   characteristic_Dispatch.setValue(value, FORMAT_Dispatch, 0);
                                                        return writeCharacteristic(characteristic_Dispatch);
                                                    }
    public boolean writeDriveMap(int value)         {   characteristic_DriveMap.setValue(value, FORMAT_DriveMap, 0);
                                                        return writeCharacteristic(characteristic_DriveMap);
                                                    }
    public boolean writeLL(int value)               {   characteristic_LL.setValue(value, FORMAT_LL, 0);
                                                        return writeCharacteristic(characteristic_LL);
                                                    }
    public boolean writeLC(int value)               {   characteristic_LC.setValue(value, FORMAT_LC, 0);
                                                        return writeCharacteristic(characteristic_LC);
                                                    }
    public boolean writeCC(int value)               {   characteristic_CC.setValue(value, FORMAT_CC, 0);
                                                        return writeCharacteristic(characteristic_CC);
                                                    }
    public boolean writeCR(int value)               {   characteristic_CR.setValue(value, FORMAT_CR, 0);
                                                        return writeCharacteristic(characteristic_CR);
                                                    }
    public boolean writeRR(int value)               {   characteristic_RR.setValue(value, FORMAT_RR, 0);
                                                        return writeCharacteristic(characteristic_RR);
                                                    }
    public boolean writeRef(int value)              {   characteristic_Ref.setValue(value, FORMAT_Ref, 0);
                                                        return writeCharacteristic(characteristic_Ref);
                                                    }
    public boolean writeGain(int value)             {   characteristic_Gain.setValue(value, FORMAT_Gain, 0);
                                                        return writeCharacteristic(characteristic_Gain);
                                                    }
    public boolean writeDeadband(int value)         {   characteristic_Deadband.setValue(value, FORMAT_Deadband, 0);
                                                        return writeCharacteristic(characteristic_Deadband);
                                                    }
    public boolean writeXCorr(int value)            {   characteristic_XCorr.setValue(value, FORMAT_XCorr, 0);
                                                        return writeCharacteristic(characteristic_XCorr);
                                                    }
    public boolean writeRSA(int value)              {   characteristic_RSA.setValue(value, FORMAT_RSA, 0);
                                                        return writeCharacteristic(characteristic_RSA);
                                                    }
    public boolean writeRSF(int value)              {   characteristic_RSF.setValue(value, FORMAT_RSF, 0);
                                                        return writeCharacteristic(characteristic_RSF);
                                                    }
    public boolean writeRS(int value)               {   characteristic_RS.setValue(value, FORMAT_RS, 0);
                                                        return writeCharacteristic(characteristic_RS);
                                                    }
    public boolean writeZS(int value)               {   characteristic_ZS.setValue(value, FORMAT_ZS, 0);
                                                        return writeCharacteristic(characteristic_ZS);
                                                    }
    public boolean writeRangeGain(int value)        {   characteristic_RangeGain.setValue(value, FORMAT_RangeGain, 0);
                                                        return writeCharacteristic(characteristic_RangeGain);
                                                    }
    public boolean writeEFIX(int value)             {   characteristic_EFIX.setValue(value, FORMAT_EFIX, 0);
                                                        return writeCharacteristic(characteristic_EFIX);
                                                    }
    public boolean writeSpeed(int value)            {   characteristic_Speed.setValue(value, FORMAT_Speed, 0);
                                                        return writeCharacteristic(characteristic_Speed);
                                                    }
    public boolean writeJXY(String value)           { return false; }
    public boolean writeSRP(String value)           { return false; }
    public boolean writePinCode(int value)          {   characteristic_PinCode.setValue(value, FORMAT_PinCode, 0);
                                                        return writeCharacteristic(characteristic_PinCode);
                                                    }
    public boolean writeHardware(String value)      { return false; }
    public boolean writeSoftware(String value)      { return false; }
    public boolean writeFirmware(String value)      { return false; }

    public boolean has_attribute_Notify()           { return characteristic_Notify != null; }
    public boolean has_attribute_DriveMap()         { return characteristic_DriveMap != null; }
    public boolean has_attribute_LL()               { return characteristic_LL != null; }
    public boolean has_attribute_LC()               { return characteristic_LC != null; }
    public boolean has_attribute_CC()               { return characteristic_CC != null; }
    public boolean has_attribute_CR()               { return characteristic_CR != null; }
    public boolean has_attribute_RR()               { return characteristic_RR != null; }
    public boolean has_attribute_Ref()              { return characteristic_Ref != null; }
    public boolean has_attribute_Gain()             { return characteristic_Gain != null; }
    public boolean has_attribute_Deadband()         { return characteristic_Deadband != null; }
    public boolean has_attribute_XCorr()            { return characteristic_XCorr != null; }
    public boolean has_attribute_RSA()              { return characteristic_RSA != null; }
    public boolean has_attribute_ZS()               { return characteristic_ZS != null; }
    public boolean has_attribute_RS()               { return characteristic_RS != null; }
    public boolean has_attribute_RSF()              { return characteristic_RSF != null; }
    public boolean has_attribute_RangeGain()        { return characteristic_RangeGain != null; }
    public boolean has_attribute_EFIX()             { return characteristic_EFIX != null; }
    public boolean has_attribute_Speed()            { return characteristic_Speed != null; }
    public boolean has_attribute_JXY()              { return characteristic_JXY != null; }
    public boolean has_attribute_SRP()              { return characteristic_SRP != null; }
    public boolean has_attribute_PinCode()          { return characteristic_PinCode != null; }
    public boolean has_attribute_Dispatch()         { return characteristic_Dispatch != null; }
    public boolean has_attribute_Hardware()         { return characteristic_Hardware != null; }
    public boolean has_attribute_Software()         { return characteristic_Software != null; }
    public boolean has_attribute_Firmware()         { return characteristic_Firmware != null; }

    public synchronized void addListener(Listener l)            { subscribers.add(l); }
    public synchronized void removeListener(Listener l)         { subscribers.remove(l); }
    public synchronized void clearListeners()                   { subscribers.clear(); }

    protected void notify_Notify_Updated()          { for(Listener l : subscribers){ l.on_Notify_Updated(); } }
    protected void notify_DriveMap_Updated()        { for(Listener l : subscribers){ l.on_DriveMap_Updated(); } }
    protected void notify_LL_Updated()              { for(Listener l : subscribers){ l.on_LL_Updated(); } }
    protected void notify_LC_Updated()              { for(Listener l : subscribers){ l.on_LC_Updated(); } }
    protected void notify_CC_Updated()              { for(Listener l : subscribers){ l.on_CC_Updated(); } }
    protected void notify_CR_Updated()              { for(Listener l : subscribers){ l.on_CR_Updated(); } }
    protected void notify_RR_Updated()              { for(Listener l : subscribers){ l.on_RR_Updated(); } }
    protected void notify_Ref_Updated()             { for(Listener l : subscribers){ l.on_Ref_Updated(); } }
    protected void notify_Gain_Updated()            { for(Listener l : subscribers){ l.on_Gain_Updated(); } }
    protected void notify_Deadband_Updated()        { for(Listener l : subscribers){ l.on_Deadband_Updated(); } }
    protected void notify_XCorr_Updated()           { for(Listener l : subscribers){ l.on_XCorr_Updated(); } }
    protected void notify_RSA_Updated()             { for(Listener l : subscribers){ l.on_RSA_Updated(); } }
    protected void notify_ZS_Updated()              { for(Listener l : subscribers){ l.on_ZS_Updated(); } }
    protected void notify_RS_Updated()              { for(Listener l : subscribers){ l.on_RS_Updated(); } }
    protected void notify_RSF_Updated()             { for(Listener l : subscribers){ l.on_RSF_Updated(); } }
    protected void notify_RangeGain_Updated()       { for(Listener l : subscribers){ l.on_RangeGain_Updated(); } }
    protected void notify_EFIX_Updated()            { for(Listener l : subscribers){ l.on_EFIX_Updated(); } }
    protected void notify_Speed_Updated()           { for(Listener l : subscribers){ l.on_Speed_Updated(); } }
    protected void notify_JXY_Updated()             { for(Listener l : subscribers){ l.on_JXY_Updated(); } }
    protected void notify_SRP_Updated()             { for(Listener l : subscribers){ l.on_SRP_Updated(); } }
    protected void notify_PinCode_Updated()         { for(Listener l : subscribers){ l.on_PinCode_Updated(); } }
    protected void notify_Dispatch_Updated()        { for(Listener l : subscribers){ l.on_Dispatch_Updated(); } }
    protected void notify_Hardware_Updated()        { for(Listener l : subscribers){ l.on_Hardware_Updated(); } }
    protected void notify_Software_Updated()        { for(Listener l : subscribers){ l.on_Software_Updated(); } }
    protected void notify_Firmware_Updated()        { for(Listener l : subscribers){ l.on_Firmware_Updated(); } }

    @Override
    protected void onCharacteristicUpdated(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            System.out.println("ERROR characteristic is NULL !!!!!");
        } else {
            if(characteristic.equals(characteristic_Notify)) {
                notify_Notify_Updated();
            } else if(characteristic.equals(characteristic_DriveMap)) {
                notify_DriveMap_Updated();
            } else if(characteristic.equals(characteristic_LL)) {
                notify_LL_Updated();
            } else if(characteristic.equals(characteristic_LC)) {
                notify_LC_Updated();
            } else if(characteristic.equals(characteristic_CC)) {
                notify_CC_Updated();
            } else if(characteristic.equals(characteristic_CR)) {
                notify_CR_Updated();
            } else if(characteristic.equals(characteristic_RR)) {
                notify_RR_Updated();
            } else if(characteristic.equals(characteristic_Ref)) {
                notify_Ref_Updated();
            } else if(characteristic.equals(characteristic_Gain)) {
                notify_Gain_Updated();
            } else if(characteristic.equals(characteristic_Deadband)) {
                notify_Deadband_Updated();
            } else if(characteristic.equals(characteristic_XCorr)) {
                notify_XCorr_Updated();
            } else if(characteristic.equals(characteristic_RSA)) {
                notify_RSA_Updated();
            } else if(characteristic.equals(characteristic_ZS)) {
                notify_ZS_Updated();
            } else if(characteristic.equals(characteristic_RS)) {
                notify_RS_Updated();
            } else if(characteristic.equals(characteristic_RSF)) {
                notify_RSF_Updated();
            } else if(characteristic.equals(characteristic_RangeGain)) {
                notify_RangeGain_Updated();
            } else if(characteristic.equals(characteristic_EFIX)) {
                notify_EFIX_Updated();
            } else if(characteristic.equals(characteristic_Speed)) {
                notify_Speed_Updated();
            } else if(characteristic.equals(characteristic_JXY)) {
                notify_JXY_Updated();
            } else if(characteristic.equals(characteristic_SRP)) {
                notify_SRP_Updated();
            } else if(characteristic.equals(characteristic_PinCode)) {
                notify_PinCode_Updated();
            } else if(characteristic.equals(characteristic_Dispatch)) {
                notify_Dispatch_Updated();
            } else if(characteristic.equals(characteristic_Hardware)) {
                notify_Hardware_Updated();
            } else if(characteristic.equals(characteristic_Software)) {
                notify_Software_Updated();
            } else if(characteristic.equals(characteristic_Firmware)) {
                notify_Firmware_Updated();
            } else {
                System.out.println("Unknown Characteristic:" + characteristic.toString());
            }
        }
    }

    @Override
    protected void onAllCharacteristicUpdated() {
        notify_DriveMap_Updated();
        notify_LL_Updated();
        notify_LC_Updated();
        notify_CC_Updated();
        notify_CR_Updated();
        notify_RR_Updated();
        notify_Ref_Updated();
        notify_Gain_Updated();
        notify_Deadband_Updated();
        notify_XCorr_Updated();
        notify_RSA_Updated();
        notify_ZS_Updated();
        notify_RS_Updated();
        notify_RSF_Updated();
        notify_RangeGain_Updated();
        notify_EFIX_Updated();
        notify_Speed_Updated();
        notify_JXY_Updated();
        notify_SRP_Updated();
        notify_PinCode_Updated();
        notify_Dispatch_Updated();
        notify_Notify_Updated();
        notify_Hardware_Updated();
        notify_Software_Updated();
        notify_Firmware_Updated();
    }
}
