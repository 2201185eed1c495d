/*
 * Robolectric tests of DKActivity's text entry and input forwarding. The keyboard dialog and the
 * inline edit box each commit their text trimmed, or cancel. A commit reaches the engine as
 * Native_HideEditBox and a cancel as Native_EditBoxClosed. Length limits count characters, or
 * EUC-KR bytes through ByteLengthFilter. While the inline box is open, touches stay out of the
 * engine. Touches of pointer zero, pinches, and keys other than menu and search reach the engine.
 * engine(name) returns the argument lists that ShadowDKActivity recorded for a native call, so
 * every assertion is on what the engine would have received.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.SpannedString;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanlaren.host.ShadowDKActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** The keyboard dialog, the inline edit box, touches, keys and pinches. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/**
	 * JUnit makes a new test instance per test method, so each test starts with a fresh activity
	 * and empty recordings.
	 */
	private final DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();

	/**
	 * One argument list per recorded call, in call order.
	 */
	private List<List<Object>> engine(String name) {
		return ((ShadowDKActivity) Shadow.extract(activity)).argsOf(name);
	}

	/**
	 * The inline box is looked for as a direct EditText child of the content frame; null means it
	 * has been removed.
	 */
	private EditText inlineBox() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); ++i) {
			if (content.getChildAt(i) instanceof EditText) {
				return (EditText) content.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Comparing counts before and after a single ACTION_DOWN at (10, 20) keeps earlier touches
	 * from affecting the answer.
	 */
	private boolean touchReachesEngine() {
		int before = engine("Native_TouchInput").size();
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		return engine("Native_TouchInput").size() > before;
	}

	@Test
	public void keyboardDialogCommitsTrimmedTextOrCancels() {
		// The dialog shows the text with its spaces intact; trimming happens only on commit.
		activity.ShowKeyboard("  영웅  ", "이름", false, 0, false);
		assertTrue(activity.mKeyboardAlert.isShowing());
		assertEquals("  영웅  ", activity.mKeyboardInputBox.getText().toString());
		// Done commits "영웅", trimmed, and closes the dialog.
		activity.mKeyboardInputBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(activity.mKeyboardAlert.isShowing());

		activity.ShowKeyboard(" Hero ", "", false, 0, false);
		// HideEditBox(false) commits " Hero " as "Hero". HideEditBox(true) and the Back key below
		// both cancel, which accounts for the two Native_EditBoxClosed calls.
		activity.HideEditBox(false);
		activity.ShowKeyboard("x", "", false, 0, false);
		activity.HideEditBox(true);
		activity.ShowKeyboard("y", "", false, 0, false);
		((DKActivity.DKEditText) activity.mKeyboardInputBox).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.mKeyboardAlert.isShowing());

		// Only the two commits reach Native_HideEditBox; the cancelled "x" and "y" do not.
		assertEquals(Arrays.asList(Arrays.asList("영웅"), Arrays.asList("Hero")), engine("Native_HideEditBox"));
		assertEquals(2, engine("Native_EditBoxClosed").size());
	}

	@Test
	public void keyboardDialogLimitsCharactersOrEucKrBytes() {
		// With the last flag false the limit of 4 counts characters, so six appended syllables are
		// cut to four.
		activity.ShowKeyboard("", "", false, 4, false);
		activity.mKeyboardInputBox.append("영웅의숲이다");
		assertEquals("영웅의숲", activity.mKeyboardInputBox.getText().toString());
		activity.HideEditBox(true);

		// With the flag true the limit of 5 counts EUC-KR bytes, two per syllable. "영웅의" keeps
		// "영웅" (4 bytes), "a" fills the fifth byte, and "b" is refused.
		activity.ShowKeyboard("", "", false, 5, true);
		activity.mKeyboardInputBox.append("영웅의");
		activity.mKeyboardInputBox.append("a");
		activity.mKeyboardInputBox.append("b");
		assertEquals("영웅a", activity.mKeyboardInputBox.getText().toString());
	}

	@Test
	public void byteLengthFilterTrimsInsertedTextToTheWholeLimit() {
		// The filter is an inner class and needs the activity as its outer instance; here it
		// allows 4 bytes in EUC-KR.
		DKActivity.ByteLengthFilter filter = activity.new ByteLengthFilter(4, "EUC-KR");
		// fits: accepted as it is
		assertNull(filter.filter("ab", 0, 2, new SpannedString("가"), 1, 1));
		// "가나" is exactly 4 bytes into an empty box, so it fits and null keeps it unchanged.
		assertNull(filter.filter("가나", 0, 2, new SpannedString(""), 0, 0));
		// past the limit: the end of the insertion is dropped
		assertEquals("가", filter.filter("가나다", 0, 3, new SpannedString("ab"), 2, 2).toString());
		// One byte is used and 3 are left, so "abcde" inserted at the start keeps "abc"; the
		// insertion position does not change the count.
		assertEquals("abc", filter.filter("abcde", 0, 5, new SpannedString("a"), 0, 0).toString());
		// the replaced range does not count
		assertNull(filter.filter("다", 0, 1, new SpannedString("가나"), 1, 2));
		// a full box takes nothing
		assertEquals("", filter.filter("a", 0, 1, new SpannedString("가나"), 2, 2).toString());
	}

	@Test
	public void inlineEditBoxCommitsOrCancelsAndOpensAnew() {
		// The inline box shows the text untrimmed, and while it is open a touch does not reach the
		// engine.
		activity.ShowEditBox(" 영웅 ", false, 10);
		assertEquals(" 영웅 ", inlineBox().getText().toString());
		assertFalse(touchReachesEngine());
		// onKeyUp for Enter returns true, commits the trimmed text and removes the box, after
		// which touches flow again.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertEquals(Arrays.asList(Arrays.asList("영웅")), engine("Native_HideEditBox"));
		assertNull(inlineBox());
		assertTrue(touchReachesEngine());

		// A limit of 3 cuts the initial "hello" to "hel", and the numeric flag gives the box the
		// number input class.
		activity.ShowEditBox("hello", true, 3);
		assertEquals("hel", inlineBox().getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, inlineBox().getInputType() & InputType.TYPE_MASK_CLASS);
		// Back cancels the box: one Native_EditBoxClosed call, and the key itself is not
		// forwarded.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, engine("Native_EditBoxClosed").size());
		assertTrue(engine("Native_KeyInput").isEmpty());
		assertNull(inlineBox());
		assertTrue(touchReachesEngine());
	}

	/**
	 * Builds a touchscreen event with one finger per x value. Pointer ids run from 0, every y is
	 * 500, and the event time is 7.
	 */
	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; ++i) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 500;
		}
		return MotionEvent.obtain(0, 7, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/**
	 * Puts pointer index 1 into the action bits, so the event is about the second finger.
	 */
	private static int second(int action) {
		return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void onlyPointerZeroReachesTheEngine() {
		// Only pointer zero is forwarded, and its pointer actions are turned into plain ones. The
		// unshifted POINTER_UP arrives as UP at x 110 and the unshifted POINTER_DOWN as DOWN at x
		// 120. Events for index 1 are dropped.
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		activity.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 100, 200));
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 205));
		activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 110, 205));
		activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 120, 205));
		activity.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 120, 205));
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 130));
		assertEquals(Arrays.asList(
				Arrays.asList(MotionEvent.ACTION_DOWN, 0, 100, 500, 0, 7L),
				Arrays.asList(MotionEvent.ACTION_MOVE, 0, 110, 500, 0, 7L),
				Arrays.asList(MotionEvent.ACTION_UP, 0, 110, 500, 0, 7L),
				Arrays.asList(MotionEvent.ACTION_DOWN, 0, 120, 500, 0, 7L),
				Arrays.asList(MotionEvent.ACTION_UP, 0, 130, 500, 0, 7L)), engine("Native_TouchInput"));
	}

	@Test
	public void aPinchReachesTheEngineAsPinchAndNotAsTouches() {
		// The finger distance grows from 800 (100 to 900) to 1000 and then to 1200, so the second
		// pinch change must be larger than the first.
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		activity.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 100, 900));
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1000));
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1200));
		activity.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 0, 1200));
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 0));
		// One begin, one change for each move, and one end. The moves are not sent as touches:
		// only the first DOWN and the final UP reach Native_TouchInput.
		assertEquals(1, engine("Native_PinchBegin").size());
		List<List<Object>> changes = engine("Native_PinchChanged");
		assertEquals(2, changes.size());
		assertTrue((Float) changes.get(1).get(0) > (Float) changes.get(0).get(0));
		assertEquals(1, engine("Native_PinchEnded").size());
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP),
				Arrays.asList(engine("Native_TouchInput").get(0).get(0), engine("Native_TouchInput").get(1).get(0)));
		assertEquals(2, engine("Native_TouchInput").size());
	}

	@Test
	public void keysReachTheEngineButMenuAndSearchAreSwallowed() {
		// Both menu and search return true and are not forwarded.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Forwarded keys arrive as (down flag, key code) in order.
		assertEquals(Arrays.asList(
				Arrays.asList(true, KeyEvent.KEYCODE_BACK),
				Arrays.asList(false, KeyEvent.KEYCODE_BACK),
				Arrays.asList(true, KeyEvent.KEYCODE_A),
				Arrays.asList(false, KeyEvent.KEYCODE_ENTER)), engine("Native_KeyInput"));
	}
}
