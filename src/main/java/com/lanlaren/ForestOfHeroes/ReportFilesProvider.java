package com.lanlaren.ForestOfHeroes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the report's files, read-only, to the app that the report intent grants them to.
 */
public class ReportFilesProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.lanlaren.ForestOfHeroes.ReportFilesProvider";
	
	/**
	 * The map is static, so registrations made through setFilePath are seen by whatever provider
	 * instance handles openFile. It is synchronized because puts and gets can happen on different
	 * threads.
	 */
	private static final Map<String, String> mFilePaths = Collections.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * Keeps the path under the index and returns the content Uri that opens it.
	 */
	public static Uri setFilePath(int index, String path)
	{
		mFilePaths.put(String.valueOf(index), path);
		return Uri.parse("content://" + AUTHORITY + "/" + index);
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The key is the Uri's last segment, so an index that was never registered, such as "7",
		// gives null here.
		String path = mFilePaths.get(uri.getLastPathSegment());
		if (path == null)
		{
			throw new FileNotFoundException(uri.toString());
		}
		
		// The mode argument is not consulted: the file is opened read-only whatever the caller
		// asks for.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}
	
	@Override
	public boolean onCreate()
	{
		return true;
	}
	
	@Override
	public String getType(Uri uri)
	{
		// The same type is returned for every Uri, whatever the registered file holds.
		return "text/plain";
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
