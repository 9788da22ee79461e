package com.gu.bnb.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtil
{
	private static final String TAG = "ProcessUtil";

	/**
	 * Force-stops the package through a root shell and only logs the outcome; the caller gets no
	 * result.
	 */
	public static void killProcess(Context context, String strPackageName)
	{
		// Only plain package names may reach the root shell
		if (strPackageName == null || !strPackageName.matches("[A-Za-z0-9_.]+"))
		{
			Log.i(TAG, "failed to Kill process , " + strPackageName);
			return;
		}

		// The newline ends the command so the shell runs it before the exit that suExecute
		// appends.
		String strCmd = "am force-stop " + strPackageName + " \n";

		if (suExecute(strCmd))
			Log.i(TAG, "succeed to Kill process , " + strPackageName);
		else
			Log.i(TAG, "failed to Kill process , " + strPackageName);
	}

	/**
	 * Feeds the text to su as shell input, then "exit" so the shell ends and waitFor returns.
	 * Returns false only when an exception is thrown; the command's exit status is not checked.
	 */
	public static boolean suExecute(String strCmd)
	{
		boolean bRet = true;

		Process process = null;
		DataOutputStream os = null;

		try
		{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(strCmd);
			os.writeBytes("exit\n");
			os.flush();

			process.waitFor();
		}
		catch (Exception e)
		{
			Log.i(TAG, "Error : " + e.getMessage());
			bRet = false;
		}
		finally
		{
			try
			{
				if (os != null)
					os.close();

				process.destroy();
			}
			catch (Exception e)
			{
				Log.i(TAG, "Error : " + e.getMessage());
			}
		}

		Log.i(TAG, "succeed " + strCmd);

		return bRet;
	}

	/**
	 * Like suExecute, but reads the shell's output until it exits, logs each line, and returns
	 * false when the first line is empty or missing.
	 */
	public static boolean suExecuteWithLog(String strCmd)
	{
		boolean bRet = true;

		Process process = null;
		DataOutputStream os = null;

		try
		{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(strCmd);
			os.writeBytes("exit\n");
			os.flush();

			boolean bHasOutput = false;
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String strResult = null;

			// Reading stops at end of stream or at the first empty line.
			while ((strResult = br.readLine()) != null && !strResult.isEmpty())
			{
				bHasOutput = true;
				Log.i(TAG, "executeFile: " + strResult);
			}

			// The rest is read too, so the shell never blocks on a full pipe before it exits
			while (strResult != null)
				strResult = br.readLine();

			process.waitFor();

			// A command that printed nothing counts as failed
			if (!bHasOutput)
				return false;
		}
		catch (Exception e)
		{
			Log.i(TAG, "Error : " + e.getMessage());
			bRet = false;
		}
		finally
		{
			try
			{
				if (os != null)
					os.close();

				process.destroy();
			}
			catch (Exception e)
			{
				Log.i(TAG, "Error : " + e.getMessage());
			}
		}

		Log.i(TAG, "succeed " + strCmd);

		return bRet;
	}

	public static void killProcessByPid(int nPid)
	{
		Log.i(TAG, "Kill process, id = " + nPid);
		android.os.Process.killProcess(nPid);
	}

	/**
	 * Matches process names from ActivityManager exactly; returns 0 when none matches.
	 */
	public static int getProcessId(Context context, String strPackageName)
	{
		int nPid = 0;

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

		for (Iterator<RunningAppProcessInfo> iterator = processInfoList.iterator(); iterator.hasNext();)
		{
			RunningAppProcessInfo processInfo = iterator.next();
			try
			{
				String strProcessName = processInfo.processName;
				if (strProcessName.equals(strPackageName))
				{
					nPid = processInfo.pid;
					break;
				}

			}
			catch (Exception e)
			{
				Log.e(TAG, "Failed to get process id of " + strPackageName);
			}
		}

		return nPid;
	}

	/**
	 * Matches ps lines by substring, so a name inside a longer package name also matches. Returns
	 * 0 when no line matches or ps could not start.
	 */
	public static int getProcessIdEx(Context context, String strPackageName)
	{
		int nPid = 0;

		BufferedReader runningReader = getRunningProcessList();
		if (runningReader == null)
			return 0;

		String strLine = "";
		// Reading is retried after an I/O error
		while (true)
		{
			try
			{
				while ((strLine = runningReader.readLine()) != null)
				{
					if (strLine.contains(strPackageName))
					{
						// Splitting on single spaces leaves empty strings between aligned columns.
						// For "u0_a52   3120  ..." the empties are skipped and 3120 is taken. A
						// non-numeric second column makes parseInt throw.
						String[] strInfo = strLine.split(" ");

						// The second non-empty column of the ps output is the pid
						int nCounter = 0;
						for (String strResult : strInfo)
						{
							if (strResult.length() > 0)
								nCounter++;

							if (nCounter == 2)
							{
								nPid = Integer.parseInt(strResult);
								return nPid;
							}
						}
					}
				}

				return nPid;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a process name equals the package name exactly.
	 */
	public static boolean isRunning(Context context, String strPackageName)
	{
		boolean bRunning = false;

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

		for (Iterator<RunningAppProcessInfo> iterator = processInfoList.iterator(); iterator.hasNext();)
		{
			RunningAppProcessInfo processInfo = iterator.next();
			try
			{
				String strProcessName = processInfo.processName;
				if (strProcessName.equals(strPackageName))
				{
					bRunning = true;
					break;
				}

			}
			catch (Exception e)
			{
				Log.e(TAG, "Failed to check if " + strPackageName + " is running.");
			}
		}

		return bRunning;
	}

	/**
	 * Substring match on ps lines, so a package whose name contains this one also counts as
	 * running.
	 */
	public static boolean isRunningEx(Context context, String strPackageName)
	{
		BufferedReader runningReader = getRunningProcessList();
		if (runningReader == null)
			return false;

		String strLine = "";
		// Reading is retried after an I/O error
		while (true)
		{
			try
			{
				while ((strLine = runningReader.readLine()) != null)
				{
					if (strLine.contains(strPackageName))
						return true;
				}

				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs ps and returns a reader over its whole output, or null if it could not start or be read;
	 * callers read from the returned reader.
	 */
	private static BufferedReader getRunningProcessList()
	{
		BufferedReader bufferedReader = null;
		String strCmd = "ps \n";

		try
		{
			Process linuxProcess = Runtime.getRuntime().exec(strCmd);
			StringBuilder log = new StringBuilder();
			BufferedReader psReader = new BufferedReader(new InputStreamReader(linuxProcess.getInputStream()));
			String strLine;
			while ((strLine = psReader.readLine()) != null)
				log.append(strLine).append('\n');

			// ps is ended and its pipes closed here, as callers may stop reading at the first match
			linuxProcess.destroy();
			bufferedReader = new BufferedReader(new StringReader(log.toString()));

			Log.i(TAG, "succeed getRunningProcessList");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.i(TAG, "failed getRunningProcessList");
		}

		return bufferedReader;
	}
}
