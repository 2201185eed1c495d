/*
 * Plays looping background music from the app's assets through one shared MediaPlayer, which the
 * posted runnables create on the thread whose looper backs mHandler. The two-argument Play starts
 * a track at once at a fixed volume. The three-argument Play fades a track in; if a track is
 * already playing, it stores the new one and fades the old one out through Stop(int), which calls
 * Play again with the stored values once the level reaches zero. Fades run on daemon Timer threads
 * that step the shared integer level miVolume by one per tick through UpdateVolume, which maps
 * that level to a player volume. The caller's thread, the handler thread and the timer threads
 * read and write these fields without any locking.
 */
package com.lanlaren.ForestOfHeroes;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class MusicHandler {
	DKActivity mDKActivity = null;
	/**
	 * Null when nothing is loaded; only the posted runnables set it, and every Stop path clears it
	 * after release().
	 */
	private MediaPlayer mMusicPlayer;
	protected Handler mHandler = null;

	public MusicHandler(DKActivity dkActivity) {
		mDKActivity = dkActivity;
		// new Handler() binds to the looper of the constructing thread, so the player is created
		// and started on that thread.
		mHandler = new Handler();
	}
	
	public void MLog(String str)
	{
		if (mbShowLog)
			DKLog.d(str);
	}
	
	public void Pause()
	{
		if (mMusicPlayer != null)
			mMusicPlayer.pause();
	}
	
	public void Replay()
	{
		if (mMusicPlayer != null)
			mMusicPlayer.start();
	}
	
	public boolean IsPlaying()
	{
		if(mMusicPlayer != null)
			return mMusicPlayer.isPlaying();
		
		return false;
	}
	
	/**
	 * Stop runs synchronously before the new player is posted, so the old one, playing or paused,
	 * is released first; a missing or unreadable asset is only logged.
	 */
	public void Play(final String strFileName, final float fVolume)
	{
		if(mMusicPlayer != null)
			Stop();
		
		mHandler.post(new Runnable()
		{
            public void run() 
            {
				try 
				{
					AssetManager mgr = mDKActivity.GetAssetMgr();
					AssetFileDescriptor afd = mgr.openFd(strFileName);
					mMusicPlayer = new MediaPlayer();
					mMusicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mMusicPlayer.prepare();
					mMusicPlayer.setLooping(true);
					mMusicPlayer.setVolume(fVolume, fVolume);
					mMusicPlayer.start();
					MLog("PlayMusic " + strFileName);
				} 
				catch (Exception e) 
				{
					DKLog.e("Exception Play " + strFileName + " " + e.getMessage());
				}
            }
        });
	}
	
	public void Stop()
	{
		if(mMusicPlayer != null)
		{
			try
			{
				// stop() is called only on a playing player; a paused player goes straight to
				// release().
				if(mMusicPlayer.isPlaying())
					mMusicPlayer.stop();
			}
			catch(Exception e)
			{
				DKLog.e("Exception Stop " + e.getMessage());
			}
			MLog("StopMusic");
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}
	
	/**
	 * Track, volume and fade length kept for the next Play while the current track fades out;
	 * mbReservePlay tells Stop(int) to start it when the fade ends.
	 */
	String mStrFileNameRes;
	int miFadeDurationMSRes;
	float mfVolumeRes;
	boolean mbReservePlay = false;
	
	private static final float FLOAT_VOLUME_MAX = 1, FLOAT_VOLUME_MIN = 0;
	private static final int INT_VOLUME_MAX = 100, INT_VOLUME_MIN = 0;
	
	int miFadeDurationMS;
	/**
	 * Target volume given to the fading Play; UpdateVolume scales every step by it.
	 */
	private float mfVolume;
	
	/**
	 * Fade level from 0 (silent) to 100 (full), moved by one step per timer tick.
	 */
	private int miVolume;
	
	boolean mbShowLog = false;

	public void Play(final String strFileName, final float fVolume, final int iFadeDurationMS)
	{
		if(mMusicPlayer != null && mMusicPlayer.isPlaying())
		{
			UpdateVolume(INT_VOLUME_MIN);
			// Stop(int) replays these stored values once its fade-out ends; that fade uses
			// miFadeDurationMS, the fade length of the track now playing, not iFadeDurationMS.
			mStrFileNameRes = strFileName;
			mfVolumeRes = fVolume;
			miFadeDurationMSRes = iFadeDurationMS;
			mbReservePlay = true;
			
			//Stop we need to do here, because if not, 
			//Stop function doesn't know we want to call new Play function.
			Stop(miFadeDurationMS);
			return;
		}
		else
		{
			// Clearing the flag keeps a later Stop from restarting an older stored track. A paused
			// player is released before the new one is created.
			mbReservePlay = false;
			Stop();
		}
		
		// With a fade, the player starts silent and miVolume starts at 0; without one, the player
		// starts at fVolume and miVolume at 100.
		final float fStartVolume = iFadeDurationMS > 0 ? FLOAT_VOLUME_MIN : fVolume;
		miVolume = iFadeDurationMS > 0 ? INT_VOLUME_MIN : INT_VOLUME_MAX;
		miFadeDurationMS = iFadeDurationMS;
		mfVolume = fVolume;
		// Stop() has just nulled the player, so this call only clamps miVolume; the posted
		// runnable sets the starting volume itself.
		UpdateVolume(INT_VOLUME_MIN);
		
		mHandler.post(new Runnable()
		{
            public void run()
            {
				try
				{
					AssetManager mgr = mDKActivity.GetAssetMgr();
					AssetFileDescriptor afd = mgr.openFd(strFileName);
					mMusicPlayer = new MediaPlayer();
					mMusicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mMusicPlayer.prepare();
					mMusicPlayer.setLooping(true);
					mMusicPlayer.setVolume(fStartVolume, fStartVolume);
					mMusicPlayer.start();
					MLog("PlayMusic " + strFileName);
					
					if(iFadeDurationMS > 0)
					{
						// Daemon timer thread; the task cancels its own timer once the level
						// reaches 100.
						final Timer timer = new Timer(true);
						TimerTask timerTask = new TimerTask()
						{
							public void run() 
							{
								UpdateVolume(1);
								
								if(miVolume == INT_VOLUME_MAX)
								{
									timer.cancel();
									timer.purge();
								}
							}
						};
						
						// one tick per volume step
						int iPeriod = iFadeDurationMS / INT_VOLUME_MAX;
						if(iPeriod == 0)//iFade가 100미만인경우
							iPeriod = 1;
						// For example, 3000 ms gives a 30 ms period, so the 100 steps take about 3
						// s; below 100 ms the period is clamped to 1 ms and the fade takes about
						// 100 ms.
						timer.schedule(timerTask, iPeriod, iPeriod);
					}
				} 
				catch (Exception e)
				{
					DKLog.e("Exception Play " + strFileName + " " + e.getMessage());
				}
            }
        });
	}
	
	public void Stop(final int fadeDuration)
	{
		MLog("StopMusic " + fadeDuration);
		
		// A fade-out always starts from level 100, even if a fade-in was still under way; without
		// a fade the level drops straight to 0.
		miVolume = fadeDuration > 0 ? INT_VOLUME_MAX : INT_VOLUME_MIN;
		UpdateVolume(INT_VOLUME_MIN);
		
		if(fadeDuration > 0)
		{
			final Timer timer = new Timer(true);
			TimerTask timerTask = new TimerTask()
			{
				public void run() 
				{
					UpdateVolume(-1);
					
					if(miVolume == INT_VOLUME_MIN)
					{
						if(mMusicPlayer != null)
						{
							try
							{
								if(mMusicPlayer.isPlaying())
									mMusicPlayer.stop();
							}
							catch(Exception e)
							{
								DKLog.e("Exception Stop " + e.getMessage());
							}
							mMusicPlayer.release();
							mMusicPlayer = null;
						}
						timer.cancel();
						timer.purge();
						
						if(mbReservePlay)
						{
							// Runs on the timer thread; the player is now null, so Play takes its
							// non-crossfade branch, clears mbReservePlay and posts the new track
							// to the handler.
							Play(mStrFileNameRes, mfVolumeRes, miFadeDurationMSRes);
						}
					}
				}
			};
			
			// one tick per volume step
			int iPeriod = fadeDuration / INT_VOLUME_MAX;
			if(iPeriod == 0)//iFade가 100미만인경우
			{
				iPeriod = 1;
			}
			
			// For example, 2000 ms gives 20 ms per step, so the player is released after about 2
			// s.
			timer.schedule(timerTask, iPeriod, iPeriod);
		}
		else
		{
			if(mMusicPlayer != null)
			{
				try
				{
					if(mMusicPlayer.isPlaying())
						mMusicPlayer.stop();
				}
				catch(Exception e)
				{
					DKLog.e("Exception Stop " + e.getMessage());
				}
				mMusicPlayer.release();
				mMusicPlayer = null;
			}
			
			// With no fade, a stored track starts at once after the release.
			if(mbReservePlay)
			{
				Play(mStrFileNameRes, mfVolumeRes, miFadeDurationMSRes);
			}
		}
	}
	
	/**
	 * Sets the player directly and leaves miVolume and mfVolume unchanged, so a running fade
	 * overwrites this value on its next tick.
	 */
	public void SetVolume(float fVolume)
	{
		if(mMusicPlayer != null)
		{
			MLog("SetVolume " + fVolume);
			mMusicPlayer.setVolume(fVolume, fVolume);
		}
	}
	
	private void UpdateVolume(int delta)
	{
		MLog("UpdateVolume " + delta);
		
		miVolume += delta;
		if(miVolume < INT_VOLUME_MIN)
			miVolume = INT_VOLUME_MIN;
		else if(miVolume > INT_VOLUME_MAX)
			miVolume = INT_VOLUME_MAX;
		
		//1. miVolume에 대응된 실제 Volume값계산
		float fVolume = FLOAT_VOLUME_MAX - (float)Math.log(INT_VOLUME_MAX - miVolume) / (float)Math.log(INT_VOLUME_MAX);
	
		//2. 지정된 Volume을 고려해서 Volume보정
		fVolume *= mfVolume;
		
		// Worked values: level 0 gives 1 - ln100/ln100 = 0; level 50 gives 1 - ln50/ln100 ≈ 0.15;
		// level 100 takes ln(0) = -infinity, so the value becomes +infinity and this clamp brings
		// it to 1 when mfVolume is above 0.
		if(fVolume < FLOAT_VOLUME_MIN)
			fVolume = FLOAT_VOLUME_MIN;
		else if(fVolume > FLOAT_VOLUME_MAX)
			fVolume = FLOAT_VOLUME_MAX;
		
		if(mMusicPlayer != null)
		{
			// The player gets mfVolume times the clamped value: with mfVolume 0.5, level 50 gives
			// 0.15 × 0.5 × 0.5 ≈ 0.038 and level 100 gives 0.5.
			mMusicPlayer.setVolume(mfVolume * fVolume, mfVolume * fVolume);
		}
	}
}
