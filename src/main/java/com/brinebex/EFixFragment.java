/*
 * Hosts the EFix screen: a GraphicsDrawingView drawn by a VisualFeedbackDrawing4 over the shared
 * model, buffer and settings. onActivityCreated attaches the presentation and subscribes the view
 * to the model, onStart requests a first redraw, and onDestroyView unsubscribes and frees the
 * view's bitmap.
 */
package com.brinebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class EFixFragment extends ApplicationFragment { 

	private GraphicsDrawingView view = null;
	
	public EFixFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_efix, container, false);
		return rootView;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = (GraphicsDrawingView)getView().findViewById(R.id.graphicsDrawingView4);
		VisualFeedbackDrawing4 vfd = new VisualFeedbackDrawing4(model,backwrite,usersettings);
		view.presentation = vfd;
		model.addListener(view);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		model.removeListener(view);
		view.presentation = null;
		view.disposeBitmap();
		view = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on onActivityCreated having already set view.
		view.onModeChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onTimerTick() {
		// Ticks arriving while no view exists are ignored.
		if (view != null)
			view.onTimerTick();
	}
}
