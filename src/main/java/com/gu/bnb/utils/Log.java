/*
 * Forwards info and error messages, with their tags unchanged, to android.util.Log.
 */
package com.gu.bnb.utils;

public class Log
{
	public static void i(String strTag, String strMsg)
	{
		android.util.Log.i(strTag, strMsg);
	}

	public static void e(String strTag, String strMsg)
	{
		android.util.Log.e(strTag, strMsg);
	}
}
