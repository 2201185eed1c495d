/*
 * Robolectric tests of the error report, its file provider and the crash log. ShowErrorReport
 * starts ReportActivity, which finishes at once and opens a chooser around a multi-file mail.
 * ReportFilesProvider is driven through the content resolver: a registered index opens its file
 * and an unregistered one fails. Crash messages and the user id are read back from the log under
 * Crashlytics.TAG, and the remote file name from DKActivity's static field.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The error report with the provider that attaches its files, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Test
	public void errorReportBuildsTheMailAndOpensTheChooser() {
		DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();
		// The report screen is a separate activity that is started rather than shown in place.
		activity.ShowErrorReport();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());

		// Creating it is enough: it finishes and starts the chooser. The chooser wraps
		// ACTION_SEND_MULTIPLE with the Korean subject and a body that ends in the thanks line.
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).create().get();
		assertTrue(report.isFinishing());
		Intent chooser = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("영웅의 숲 버그 보고서", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("감사합니다.\n"));
	}

	@Test
	public void reportFilesProviderOpensTheFileKeptUnderItsIndex() throws Exception {
		// A temp log is registered under index 2, and the Uri that comes back is opened through
		// the resolver, which finds the provider by its authority.
		File log = File.createTempFile("system", ".log");
		Files.write(log.toPath(), "E/FOH: crash\n".getBytes(StandardCharsets.UTF_8));
		Uri uri = ReportFilesProvider.setFilePath(2, log.getPath());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try (InputStream in = resolver.openInputStream(uri)) {
			assertEquals("E/FOH: crash\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		try {
			// Index 7 was never registered, so opening it must throw.
			resolver.openInputStream(Uri.withAppendedPath(Uri.parse("content://" + ReportFilesProvider.AUTHORITY), "7"));
			fail("an index with no file opens nothing");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void crashLogAndUserIdReachTheCrashReporter() {
		DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();
		// Both messages are logged under the crash tag, and the user id gets a "user: " prefix.
		activity.LogCrash("boss fight started");
		activity.LogUserID("user-42");
		activity.SendLog("crash_0042.log");
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Crashlytics.TAG)) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains("boss fight started"));
		assertTrue(logged.contains("user: user-42"));
		// SendLog keeps the file name in a private static field.
		assertEquals("crash_0042.log", ReflectionHelpers.getStaticField(DKActivity.class, "mRemoteFileName"));
	}
}
