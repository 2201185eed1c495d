package com.lanlaren.ForestOfHeroes;

/**
 * Saves what ReportActivity attaches to the error report.
 */
class ReportHandler
{
	/**
	 * Saves the system log to a temp file and returns its path, or null when none could be saved.
	 */
	public static String saveSystemLog()
	{
		return DKActivity.captureCommand("system", new String[] {"logcat", "-d", "-v", "time", "*:D"});
	}
}
