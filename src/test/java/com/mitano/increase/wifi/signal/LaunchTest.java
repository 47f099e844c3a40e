/*
 * Checks under Robolectric that a freshly set-up MainActivity shows the Start button and places
 * two views in right_container.
 */
package com.mitano.increase.wifi.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void mainActivityStarts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.btn_start).isShown());
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.right_container)).getChildCount());
	}
}
