/*
 * Shows the main menu as a centred list whose items open the numbered screens through
 * MainActivity.onMainMenuClick. The list is enabled and the focused item highlighted only while
 * the model reports MODE_CONNECTED. All items are greyed until the engine start-up event arrives.
 * Model events are received between onStart and onStop, and each mode change is re-run on the UI
 * thread to switch the list state. Side padding is derived from screen size and a reference text
 * size.
 */
package com.brinebex;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public class MainMenuFragment extends ApplicationFragment implements AdapterView.OnItemClickListener {

	/**
	 * The position in this array, plus one, is the number passed to onMainMenuClick.
	 */
	private String[] buttons_names = {"DriveMap Adjustment"  
			,"Offset Correction"
			,"Reduced Speed"
			,"Joystick Calibration"
			};
	private ArrayAdapter<String> adapter = null;
	/**
	 * Static, so the last chosen item stays highlighted across fragment instances.
	 */
	public static int i_focus = 0;
	
	private boolean engine_up = false;
	
	// menu items react to clicks only while the model is in mode 0
	private boolean activated = false;
	/**
	 * invalidateViews rebuilds the rows so the adapter's getView applies the new colouring.
	 */
	private void activate() { activated = true; 
		ListView listView = (ListView)getView().findViewById(R.id.listView1);
		listView.invalidateViews();
	}
	private void deactivate() { activated = false; 
		ListView listView = (ListView)getView().findViewById(R.id.listView1);
		listView.invalidateViews();
	}

	public MainMenuFragment(ControlUnitModel model,BoundedBuffer backwrite,UserSettings usersettings) {
		super(model,backwrite,usersettings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
		return rootView;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<String> items = new ArrayList<String>();
		items.addAll(Arrays.asList(buttons_names));
		final ListView listView = (ListView)getView().findViewById(R.id.listView1);
		adapter = new ArrayAdapter<String>(application_activity,android.R.layout.simple_list_item_1,items){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				View view = super.getView(position,convertView,parent);

				TextView textView=(TextView) view.findViewById(android.R.id.text1);

				// The focused row is highlighted only while activated; otherwise rows use plain
				// styling, and before engine start-up every row's text colour is overridden below.
				if(position == i_focus && activated) {
					textView.setTextColor(Color.parseColor("#000000"));
					textView.setBackgroundResource(R.drawable.rounded_corner_shape1);
				} else {
					textView.setTextColor(Color.parseColor("#006f00"));
					textView.setBackgroundResource(0);
				} 

				textView.setGravity(Gravity.CENTER);
				if (!engine_up)
					textView.setTextColor(Color.parseColor("#f0f0f0"));
				return textView;
			}
		};
		// The item list is not changed after this, so automatic change notifications are not
		// needed.
		adapter.setNotifyOnChange(false);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// measure screen size
		TextView textViewSizeReference = (TextView)getView().findViewById(R.id.textView1);
		DisplayMetrics dm = new DisplayMetrics();
		application_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int SCREEN_WIDTH=dm.widthPixels;
		int SCREEN_HEIGHT=dm.heightPixels;
		float average_symbol_size = textViewSizeReference.getTextSize();
		// Centres a width of about 21.5 text sizes: on a 1080-pixel-wide screen with text size 40,
		// (1080 - 860) / 2 = 110, kept at least 80 (two text sizes), and in landscape at most a
		// fifth of the width.
		float left_right = (SCREEN_WIDTH-average_symbol_size*21.5F)/2;
		// if left_right too small
		if (left_right<average_symbol_size*2)
			left_right=average_symbol_size*2;
		if (SCREEN_WIDTH>SCREEN_HEIGHT) 
			if (left_right>SCREEN_WIDTH/5)
				left_right=SCREEN_WIDTH/5;
		
		// setup margins for menu items
		listView.setPadding((int)left_right,(int)(SCREEN_HEIGHT*average_symbol_size*2/1280),(int)left_right, (int)(SCREEN_HEIGHT*average_symbol_size/720));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
			long id) { 
		if (!application_activity.isRunning())
			return;
		// Clicks before activation are ignored, so i_focus changes only for accepted clicks.
		if (!activated)
			return;
		i_focus = position;
		((MainActivity)application_activity).onMainMenuClick(i_focus+1);
	}

	@Override
	public void onModeChanged() {
		super.onModeChanged();
		if (application_activity == null)
			return;
		if (model == null)
			return;
		// runOnUiThread is used because activate and deactivate touch the list view.
		application_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Posted before the view was destroyed: there is no list left to update.
				if (getView() == null)
					return;
				if (model.getMode() == ControlUnitModel.MODE_CONNECTED)
					activate();
				else 
					deactivate();
			}
		} );
	}
	
	@Override
	public void onEngineStartUp() {
		super.onEngineStartUp();
		engine_up = true;
		onModeChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		model.addListener(this);
		onModeChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		model.removeListener(this);
	}
	
	
}
