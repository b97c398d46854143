/*
 * Hosts the perimeter-stop screen: a GraphicsDrawingView drawn by a VisualFeedbackDrawing3 over
 * the shared model, buffer and settings. onActivityCreated attaches the presentation and
 * subscribes the view to the model, onStart requests a redraw, and onDestroyView unsubscribes and
 * frees the bitmap.
 */
package com.brinebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class PerimeterStopFragment extends ApplicationFragment {

	private GraphicsDrawingView view = null;
	
	public PerimeterStopFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_perimeter_stop, container, false);
		return rootView;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = (GraphicsDrawingView)getView().findViewById(R.id.graphicsDrawingView3);
		VisualFeedbackDrawing3 vfd = new VisualFeedbackDrawing3(model,backwrite,usersettings);
		view.presentation = vfd;
		model.addListener(view);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribe before clearing the presentation so no model callback reaches a
		// half-released view.
		model.removeListener(view);
		view.presentation = null;
		view.disposeBitmap();
		view = null;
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
	public void onTimerTick() {
		// view is null outside onActivityCreated to onDestroyView, so ticks then are dropped.
		if (view != null)
			view.onTimerTick();
	}
	
}
