/*
 * Callbacks fired by ControlUnitModel: one per stored value, plus a mode reset, a forced refresh,
 * a text alert and an engine start-up event. They run on the thread that changed the model, while
 * it holds the model's lock.
 */
package vfd;

public interface ControlUnitModelListener {
    void onModeChanged();
    void on_DriveMap_Changed();
    void on_LL_Changed();
    void on_LC_Changed();
    void on_CC_Changed();
    void on_CR_Changed();
    void on_RR_Changed();
    void on_Ref_Changed();
    void on_Gain_Changed();
    void on_Deadband_Changed();
    void on_XCorr_Changed();    
    void on_RSA_Changed();
    void on_ZS_Changed();    
    void on_RS_Changed();
    void on_RSF_Changed();    
    void on_RangeGain_Changed();
    void on_EFIX_Changed();
    void on_Speed_Changed();
    void on_JXY_Changed();
    void on_SRP_Changed();
    void on_HardwareString_Changed();
    void on_SoftwareString_Changed();
    void on_FirmwareString_Changed();
    void onForcedUpdate();
    void onAlert(String txt);
    void onEngineStartUp();
}
