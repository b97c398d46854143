/*
 * Shows the drive-map adjustment screen by hosting a GraphicsDrawingView whose presentation is a
 * VisualFeedbackDrawing1 built from the shared model, backwrite buffer and user settings.
 * onActivityCreated wires the view up and subscribes it to model changes, and onStart asks it to
 * redraw. onDestroyView unsubscribes and releases it, and timer ticks reach it only while it
 * exists.
 */
package com.brinebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class DriveMapAdjustmentFragment extends ApplicationFragment {

	private GraphicsDrawingView view = null;
	
	public DriveMapAdjustmentFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_drivemap_adjustment, container, false);
		return rootView;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = (GraphicsDrawingView)getView().findViewById(R.id.graphicsDrawingView1);
		VisualFeedbackDrawing1 vfd = new VisualFeedbackDrawing1(model,backwrite,usersettings);
		view.presentation = vfd;
		model.addListener(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		view.onModeChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribing first stops model callbacks from reaching a view whose presentation and
		// bitmap are being released.
		model.removeListener(view);
		view.presentation = null;
		view.disposeBitmap();
		view = null;
	}
	
	@Override
	public void onTimerTick() {
		// view is null before onActivityCreated and after onDestroyView, so ticks then are
		// dropped.
		if (view != null)
			view.onTimerTick();
	}
	
}
