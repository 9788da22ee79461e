/*
 * Checks AlertUtils' notice and confirm dialogs on a live MainActivity under Robolectric.
 * checkAndPress verifies the latest dialog's notice title, message and OK label, then presses a
 * button and confirms the dialog closed. The listener helper records each listener that runs in
 * m_clicked, so tests can assert which buttons fired and in what order.
 */
package com.gu.bnb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.gu.bnb.MainActivity;
import com.gu.bnb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest
{
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh activity and an empty
	 * m_clicked.
	 */
	private final MainActivity m_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final List<String> m_clicked = new ArrayList<>();

	private DialogInterface.OnClickListener listener(final String strName)
	{
		return (dialog, which) -> m_clicked.add(strName);
	}

	/** Checks the shown dialog's title and message, then presses one of its buttons. */
	private AlertDialog checkAndPress(String strMsg, int nButton)
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(m_activity.getString(R.string.title_notice), text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
		assertEquals(strMsg, text(dialog.findViewById(android.R.id.message)));
		assertEquals(m_activity.getString(R.string.notice_ok), text(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));

		dialog.getButton(nButton).performClick();
		// Runs the tasks the click posted to the main looper, so the dismissal and listener call
		// have happened before isShowing and m_clicked are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	@Test
	public void noticeHasOnlyAnOkButtonThatCallsItsListener()
	{
		AlertUtils.showNoticeMessageAlert(m_activity, "items sent", listener("ok"));
		AlertDialog dialog = checkAndPress("items sent", DialogInterface.BUTTON_POSITIVE);

		// A notice sets no negative button, so it stays hidden and only OK is offered.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(Arrays.asList("ok"), m_clicked);
	}

	@Test
	public void confirmCallsTheListenerOfThePressedButton()
	{
		AlertUtils.showNoticeMessageConfirmAlert(m_activity, "kill it?", listener("ok"), listener("no"));
		AlertDialog dialog = checkAndPress("kill it?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(m_activity.getString(R.string.notice_no), text(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)));

		AlertUtils.showNoticeMessageConfirmAlert(m_activity, "kill it?", listener("ok"), listener("no"));
		checkAndPress("kill it?", DialogInterface.BUTTON_POSITIVE);
		// The first dialog got a negative press and the second a positive one, so the order "no",
		// "ok" shows each press ran only its own listener.
		assertEquals(Arrays.asList("no", "ok"), m_clicked);
	}
}
