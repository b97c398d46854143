/*
 * Base fragment that receives the shared control unit model, backwrite buffer and user settings
 * through its constructor and implements ControlUnitModelListener with empty handlers, so
 * subclasses override only the events they show. onAttach casts the host to ApplicationActivity,
 * so the fragment works only inside such an activity. onDetach clears that reference, and
 * onDestroy drops the model and buffer references.
 */
package com.brinebex;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;
import vfd.ControlUnitModelListener;

public class ApplicationFragment extends Fragment implements ControlUnitModelListener
{
	protected static final boolean SHOW_LIFECYCLE = false;

	protected ControlUnitModel model = null;
	protected BoundedBuffer backwrite = null;
	protected UserSettings usersettings = null;

	protected ApplicationActivity application_activity = null;
	
	/**
	 * Holds the runtime class name of the concrete subclass, not of this base class.
	 */
	private	String s_classname = "";
	
	
	public ApplicationFragment(ControlUnitModel model, BoundedBuffer backwrite, UserSettings usersettings)
	{
		super();
		this.model = model;
		this.backwrite = backwrite;
		this.usersettings = usersettings;
		s_classname  = this.getClass().getName();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not extend ApplicationActivity.
		this.application_activity  = (ApplicationActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After onDestroy the model and backwrite fields are null, so subclass code must not use
		// them past this point.
		model = null;
		backwrite = null;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		application_activity = null;
	}

	/**
	 * Empty defaults for every listener callback; a subclass overrides only the ones it reacts to.
	 */
	public void onForcedUpdate() {}
	public void onModeChanged() {}
	public void onTimerTick()  {}
	public void onEngineStartUp()  {}
	
	public void on_LC_Changed() {}
	public void on_CC_Changed() {}
	public void on_FirmwareString_Changed() {}
	public void on_HardwareString_Changed() {}
	public void on_SoftwareString_Changed() {}
	public void onAlert(String s_message) {}
	public void on_Gain_Changed() {}
	public void on_RangeGain_Changed() {}
	public void on_Ref_Changed()  {}
	public void on_RR_Changed()   {}
	public void on_LL_Changed()   {}
	public void on_Speed_Changed() {}
	public void on_XCorr_Changed() {}
	public void on_RS_Changed() {}
	public void on_RSA_Changed() {}
	public void on_RSF_Changed() {}
	public void on_JXY_Changed() {}
	public void on_ZS_Changed() {}
	public void on_Deadband_Changed() {}
	public void on_DriveMap_Changed() {}
	public void on_SRP_Changed() {}
	public void on_CR_Changed() {}
	public void on_EFIX_Changed() {}
}
