/*
 * Feeds single lines straight into MessageParser.parseLine and checks the model and the backwrite
 * queue, with no port or reader thread. Queued replies are taken one at a time with try_get, which
 * gives null when none is waiting, and model changes are seen through an anonymous
 * ApplicationFragment listener built with nulls. The tests pin connect and disconnect handling,
 * the skipping of a line equal to the previous one, the number format of each field, and the
 * Notify and Alert lines.
 */
package vfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brinebex.ApplicationFragment;

/** The parser rules that the live link rests on; listeners are the app's fragments. */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest
{
	private final ControlUnitModel model = new ControlUnitModel();
	private final BoundedBuffer backwrite = new BoundedBuffer(20);
	/**
	 * Each test instance gets a fresh model, queue and parser, so queued replies and the last-line
	 * memory never carry over between tests.
	 */
	private final MessageParser parser = new MessageParser(model, backwrite, 0, false);

	@After
	public void stop()
	{
		parser.stop();
	}

	@Test
	public void openingThePortAsksForThePinAndTheListAndClosingResetsTheModel()
	{
		parser.parseLine("PORT_IS_OPEN");
		assertEquals(ControlUnitModel.MODE_CONNECTED, model.getMode());
		// The pin line is queued before the list request, and these two try_get calls depend on
		// that order.
		assertEquals("PinCode743", backwrite.try_get());
		assertEquals("List", backwrite.try_get());

		parser.parseLine("LL:12");
		parser.parseLine("PORT_IS_CLOSED");
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, model.getMode());
		// PORT_IS_CLOSED also clears values: LL, set to 12 just before, reads back 0.
		assertEquals(0, model.getLL());
	}

	@Test
	public void aRepeatedLineIsSkippedExceptJoystickData()
	{
		List<String> events = new ArrayList<String>();
		model.addListener(new ApplicationFragment(null, null, null) {
			@Override public void on_LL_Changed() { events.add("LL"); }
			@Override public void on_JXY_Changed() { events.add("JXY"); }
		});
		parser.parseLine("LL:12");
		model.setLL(3);
		// Same text as the previous line, so it is skipped: LL stays 3 and no event fires; the two
		// LL events come from the first line and from setLL.
		parser.parseLine("LL:12");
		assertEquals(3, model.getLL());

		parser.parseLine("JXY:0001000200030004");
		// A repeated JXY line is still parsed and still notifies, so the events end with JXY
		// twice.
		parser.parseLine("JXY:0001000200030004");
		assertEquals(List.of("LL", "LL", "JXY", "JXY"), events);
	}

	@Test
	public void valuesAreReadInTheirOwnNotation()
	{
		parser.parseLine("Gain:2.5");
		assertEquals(2.5, model.getGain(), 1e-9);
		// A gain without a point is read in tenths, 17 giving 1.7, while 2.5 is taken as written;
		// the unparsable x leaves 1.7 in place.
		parser.parseLine("Gain:17");
		assertEquals(1.7, model.getGain(), 1e-9);
		parser.parseLine("Gain:x");
		assertEquals(1.7, model.getGain(), 1e-9);

		// Flags are trimmed before reading: " Yes " and "on" read true, "maybe" and "0" read
		// false.
		parser.parseLine("RSA: Yes ");
		assertTrue(model.getRSA());
		parser.parseLine("RSA:maybe");
		assertFalse(model.getRSA());
		parser.parseLine("EFIX:on");
		assertTrue(model.getEFIX());
		parser.parseLine("EFIX:0");
		assertFalse(model.getEFIX());

		// SRP is read as hexadecimal: 1f3 is 0x1f3, which is 499.
		parser.parseLine("SRP:1f3");
		assertEquals(0x1f3, model.getSRP());

		parser.parseLine("XCorr:-12");
		assertEquals(-12, model.getXCorr());

		// Eight hex digits, half the sixteen of the earlier JXY lines, and the resulting joystick
		// value reports isValid false.
		parser.parseLine("JXY:FFFF0001");
		assertFalse(model.getJXY().isValid());
	}

	@Test
	public void notifyAsksForTheFlaggedValuesAndAlertsReachTheListeners()
	{
		List<String> alerts = new ArrayList<String>();
		model.addListener(new ApplicationFragment(null, null, null) {
			@Override public void onAlert(String message) { alerts.add(message); }
		});

		parser.parseLine("Notify:6");
		// Notify:6 queues the request Notification6; a non-numeric Notify queues nothing, so
		// try_get then gives null.
		assertEquals("Notification6", backwrite.try_get());
		parser.parseLine("Notify:x");
		assertNull(backwrite.try_get());

		parser.parseLine("Alert: Battery low ");
		// The Alert text reaches onAlert with its surrounding spaces trimmed.
		assertEquals(List.of("Battery low"), alerts);
	}
}
