package com.lanlaren.ForestOfHeroes;

import android.util.Log;

class DKLog
{
	public static final boolean mbShowLog = false;
	public static final String mTag = "FOH";


    public static void d(String mStr)
    {
        // Prints only when mbShowLog is true, which it is not here.
        if(mbShowLog)
        Log.d(mTag, mStr);
    }
	public static void e(String mStr)
	{
		// Logs regardless of mbShowLog, and at debug rather than error priority.
		Log.d(mTag, mStr);
	}
}
