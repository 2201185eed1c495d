/*
 * Turns a crash into an email bug report. createIntent packs the Throwable and an optional
 * screenshot path into the launch intent. onCreate writes a fixed greeting into the mail body,
 * followed by the exception message and stack trace. The screenshot and a system log saved by
 * ReportHandler are registered with ReportFilesProvider and attached as Uris. The send intent is
 * then offered through a chooser, and the activity finishes straight away.
 */
package com.lanlaren.ForestOfHeroes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class ReportActivity extends Activity 
{
	
	private static final String EXTRA_THROWABLE = "extraThrowable";
	private static final String EXTRA_SCREENSHOT = "extraScreenshot";

	public static Intent createIntent(Context context, Throwable throwable, String screenshot) {
		// The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required; a
		// null screenshot leaves that extra null, which onCreate checks.
		return new Intent(context.getApplicationContext(), ReportActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_THROWABLE, throwable)
        		.putExtra(EXTRA_SCREENSHOT, screenshot);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Null when the intent carries no throwable, and then the body holds only the fixed
		// greeting.
		Throwable throwable = (Throwable) getIntent().getSerializableExtra(EXTRA_THROWABLE);
		StringWriter errorWriter = new StringWriter();
    	PrintWriter printWriter = new PrintWriter(errorWriter);
    	printWriter.println("영웅의 숲 오류에 대한 보고를 보냅니다.\n");
    	printWriter.println("빠른 시간안에 처리하여 안정적인 게임 환경이 되도록");
    	printWriter.println("노력하겠습니다.\n");
    	printWriter.println("또한 오류 보고를 보내주신 분들에 대한 감사의 마음으로 추첨을 통해");
    	printWriter.println("보석을 보내드리도록 하겠습니다.\n");
    	printWriter.println("감사합니다.");
        
    	if (throwable != null)
    	{
	    	// The Reason line is skipped for a null or empty message; the stack frames follow one
	    	// per line, innermost first.
	    	if(throwable.getMessage() != null && throwable.getMessage().length() != 0)
	    		printWriter.printf("Reason: %s\n", throwable.getMessage());
	        StackTraceElement[] stack = throwable.getStackTrace();
	        if (stack.length > 0) {
	            printWriter.println("Stack Trace:");
	            for (int i = 0; i < stack.length; i++) {
	                printWriter.println(stack[i]);
	            }
	        }
    	}
    	
		final Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		
		// Add the header and body
		final String subject = "영웅의 숲 버그 보고서";
		final String body = errorWriter.toString();
		// The explicit class name sends the intent to the Gmail compose screen instead of any app
		// that accepts text/plain.
		mailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		mailIntent.setType("text/plain");
		
		mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		
		// Add the attachment by specifying a reference to our custom ContentProvider
		//	and the specific file of interest
		final ArrayList<Uri> fileUris = new ArrayList<Uri>();
		String screenshot = getIntent().getStringExtra(EXTRA_SCREENSHOT);
		if(screenshot != null)
			fileUris.add(ReportFilesProvider.setFilePath(1, screenshot)); // 1: screenshot
		String sysLog = ReportHandler.saveSystemLog(); 
		// Without a screenshot or a saved system log the stream list stays empty but is still
		// attached.
		if(sysLog != null)
			fileUris.add(ReportFilesProvider.setFilePath(2, sysLog)); // 2: system log
		mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

		startActivity(Intent.createChooser(mailIntent, "영웅의 숲에 대한 의견을 보냅니다."));
		// Finishing right after the launch removes this activity from the back stack.
		finish();
    }
}
