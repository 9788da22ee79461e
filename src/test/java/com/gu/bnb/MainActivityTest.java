/*
 * Drives MainActivity under Robolectric: types digits into the items field and presses start. It
 * then checks that the alert shows the serving message and that a client on port 5001 gets one
 * byte per digit.
 */
package com.gu.bnb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.gu.bnb.net.ServerThreadTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startServesTheTypedItemsOnPort5001AndTellsTheUser() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_func_items)).setText("719");
		activity.findViewById(R.id.btn_start).performClick();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_serving), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// receive retries until the background server listens, so no extra wait is needed; "719"
		// yields the values 7, 1, 9, not character codes.
		assertArrayEquals(new byte[] { 7, 1, 9 }, ServerThreadTest.receive(3));
	}
}
