/*
 * Inflates each generated view binding with a real activity's inflater under Robolectric and
 * checks that its bound fields are non-null, so a layout that drops or renames a view id the
 * binding expects fails here. The calibration and profile bindings are also checked by root class,
 * id and button text, and the not-connected binding by root class alone, so changing those strings
 * or root types in a layout breaks the test.
 */
package com.brinebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinebex.databinding.FragmentDrivemapAdjustmentBinding;
import com.brinebex.databinding.FragmentEfixBinding;
import com.brinebex.databinding.FragmentJoystickCalibrationBinding;
import com.brinebex.databinding.FragmentMainMenuBinding;
import com.brinebex.databinding.FragmentNotConnectedBinding;
import com.brinebex.databinding.FragmentOffsetCorrectionBinding;
import com.brinebex.databinding.FragmentPerimeterStopBinding;
import com.brinebex.databinding.FragmentProfileBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest
{
	@Test
	public void everyBindingInflatesItsLayoutAndFindsItsViews()
	{
		// A plain Activity built and set up by Robolectric supplies the inflater, so none of
		// MainActivity's startup runs here.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = activity.getLayoutInflater();

		FragmentMainMenuBinding menu = FragmentMainMenuBinding.inflate(inflater);
		assertNotNull(menu.listView1);
		assertNotNull(menu.textView1);
		assertNotNull(menu.textViewLabelOffset);

		assertNotNull(FragmentDrivemapAdjustmentBinding.inflate(inflater).graphicsDrawingView1);
		assertNotNull(FragmentOffsetCorrectionBinding.inflate(inflater).graphicsDrawingView2);
		assertNotNull(FragmentPerimeterStopBinding.inflate(inflater).graphicsDrawingView3);
		assertNotNull(FragmentEfixBinding.inflate(inflater).graphicsDrawingView4);
		// The not-connected layout has no checked child views; only its root class is pinned, so
		// giving it another root layout type fails here.
		assertEquals(FrameLayout.class, FragmentNotConnectedBinding.inflate(inflater).getRoot().getClass());

		FragmentJoystickCalibrationBinding calibration = FragmentJoystickCalibrationBinding.inflate(inflater);
		// The field named RelativeLayout1 must carry the id R.id.RelativeLayout1, which pins that
		// id to that view in the layout.
		assertEquals(R.id.RelativeLayout1, calibration.RelativeLayout1.getId());
		// Button texts are compared literally, so editing the strings the layout shows on these
		// buttons breaks the test.
		assertEquals("-0.1", calibration.buttonGm01.getText().toString());
		assertEquals("+10", calibration.buttonRp10.getText().toString());
		assertNotNull(calibration.textViewGain);
		assertNotNull(calibration.textViewRef);

		FragmentProfileBinding profile = FragmentProfileBinding.inflate(inflater);
		assertEquals(RelativeLayout.class, profile.getRoot().getClass());
		assertEquals("Default values", profile.buttonDefaultValues.getText().toString());
	}
}
