/*
 * Static factories for the application's AlertDialogs; each builds and returns a dialog without
 * showing it, so the caller must call show. Both about dialogs read the application name from
 * resources and the version name from the package manager, showing "-" when the package lookup
 * fails. The fatal error dialog attaches a dismiss listener only when one is given, which is how
 * the activity releases its lock and closes.
 */
package com.brinebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DialogBuilder
{
	/** 
	 * Create an about dialog (without control unit information).
	 * 
	 */
	public static AlertDialog createAboutDialog (Context context)
	{
		PackageInfo pinfo = null;
		// A NameNotFoundException leaves pinfo null, and the version then shows as "-".
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String s_appname = context.getString(R.string.app_name);
		String s_version = "-";
		if (pinfo != null) {
			s_version = pinfo.versionName;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("About");
		
		String s_message = s_appname + ", version " + s_version + "\r\n";
		s_message += "\r\n";
		s_message += "Copyright(c) 2017 Example Devices\r\n";
		builder.setMessage(s_message);
		builder.setPositiveButton("OK", null);
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Same text as the one-argument form plus three lines with the control unit's hardware,
	 * software and firmware strings; a null argument appears as the word null through string
	 * concatenation.
	 */
	public static AlertDialog createAboutDialog(Context context, String s_hw, String s_sw, String s_fw)
	{
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) 
		{
		}
		

		String app_name = context.getString(R.string.app_name);
		String app_version = "-";
		if (pinfo != null) 
		{
			app_version = pinfo.versionName;
		}
		
		String s_app_information = app_name+", version " + app_version + "\r\n"; 
		s_app_information += "Copyright(c) 2017 Example Devices\r\n";
		
		String s_remote_information = "Box HW: "+s_hw+"\r\n";
		s_remote_information += "Box SW: "+s_sw+"\r\n";
		s_remote_information += "Box FW: "+s_fw;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("About");
		String s_message = s_app_information+"\r\n"+s_remote_information;
		
		builder.setMessage(s_message);
		builder.setPositiveButton("OK", null);
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * A null callback makes OK only close the dialog; dismisser runs however the dialog closes,
	 * whether through OK, back or an outside touch.
	 */
	public static AlertDialog createFatalErrorDialog(Context context, String s_message, DialogInterface.OnClickListener callback, DialogInterface.OnDismissListener dismisser)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Fatal Error");
		builder.setMessage(s_message);
		
		builder.setPositiveButton("OK", callback);
		if (dismisser != null) {
			builder.setOnDismissListener(dismisser);
		}
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
		
	/**
	 * Fixed message telling the user there is no connection to the control unit.
	 */
	public static AlertDialog createNoConnectionDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Not possible");
		builder.setMessage("No connection to TremorBox");
		
		builder.setPositiveButton("OK", null);
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Generic dialog with a caller-given title and message and an OK button that only closes it.
	 */
	public static AlertDialog createOKDialog(Context context, String s_title, String s_message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(s_title);
		builder.setMessage(s_message);
		
		builder.setPositiveButton("OK", null);
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
}
