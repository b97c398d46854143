/*
 * Checks the options menu of an activity that never connected: the item count and visibility, the
 * About dialog without box strings, and that a box command only brings up the no-connection
 * dialog.
 */
package com.brinebex;

import static com.brinebex.TestSupport.latestDialog;
import static com.brinebex.TestSupport.message;
import static com.brinebex.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest
{
	@Test
	public void withoutABoxTheMenuShowsAboutHidesBoxItemsAndRefusesBoxCommands()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = shadowOf(activity).getOptionsMenu();

		// All eight items from R.menu.main are present. The four that depend on service attributes
		// are hidden because no service exists.
		assertEquals(8, menu.size());
		assertFalse(menu.findItem(R.id.action_efix).isVisible());
		assertFalse(menu.findItem(R.id.action_efix_active_joystick).isVisible());
		assertFalse(menu.findItem(R.id.action_joystik_xy).isVisible());
		assertFalse(menu.findItem(R.id.action_joystick_center).isVisible());
		assertTrue(menu.findItem(R.id.action_drivemap).isVisible());
		assertEquals("DriveMap", menu.findItem(R.id.action_drivemap).getTitle().toString());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
		assertEquals("About", title(latestDialog()));
		assertTrue(message(latestDialog()).startsWith("Brinebex, version 1.0"));

		shadowOf(activity).clickMenuItem(R.id.action_drivemap);
		assertEquals("No connection to TremorBox", message(latestDialog()));
		// The refused command was never queued.
		assertEquals(0, activity.getBackwrite().size());
	}
}
