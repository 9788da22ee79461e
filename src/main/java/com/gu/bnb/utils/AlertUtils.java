/*
 * Shows notice dialogs titled from a string resource: one with only an OK button, one that also
 * has a No button. Each listener is attached to its button, and the dialog is built and shown in
 * one chain, so callers get no handle to it.
 */
package com.gu.bnb.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.gu.bnb.R;

public class AlertUtils
{
	public static void showNoticeMessageAlert(Context context, String strMsg, DialogInterface.OnClickListener okListener)
	{
		new AlertDialog.Builder(context).setTitle(R.string.title_notice).setMessage(strMsg)
				.setPositiveButton(R.string.notice_ok, okListener).show();
	}

	public static void showNoticeMessageConfirmAlert(Context context, String strMsg, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener noListener)
	{
		new AlertDialog.Builder(context).setTitle(R.string.title_notice).setMessage(strMsg)
				.setPositiveButton(R.string.notice_ok, okListener).setNegativeButton(R.string.notice_no, noListener).show();
	}
}
