/*
 * Lets the user step the control unit's gain and reference values with eight buttons and shows the
 * current values. Each click reads the values from the model and sends the changed one as a text
 * command into the backwrite buffer. A placeholder is shown until the model reports a change or a
 * three-second fallback runs updateGUIRunnable. Model callbacks and onStart post the same
 * runnable, so all text updates happen on the UI thread.
 */
package com.brinebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class JoystickCalibrationFragment extends ApplicationFragment {

	TextView textViewLabelGain = null;
	TextView textViewLabelRef = null;
	TextView textViewGain = null;
	TextView	textViewRef = null;
	Button button_gm1 = null;
	Button button_gm01 = null;
	Button button_gp01 = null; 
	Button button_gp1 = null;
	Button button_rm10 = null;
	Button button_rm1 = null;
	Button button_rp1 = null;
	Button button_rp10 = null;
	
	/**
	 * Refreshes both value fields from the model, showing question marks when not connected.
	 */
	private Runnable updateGUIRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted before the view was destroyed: there is nothing left to show the values on.
			if (textViewGain == null)
				return;
			// mode -1 means no connection to the control unit
			boolean connected = (model.getMode() != ControlUnitModel.MODE_NOT_CONNECTED);
			double gain = model.getGain();
			int ref = model.getRef();
			String strGain = connected?Double.valueOf(gain).toString():"??.?";
			String strRef = connected?Integer.valueOf(ref).toString():"???";
			textViewGain.setText(strGain);
			textViewRef.setText(strRef);
		}
	};
	
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			
			// Clicks are ignored without a connection, so no commands are queued.
			if (model.getMode() == ControlUnitModel.MODE_NOT_CONNECTED)
				return;
			
			Button button = (Button)v;

			double gain = model.getGain();
			int ref = model.getRef();
			
			double newgain = gain;
			int newref = ref;
			
			// Each button changes only one value: gain by 0.1 or 1, reference by 1 or 10.
			switch (button.getId()) {
				case R.id.button_gm1 :
					newgain = gain-1;
					break;
				case R.id.button_gm01 :
					newgain = gain-0.1;
					break;
				case R.id.button_gp01 :
					newgain = gain+0.1;
					break;
				case R.id.button_gp1 :
					newgain = gain+1;
					break;
				case R.id.button_rm10 :
					newref = ref-10;
					break;
				case R.id.button_rm1 :
					newref = ref-1;
					break;
				case R.id.button_rp1 :
					newref = ref+1;
					break;
				case R.id.button_rp10 :
					newref = ref+10;
					break;
				default:
					System.out.println("button_????");
					break;
			}
			
			if (newgain != gain) {
				textViewGain.setText("--.-");
				// Gain is sent in tenths as a rounded integer: gain 2.3 plus 0.1 is about 2.4,
				// times 10 rounds to 24, giving the command Gain24; rounding also absorbs
				// floating-point error.
				backwrite.try_put("Gain" + Math.round(newgain*10));
				// set timer if actual changes not happen
				getView().removeCallbacks(updateGUIRunnable);
				getView().postDelayed(updateGUIRunnable, 3000);
			}
			
			if (newref != ref) {
				textViewRef.setText("--");
				// Reference is sent as a whole number, e.g. 100 plus 10 gives Ref110.
				backwrite.try_put("Ref" + newref);
				// set timer if actual changes not happen
				getView().removeCallbacks(updateGUIRunnable);
				getView().postDelayed(updateGUIRunnable, 3000);
			}
		}
	};
	
	public JoystickCalibrationFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_joystick_calibration, container, false);
		return rootView;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		textViewLabelGain = (TextView)getView().findViewById(R.id.textViewLabelGain);
		textViewLabelRef = (TextView)getView().findViewById(R.id.textViewLabelRef);
		textViewGain = (TextView)getView().findViewById(R.id.textViewGain);
		textViewRef = (TextView)getView().findViewById(R.id.textViewRef);
		 
		button_gm1 = (Button)getView().findViewById(R.id.button_gm1);
		button_gm01 = (Button)getView().findViewById(R.id.button_gm01);
		button_gp01 = (Button)getView().findViewById(R.id.button_gp01);
		button_gp1 = (Button)getView().findViewById(R.id.button_gp1);
		button_rm10 = (Button)getView().findViewById(R.id.button_rm10);
		button_rm1 = (Button)getView().findViewById(R.id.button_rm1);
		button_rp1 = (Button)getView().findViewById(R.id.button_rp1);
		button_rp10 = (Button)getView().findViewById(R.id.button_rp10);
		
		button_gm1.setOnClickListener(onButtonClickListener);
		button_gm01.setOnClickListener(onButtonClickListener);
		button_gp01.setOnClickListener(onButtonClickListener);
		button_gp1.setOnClickListener(onButtonClickListener);
		button_rm10.setOnClickListener(onButtonClickListener);
		button_rm1.setOnClickListener(onButtonClickListener);
		button_rp1.setOnClickListener(onButtonClickListener);
		button_rp10.setOnClickListener(onButtonClickListener);
		
		// The fragment itself listens, so on_Gain_Changed and on_Ref_Changed can refresh the
		// fields; it is removed again in onDestroyView.
		model.addListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		model.removeListener(this);
		textViewLabelGain = null;
		textViewLabelRef = null;
		textViewGain = null;
		textViewRef = null;
		button_gm1 = null;
		button_gm01 = null;
		button_gp01 = null; 
		button_gp1 = null;
		button_rm10 = null;
		button_rm1 = null;
		button_rp1 = null;
		button_rp10 = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		onModeChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Drops any pending fallback refresh so it does not run while stopped.
		getView().removeCallbacks(updateGUIRunnable);
	}
	
	@Override
	public void onModeChanged() {
		// View.post runs the update on the UI thread, whichever thread calls this.
		getView().post(updateGUIRunnable);
	} 
	
	/**
	 * A confirmed gain or ref change refreshes the display at once, replacing the placeholder.
	 */
	@Override
	public void on_Gain_Changed() {
		onModeChanged();
	} 

	@Override
	public void on_Ref_Changed() {
		onModeChanged();
	} 
}
