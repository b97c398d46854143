/*
 * Offers one button that resets the control unit to default values: a click, when connected,
 * queues the Default command followed by List in the backwrite buffer. The fragment subscribes to
 * model events while its view exists. Mode changes post updateGUIRunnable, which performs no work,
 * and onStop removes any pending copy.
 */
package com.brinebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class ProfileFragment extends ApplicationFragment {
	
	private Button button_default_values = null; 
		
	private Runnable updateGUIRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {  
			
			// Without a connection the click sends nothing.
			if (model.getMode() == ControlUnitModel.MODE_NOT_CONNECTED)
				return;
			
			backwrite.try_put("Default");
			backwrite.try_put("List");
		}
	};
	
	public ProfileFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		return rootView;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 
		button_default_values = (Button)getView().findViewById(R.id.button_default_values);
		
		button_default_values.setOnClickListener(onButtonClickListener);
		
		// Registered here and removed in onDestroyView, so model callbacks arrive only while the
		// view exists.
		model.addListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		model.removeListener(this);
		button_default_values = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		onModeChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getView().removeCallbacks(updateGUIRunnable);
	}
	
	@Override
	public void onModeChanged() {
		getView().post(updateGUIRunnable);
	} 
}
