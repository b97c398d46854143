/*
 * Base activity that gates use of a Bluetooth LE control unit behind a permission check and a
 * numeric login, then starts the connection on a background thread. onStart checks Bluetooth LE
 * support and requests the runtime permissions that fit the OS level, setting has_bluetooth and
 * has_user_permission. onResume then either reuses a recent login marker file in the cache
 * directory or shows the password dialog, and once logged in starts scan_action. scan_action calls
 * ApplicationService.startRuntimeEngine off the UI thread and posts the title update or a fatal
 * error dialog back to the UI thread. Two AtomicBoolean locks keep each dialog from being stacked,
 * and onPause stops the engine and finishes the activity.
 */
package com.brinebex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

public abstract class ApplicationActivity extends Activity
{
	/**
	 * Mutable holder so the editor-action listener, which is created before the dialog exists, can
	 * reach the dialog later; a captured local would have to be final and already assigned.
	 */
	private class Wrapper
	{
		public AlertDialog dialog = null;
	}
	
	/**
	 * Request code used with the location permission pair on OS levels 6.0 through 11;
	 * PERMISSION_REQUEST_CODE_BT goes with the Bluetooth scan and connect pair on S and later.
	 */
	public static final int PERMISSION_REQUEST_CODE = 200;
	public static final int PERMISSION_REQUEST_CODE_BT = 9999;
	/**
	 * Set below Android 6.0, or when the first permission of the checked pair is already granted;
	 * onResume shows the password dialog only while this is true.
	 */
	public boolean has_user_permission = false;
	
	// Class Constants and types
	protected static final boolean SHOW_DEBUG = false;
	protected static final boolean SHOW_LIFECYCLE = false;
	
	// Class Attributes
	protected ApplicationService service = new ApplicationService();
	protected UserSettings usersettings = new UserSettings();
	
	/**
	 * True after a correct code or a login marker younger than ten minutes; onResume starts
	 * scan_action only when it is set.
	 */
	protected boolean has_login_code  = false;
	/**
	 * Cleared when checkBluetooth throws in onStart, and onResume then returns at once.
	 */
	protected boolean has_bluetooth = false;
	
	/**
	 * Held from the creation of a password dialog until its dismissal, so repeated onResume calls
	 * do not stack dialogs.
	 */
	private AtomicBoolean password_dialog_lock = new AtomicBoolean();
	/**
	 * Held while a fatal error dialog is up; scan_action also reads it to skip starting the engine
	 * while an error is on screen.
	 */
	private AtomicBoolean service_error_dialog_lock = new AtomicBoolean();
	

	// Class Methods
	
	public ControlUnitModel getControlUnitModel()
	{
		return service.getControlUnitModel();
	}
	
	public BoundedBuffer getBackwrite()
	{
		return service.getBackwrite();
	}
	
	public UserSettings getUserSettings()
	{
		return usersettings;
	}
	
	public boolean isRunning()
	{
		return service.isRunning();
	}
	
	public boolean service_has_JXYAttribute()
	{
		return service.hasJXYAttribute();
	}
	
	public boolean service_has_EFIXAttribute()
	{
		return service.hasEFIXAttribute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println("onDestroy");
		Toast.makeText(this, "Application Closed", Toast.LENGTH_SHORT).show();
	} 
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// checkBluetooth throws when Bluetooth LE is unavailable, which jumps to the catch and
		// leaves has_bluetooth false.
		try {
			ApplicationService.checkBluetooth(this);
			has_bluetooth = true;
			// Below Android 6.0 permissions are granted at install time, so nothing is requested.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
				has_user_permission = true;
				System.out.println("OS below 6.0 - direct access");
			
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				CheckPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, PERMISSION_REQUEST_CODE_BT);
				System.out.println("OS req: bluetooth scan & connect");
				
			} else {
				//OS 6.0 - 11
				CheckPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_REQUEST_CODE);
				System.out.println("OS req: fine_location");
			}
		}
		catch (Exception ex) {
			has_bluetooth = false;
			show_service_fatal_error_dialog(ex.getMessage());
		}
	}

	/**
	 * Shows at most one fatal error dialog at a time; dismissing it releases the lock and finishes
	 * the activity. It returns early when the activity is already finishing, so no dialog is
	 * opened on a closing activity.
	 */
	private void show_service_fatal_error_dialog(String error_message)
	{
		final ApplicationActivity self = this;
		
		if (isFinishing()) {
			return;
		}
		
		if (service_error_dialog_lock.compareAndSet(false, true))
		{
			AlertDialog dialog = DialogBuilder.createFatalErrorDialog
			(
				this, 
				error_message,
				null,
				new DialogInterface. OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						service_error_dialog_lock.set(false);
						self.finish();
					}
				}
			);
			dialog.show();
		}
	}
	
	/**
	 * Builds the numeric login dialog; every outcome except a correct code finishes the activity,
	 * while a correct code refreshes the login marker and starts scan_action on a new thread.
	 */
	private void show_password_dialog()
	{
		final ApplicationActivity self = this;
		
		if (password_dialog_lock.compareAndSet(false, true))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Login Credentials");
			builder.setMessage("Type code");
	
			final EditText txtPassword = new EditText(this);
			// Numeric keypad with the digits masked.
			txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			
			final Wrapper wrapper = new Wrapper();
			txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// wrapper.dialog is set just before show, so the keyboard's action key submits
					// the code as if OK were pressed.
					if (wrapper.dialog != null) {
						wrapper.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					}
					return true;
				}
			});
			builder.setView(txtPassword);
			
			builder.setCancelable(true); 
	        // Back or a touch outside the dialog counts as cancel and closes the activity like the
	        // Cancel button.
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	        { 
	            @Override 
	            public void onCancel(DialogInterface dialog)
	            { 
					self.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(self, "CANCEL", Toast.LENGTH_LONG).show();
							self.finish();
						}
					});
	            }
	        });
			
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
		        	String s_password = txtPassword.getText().toString().trim();
		            if (s_password.length() > 0) 
		            {
		            	try {
		            		// parseInt throws on non-digits or on values beyond int range; the
		            		// empty catch below then leaves has_login_code false and the
		            		// wrong-password branch runs. Otherwise the parsed value is XORed with
		            		// a constant and compared with a fixed number.
		            		int key = Integer.parseInt(s_password) ^ 0xda2e7;
		            		boolean prod = (1007037 == key);
		            		if (prod)
		            		{
		            			has_login_code = true;
		            			try {
		            				// Save login
				            		File cookie = new File(getCacheDir(), "cookie.txt");
			            			if (!cookie.exists()) {
			            				cookie.createNewFile();
			            			}
			            			// Touched even when the file already exists, so the ten-minute
			            			// window restarts from this login.
			            			cookie.setLastModified((new Date()).getTime());
			            		} 
		            			catch(Exception ex) 
		            			{
		            			}
		            			
		           				// startRuntimeEngine blocks until the Bluetooth scan finishes, so
		           				// it runs on a new thread rather than in this click handler.
		           				new Thread(scan_action).start();
		            		}
		            	}
		            	catch (Exception e) { }
		            	
		            	// Covers both a mismatched code and input that failed to parse.
		            	if (!has_login_code)
		            	{
	           				self.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
			            			Toast.makeText(self, "WRONG PASSWORD", Toast.LENGTH_LONG).show();
			            			self.finish();
								}
							});
		            	}
		            }
		            else
		            {
           				// Empty or whitespace-only input is rejected and closes the activity.
           				self.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
			                	Toast.makeText(self, "NO PASSWORD", Toast.LENGTH_LONG).show();
			                	self.finish();
							}
						});
			        }
		        }
		    });
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
	           				self.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
		                    		Toast.makeText(self, "CANCEL", Toast.LENGTH_LONG).show();
		                    		self.finish();
								}
							});
		        }
		    });
		    // Runs after OK, Cancel or a cancel alike, so the lock is always released when the
		    // dialog goes away.
		    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		    {
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					password_dialog_lock.set(false);
				}
			});
		    wrapper.dialog = builder.create();		
		    wrapper.dialog.show();
		}
	}
	
	/**
	 * Shows a permission explanation with a single OK button that runs okListener.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
	    new AlertDialog.Builder(ApplicationActivity.this)
	            .setTitle("Permission needed")
	            .setMessage(message)
	            .setPositiveButton("OK", okListener)
	            .create()
	            .show();
	}
		    
	/**
	 * Only the first permission of the pair is checked: if granted, has_user_permission is set at
	 * once. Otherwise an explanation dialog lets the user request both permissions with the given
	 * request code, or Cancel finishes the activity. The request path does not set
	 * has_user_permission here, which is why the message asks the user to reopen the application.
	 */
	public void CheckPermissions(final String Permission_type, final String Permission_type1, final int Permission_request) {
		    System.out.println("CheckPermissions");
		    if (ContextCompat.checkSelfPermission(ApplicationActivity.this, Permission_type) == PackageManager.PERMISSION_GRANTED) {
		    	has_user_permission = true;
		    	System.out.println("BLUETOOTH_SCAN Granted");
		        Toast.makeText(ApplicationActivity.this, "All Permissions Granted", Toast.LENGTH_SHORT).show();
		    } else {
		    	AlertDialog.Builder builder =
					new AlertDialog.Builder(ApplicationActivity.this);
					
		    	builder.setTitle("Permission needed");
		    	builder.setMessage("Brinebex is required to have User permission. A new window will appear to ALLOW or DENY. After ALLOW - Re-open Brinebex application");
		    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    	{
		    		public void onClick(DialogInterface dialog, int index)
		       		{
						ActivityCompat.requestPermissions(ApplicationActivity.this,
							new String[]{Permission_type, Permission_type1}, Permission_request);
						}
					});
					
		    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			    	{
			    		public void onClick(DialogInterface dialog, int index)
			       		{
							ApplicationActivity.this.finish();
							dialog.dismiss();
						}
					});
				
				//create dialog
				AlertDialog dialog = builder.create();
				dialog.show();
		    }
		}
	    
	    /**
	     * Runs after onStart each time the activity comes to the foreground.
	     */
	    @Override
	    protected void onResume()
	    {
			super.onResume();
			
			if (!has_bluetooth) {
				return;
			}
			
				if (!has_login_code)
				{
					File cookie = new File(getCacheDir(), "cookie.txt");
					if (cookie.exists()) 
					{
						Date lastmodified = new Date(cookie.lastModified());
						Date now = new Date();
						// Milliseconds since the last login; e.g. a marker written five minutes
						// ago gives 300000, which is inside the window and skips the dialog.
						long delta = now.getTime()-lastmodified.getTime();
						System.out.println("Delta = "+(delta/1000)+"[S]");
						// A negative delta, such as after the clock was set back, is treated like
						// an expired login.
						if ((delta < 0) || (delta > 600000)) {
							// Force login
							// 600000 = 10 minutes
		            		try { 
		            			cookie.delete(); 
		            		} 
		            		catch (Exception ex)
		            		{
		            		}
						} else {
							// Skip login
							has_login_code = true;
						}
					}
				}
				
				// Without permission and without a login nothing starts here; the permission
				// dialog from onStart is then the only prompt.
				if (!has_login_code && has_user_permission) 
				{
					show_password_dialog();
				} 
				else if(has_login_code)
				{
					new Thread(scan_action).start();
				}
		}
		
		/**
		 * Stops the engine when it is running and resets the title to bt_name, then finishes the
		 * activity in every case, so leaving the foreground closes it and the next launch repeats
		 * the permission and login checks.
		 */
		@Override
		protected void onPause()
		{
			super.onPause();
			System.out.println("onPause");
			if (service.isRunning())
			{
				service.stopRuntimeEngine();
				setTitle(getString(R.string.bt_name));
				finish();
			}
			finish();
	    }
		
		@Override
		protected void onStop()
		{
			super.onStop();
			System.out.println("onStop");
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			System.out.println("onRestoreInstanceState");
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			System.out.println("onSaveInstanceState");
		}
		
		@Override 
		public void onBackPressed() {
			// Back first pops the fragment back stack and only closes the activity when it is
			// empty.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				super.onBackPressed();
			}
		}  
		
		/**
		 * Runs on a worker thread; it skips the start while the engine already runs or a fatal
		 * error dialog is showing, so two starts do not overlap.
		 */
		private Runnable scan_action = new Runnable()
		{
			@Override
			public void run() 
			{
				if (!service.isRunning() && !service_error_dialog_lock.get())
				{
					final String s_result = service.startRuntimeEngine(ApplicationActivity.this);
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (s_result.equals(ApplicationService.RESULT_OK)) 
							{
								// Hyphens become spaces for the title, e.g. "AB-12" is shown as
								// "AB 12"; an all-blank name leaves the title unchanged.
								String deviceName = service.ConnectedDeviceName;
								deviceName = deviceName.trim().replace('-', ' ');
								if (deviceName.length() > 0) {
									setTitle(deviceName);
									Toast.makeText(ApplicationActivity.this, "Connected to "+deviceName, Toast.LENGTH_SHORT).show();
								}
							}
							else if (s_result.length()>0)
							{
								show_service_fatal_error_dialog(s_result);
							}
						}
					});
				}
			}	
		};
}
