/*
 * Logging helpers under the tag FOH; d prints only when mbShowLog is true, while e always prints.
 */
package com.lanlaren.ForestOfHeroes;

import android.util.Log;

class DKLog
{
	public static final boolean mbShowLog = false;
	public static final String mTag = "FOH";


    public static void d(String strMsg)
    {
        if(mbShowLog)
        Log.d(mTag, strMsg);
    }
	public static void e(String strMsg)
	{
		Log.d(mTag, strMsg);
	}
}
