/*
 * Tests ProcessUtil against both real host processes and Robolectric shadows. The Ex methods are
 * checked with a live sleep process renamed to the package name. getProcessId and isRunning read a
 * shadowed ActivityManager process list, and killProcessByPid is checked through ShadowProcess.
 */
package com.gu.bnb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilTest
{
	private static final String PACKAGE = "com.gu.bnb.probe";

	private final Context m_context = RuntimeEnvironment.getApplication();

	@Test
	public void psFindsAPackageProcessAndForceStopEndsIt() throws Exception
	{
		Process probe = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " sleep 30").start();
		Path cmdline = Paths.get("/proc/" + probe.pid() + "/cmdline");
		// Waits until /proc shows the new process name, since the exec rename can land after start
		// returns and an earlier lookup would miss it.
		while (!new String(Files.readAllBytes(cmdline)).startsWith(PACKAGE))
			Thread.sleep(10);

		assertEquals(probe.pid(), ProcessUtil.getProcessIdEx(m_context, PACKAGE));
		// A partial name matches here, unlike getProcessId below, which needs the exact name.
		assertTrue(ProcessUtil.isRunningEx(m_context, "bnb.probe"));
		assertEquals(0, ProcessUtil.getProcessIdEx(m_context, "com.gu.bnb.absent"));

		// Through the shell, ";" would end the command and force-stop the probe
		ProcessUtil.killProcess(m_context, PACKAGE + ";");
		// Not exiting within 300 ms is taken as the probe surviving.
		assertFalse(probe.waitFor(300, TimeUnit.MILLISECONDS));

		ProcessUtil.killProcess(m_context, PACKAGE);
		assertTrue(probe.waitFor(5, TimeUnit.SECONDS));
		assertFalse(ProcessUtil.isRunningEx(m_context, PACKAGE));
	}

	@Test
	public void suExecuteWithLogIsFalseWhenTheCommandPrintsNothing()
	{
		assertTrue(ProcessUtil.suExecuteWithLog("echo done\n"));
		// true succeeds but prints nothing, so the result follows the output, not the exit status.
		assertFalse(ProcessUtil.suExecuteWithLog("true\n"));
	}

	@Test
	public void activityManagerProcessesMatchByExactName()
	{
		ActivityManager manager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.singletonList(new RunningAppProcessInfo(PACKAGE, 1234, null)));

		assertEquals(1234, ProcessUtil.getProcessId(m_context, PACKAGE));
		assertTrue(ProcessUtil.isRunning(m_context, PACKAGE));
		// A prefix of the listed name gives 0, the same not-found value an absent package gave
		// above.
		assertEquals(0, ProcessUtil.getProcessId(m_context, "com.gu.bnb"));
		assertFalse(ProcessUtil.isRunning(m_context, "com.gu.bnb"));
	}

	@Test
	public void killProcessByPidReachesAndroidProcess()
	{
		ProcessUtil.killProcessByPid(4321);
		assertTrue(ShadowProcess.wasKilled(4321));
	}
}
