/*
 * Drives DKActivity's sound effects, its music player and its MusicHandler's background player
 * under Robolectric. Results are checked through return values, ShadowMediaPlayer state and
 * volume, and the native calls ShadowDKActivity records. Each test builds a fresh activity, and
 * work posted to the main looper runs only when idle() is called, so each start call is followed
 * by idle() before a player is read. Players are read from private fields by reflection, so
 * renaming mMusicPlayer or mMusicHandler breaks these tests.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.lanlaren.host.ShadowDKActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Sound effects, music, and background music with fades. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private DKActivity activity;

	@Before
	public void start() {
		// Set before the activity is built, so every player it creates sees each data source as
		// 60000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity = Robolectric.buildActivity(DKActivity.class).setup().get();
	}

	private void idle() {
		// Runs the tasks queued on the main looper so far; Robolectric's paused looper does not
		// run them unless asked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MediaPlayer musicPlayer() {
		return ReflectionHelpers.getField(activity, "mMusicPlayer");
	}

	private MediaPlayer bgmPlayer() {
		// Reads two levels deep, the activity's mMusicHandler and then that handler's own
		// mMusicPlayer, which is a different player from the one musicPlayer() returns.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMusicHandler"), "mMusicPlayer");
	}

	/** Fades step on Timer threads: runs what they post to the main looper until the check holds. */
	private void waitUntil(BooleanSupplier check) throws InterruptedException {
		// Polls every 20 ms for up to 5000 ms, about 250 rounds, and idles after each sleep so the
		// fade steps posted by timer threads in the meantime get run.
		for (int waited = 0; waited < 5000 && !check.getAsBoolean(); waited += 20) {
			Thread.sleep(20);
			idle();
		}
		// Rechecked after the loop so that a timeout fails the test here instead of returning
		// quietly.
		assertTrue(check.getAsBoolean());
	}

	@Test
	public void soundEffectsLoadPlayAndMute() {
		int hit = activity.LoadSound("hit.ogg");
		int bgm = activity.LoadSound("bgm.ogg");
		assertTrue(hit > 0 && bgm > 0 && hit != bgm);
		// A file that cannot be loaded gives id 0 rather than an exception.
		assertEquals(0, activity.LoadSound("missing.ogg"));
		idle();
		// Load completion reaches native code only through the main looper: after idle there is
		// one call for each loaded file, in load order, carrying only its id, and none for the
		// missing file.
		assertEquals(Arrays.asList(Arrays.asList(hit), Arrays.asList(bgm)),
				((ShadowDKActivity) Shadow.extract(activity)).argsOf("Native_OnLoadComplete"));

		assertEquals(hit, activity.PlaySound(hit, 1, true, 0.5f, 1));
		activity.SetVolume(hit, 0.2f);
		activity.StopSound(hit);
		activity.mbSoundOff = true;
		// With mbSoundOff set, PlaySound plays nothing and returns 0 instead of the sound's id.
		assertEquals(0, activity.PlaySound(bgm, 2, false, 1f, 1));
		activity.UnloadSound(hit);
	}

	@Test
	public void musicPlaysOnePlayerAtATime() {
		activity.PlayMusic("bgm.ogg", 0.7f, true);
		idle();
		MediaPlayer first = musicPlayer();
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());
		assertEquals(0.7f, shadowOf(first).getLeftVolume(), 0.001f);
		activity.PauseMusic();
		assertFalse(first.isPlaying());
		activity.ReplayMusic();
		assertTrue(first.isPlaying());
		activity.SetVolumeMusic(0.3f);
		assertEquals(0.3f, shadowOf(first).getLeftVolume(), 0.001f);

		// Starting another track ends the first player, leaving one music player at a time; the
		// new one does not loop because false was passed.
		activity.PlayMusic("hit.ogg", 1f, false);
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertFalse(musicPlayer().isLooping());
		activity.StopMusic();
		idle();
		// StopMusic leaves no player once the looper has run.
		assertNull(musicPlayer());

		// A file that cannot be opened leaves no player behind.
		activity.PlayMusic("missing.ogg", 1f, true);
		idle();
		assertNull(musicPlayer());
	}

	@Test
	public void backgroundMusicPausesResumesAndStopsAtOnce() {
		assertFalse(activity.IsPlayingBGM());
		// A fade time of 0 sets the full volume at once, which the next assertion relies on.
		activity.PlayBGM("bgm.ogg", 0.6f, 0);
		idle();
		assertTrue(activity.IsPlayingBGM());
		assertEquals(0.6f, shadowOf(bgmPlayer()).getLeftVolume(), 0.001f);
		activity.PauseBGM();
		assertFalse(activity.IsPlayingBGM());
		activity.ReplayBGM();
		assertTrue(activity.IsPlayingBGM());
		activity.SetVolumeBGM(0.2f);
		assertEquals(0.2f, shadowOf(bgmPlayer()).getLeftVolume(), 0.001f);
		// Held before StopBGM so the stopped player can still be checked afterwards.
		MediaPlayer player = bgmPlayer();
		activity.StopBGM();
		assertFalse(activity.IsPlayingBGM());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aPausedTrackIsReleasedWhenAnotherPlays() {
		MusicHandler handler = ReflectionHelpers.getField(activity, "mMusicHandler");
		handler.Play("bgm.ogg", 0.5f);
		idle();
		MediaPlayer first = bgmPlayer();
		activity.PauseBGM();
		// The paused player is released rather than kept for a later resume.
		handler.Play("hit.ogg", 0.5f);
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		MediaPlayer second = bgmPlayer();
		activity.PauseBGM();
		// The paused track is also released when the new one fades in over 200 ms.
		activity.PlayBGM("bgm.ogg", 0.5f, 200);
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void fadingBackgroundMusicReachesItsVolumeAndCrossesOver() throws InterruptedException {
		// Starts at volume 0 and climbs to 0.8 in steps run on a timer thread.
		activity.PlayBGM("bgm.ogg", 0.8f, 200);
		idle();
		MediaPlayer first = bgmPlayer();
		assertEquals(0f, shadowOf(first).getLeftVolume(), 0.001f);
		waitUntil(() -> Math.abs(shadowOf(first).getLeftVolume() - 0.8f) < 0.001f);

		// A crossfade: the first player keeps playing while it fades out, and it is ended and
		// replaced only after that.
		activity.PlayBGM("hit.ogg", 0.5f, 200);
		assertTrue(first.isPlaying());
		waitUntil(() -> bgmPlayer() != null && bgmPlayer() != first);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = bgmPlayer();
		assertTrue(second.isPlaying());
		waitUntil(() -> Math.abs(shadowOf(second).getLeftVolume() - 0.5f) < 0.001f);
	}
}
