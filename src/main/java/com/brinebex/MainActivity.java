/*
 * Hosts one fragment container: onCreate puts the main menu in it and registers the activity as a
 * listener on the control unit model, and onDestroy unregisters it. Menu rows and two options
 * items replace the container's screen and push a back-stack entry. While resumed, a main-looper
 * handler calls onTimerTick on the current screen every 100 ms. The options menu mirrors model
 * flags and user settings, is re-prepared on the UI thread when the model reports a change, and
 * sends box commands as text through the backwrite queue only while connected.
 */
package com.brinebex;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import vfd.ControlUnitModel;
import vfd.ControlUnitModelListener;

/**
 * Launcher activity: shows the main menu, opens the setting screens, runs the UI timer and the
 * options menu, and shows the alerts the control unit sends.
 */
public class MainActivity extends ApplicationActivity implements ControlUnitModelListener
{
	/**
	 * Delay used for the first post in onResume and for every repost. Each repost comes after the
	 * tick's own work, so ticks are at least 100 ms apart.
	 */
	private static final long TIMER_PERIOD_MS = 100;

	/**
	 * Bound to the main looper, so timer_action runs on the UI thread, where the fragment manager
	 * and views may be touched.
	 */
	private Handler timer_handler = new Handler(Looper.getMainLooper());

	/**
	 * Ticks the screen in the container, so the drawings can fade the joystick dots by time.
	 */
	private Runnable timer_action = new Runnable()
	{
		@Override
		public void run()
		{
			// Looked up on every tick because the container's fragment changes as screens are
			// replaced or popped. A fragment that is not an ApplicationFragment is skipped but
			// still reposted.
			Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
			if (fragment instanceof ApplicationFragment) {
				((ApplicationFragment)fragment).onTimerTick();
			}
			// The self-repost makes this a repeating timer. Only the removeCallbacks in onPause
			// ends the chain.
			timer_handler.postDelayed(this, TIMER_PERIOD_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The main menu is the bottom screen that showScreen's back-stack entries sit on, so Back
		// from any screen ends here.
		getFragmentManager().beginTransaction()
			.add(R.id.container, new MainMenuFragment(getControlUnitModel(), getBackwrite(), getUserSettings()))
			.commit();
		// Paired with removeListener in onDestroy, so the model stops calling a destroyed
		// activity.
		getControlUnitModel().addListener(this);
	}

	@Override
	protected void onDestroy()
	{
		getControlUnitModel().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts the tick chain that onPause stops, so screens are ticked only while the activity
		// is resumed.
		timer_handler.postDelayed(timer_action, TIMER_PERIOD_MS);
	}

	@Override
	protected void onPause()
	{
		// Drops any pending tick, which ends the repost chain until the next onResume.
		timer_handler.removeCallbacks(timer_action);
		super.onPause();
	}

	/**
	 * Called by the main menu with the row number, 1 to 4.
	 */
	public void onMainMenuClick(int item)
	{
		// Rows 1 to 4 each map to one screen, and every screen gets the same model, backwrite
		// queue and settings. Any other number returns before showScreen and leaves the current
		// screen shown.
		ApplicationFragment fragment = null;
		switch (item) {
			case 1:
				fragment = new DriveMapAdjustmentFragment(getControlUnitModel(), getBackwrite(), getUserSettings());
				break;
			case 2:
				fragment = new OffsetCorrectionFragment(getControlUnitModel(), getBackwrite(), getUserSettings());
				break;
			case 3:
				fragment = new PerimeterStopFragment(getControlUnitModel(), getBackwrite(), getUserSettings());
				break;
			case 4:
				fragment = new JoystickCalibrationFragment(getControlUnitModel(), getBackwrite(), getUserSettings());
				break;
			default:
				return;
		}
		showScreen(fragment);
	}

	private void showScreen(ApplicationFragment fragment)
	{
		// replace with addToBackStack(null) lets Back pop to the previous screen, as ScreensTest
		// checks for each row.
		getFragmentManager().beginTransaction()
			.replace(R.id.container, fragment)
			.addToBackStack(null)
			.commit();
	}

	private boolean isConnected()
	{
		// Both parts must hold: the engine from ApplicationActivity is running and the model is in
		// MODE_CONNECTED. A model still marked connected after the engine stops counts as not
		// connected.
		return isRunning() && getControlUnitModel().getMode() == ControlUnitModel.MODE_CONNECTED;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs before the menu shows and again after each invalidateOptionsMenu. Every check mark
		// is read fresh from the model or the settings, so the menu keeps no state of its own;
		// DriveMap is checked only when the model's map equals DRIVE_MAP_TREMOR.
		ControlUnitModel model = getControlUnitModel();
		UserSettings settings = getUserSettings();
		boolean efix = service_has_EFIXAttribute();
		boolean jxy = service_has_JXYAttribute();

		menu.findItem(R.id.action_drivemap).setChecked(model.getDriveMap() == ControlUnitModel.DRIVE_MAP_TREMOR);
		menu.findItem(R.id.action_reduced_speed_active).setChecked(model.getRSA());
		// The EFIX items depend on the service's EFIX attribute and the two drawing items on its
		// JXY attribute. Without a box neither attribute is present, so OptionsMenuTest finds all
		// four hidden.
		menu.findItem(R.id.action_efix_active_joystick).setChecked(model.getEFIX()).setVisible(efix);
		menu.findItem(R.id.action_efix).setVisible(efix);
		menu.findItem(R.id.action_joystik_xy).setChecked(settings.draw_input_cursor).setVisible(jxy);
		menu.findItem(R.id.action_joystick_center).setChecked(settings.draw_output_cursor).setVisible(jxy);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ControlUnitModel model = getControlUnitModel();
		UserSettings settings = getUserSettings();
		int id = item.getItemId();

		// About works without a box; the box's hardware, software and firmware strings are added
		// only when isConnected holds.
		if (id == R.id.action_about) {
			if (isConnected()) {
				DialogBuilder.createAboutDialog(this, model.getHardwareString(), model.getSoftwareString(), model.getFirmwareString()).show();
			} else {
				DialogBuilder.createAboutDialog(this).show();
			}
			return true;
		}
		if (id == R.id.action_joystik_xy) {
			// Drawing toggles change only local settings and need no box. The scatter plot follows
			// the input cursor, so switching the cursor off also turns the scatter off.
			// invalidateOptionsMenu re-runs onPrepareOptionsMenu to show the new check.
			settings.draw_input_cursor = !settings.draw_input_cursor;
			settings.draw_input_scatter_plot = settings.draw_input_cursor;
			invalidateOptionsMenu();
			return true;
		}
		if (id == R.id.action_joystick_center) {
			settings.draw_output_cursor = !settings.draw_output_cursor;
			invalidateOptionsMenu();
			return true;
		}

		// The remaining items need the box.
		if (id == R.id.action_drivemap || id == R.id.action_reduced_speed_active
				|| id == R.id.action_efix_active_joystick || id == R.id.action_efix || id == R.id.action_reset) {
			// The dialog consumes the click, so a box item queues nothing and opens no screen
			// while disconnected.
			if (!isConnected()) {
				DialogBuilder.createNoConnectionDialog(this).show();
				return true;
			}
		}
		if (id == R.id.action_drivemap) {
			// Sends the opposite of the model's current value: with the tremor map active it
			// queues "DriveMap0". The model is not changed here, so the check flips only after the
			// model reports the change and on_DriveMap_Changed refreshes the menu.
			getBackwrite().try_put(model.getDriveMap() == ControlUnitModel.DRIVE_MAP_TREMOR ? "DriveMap0" : "DriveMap1");
			return true;
		}
		if (id == R.id.action_reduced_speed_active) {
			getBackwrite().try_put(model.getRSA() ? "RSA0" : "RSA1");
			return true;
		}
		if (id == R.id.action_efix_active_joystick) {
			getBackwrite().try_put(model.getEFIX() ? "EFIX0" : "EFIX1");
			return true;
		}
		if (id == R.id.action_efix) {
			// The EFIX and profile screens open through showScreen like the menu rows, so Back
			// returns from them too.
			showScreen(new EFixFragment(model, getBackwrite(), settings));
			return true;
		}
		if (id == R.id.action_reset) {
			showScreen(new ProfileFragment(model, getBackwrite(), settings));
			return true;
		}
		// Ids not handled above go to the framework.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Model callbacks come from the reader threads; the menu is refreshed on the UI thread.
	 */
	private void refreshOptionsMenu()
	{
		// Model callbacks may arrive off the UI thread, and invalidateOptionsMenu is posted to the
		// UI thread through runOnUiThread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public void onAlert(final String s_message)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The alert may arrive after the activity began finishing, and in that case no
				// dialog is shown.
				if (!isFinishing()) {
					DialogBuilder.createOKDialog(MainActivity.this, "Alert", s_message).show();
				}
			}
		});
	}

	/**
	 * Only the mode and the three flags the menu shows trigger a refresh. The remaining callbacks
	 * change nothing in this activity and are left empty.
	 */
	@Override public void onModeChanged() { refreshOptionsMenu(); }
	@Override public void on_DriveMap_Changed() { refreshOptionsMenu(); }
	@Override public void on_RSA_Changed() { refreshOptionsMenu(); }
	@Override public void on_EFIX_Changed() { refreshOptionsMenu(); }
	@Override public void on_LL_Changed() {}
	@Override public void on_LC_Changed() {}
	@Override public void on_CC_Changed() {}
	@Override public void on_CR_Changed() {}
	@Override public void on_RR_Changed() {}
	@Override public void on_Ref_Changed() {}
	@Override public void on_Gain_Changed() {}
	@Override public void on_Deadband_Changed() {}
	@Override public void on_XCorr_Changed() {}
	@Override public void on_ZS_Changed() {}
	@Override public void on_RS_Changed() {}
	@Override public void on_RSF_Changed() {}
	@Override public void on_RangeGain_Changed() {}
	@Override public void on_Speed_Changed() {}
	@Override public void on_JXY_Changed() {}
	@Override public void on_SRP_Changed() {}
	@Override public void on_HardwareString_Changed() {}
	@Override public void on_SoftwareString_Changed() {}
	@Override public void on_FirmwareString_Changed() {}
	@Override public void onForcedUpdate() {}
	@Override public void onEngineStartUp() {}
}
