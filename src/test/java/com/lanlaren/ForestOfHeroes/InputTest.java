package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;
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

/** Jobs 10, 11 and 12: the keyboard dialog, the inline edit box, touches, keys and pinches. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	private final DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();

	private List<List<Object>> engine(String name) {
		return ((ShadowDKActivity) Shadow.extract(activity)).argsOf(name);
	}

	private EditText inlineBox() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); ++i) {
			if (content.getChildAt(i) instanceof EditText) {
				return (EditText) content.getChildAt(i);
			}
		}
		return null;
	}

	private boolean touchReachesEngine() {
		int before = engine("Native_TouchInput").size();
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		return engine("Native_TouchInput").size() > before;
	}

	@Test
	public void keyboardDialogCommitsTrimmedTextOrCancels() {
		activity.ShowKeyboard("  영웅  ", "이름", false, 0, false);
		assertTrue(activity.mKeyboardAlert.isShowing());
		assertEquals("  영웅  ", activity.mKeyboardInputBox.getText().toString());
		activity.mKeyboardInputBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(activity.mKeyboardAlert.isShowing());

		activity.ShowKeyboard(" Hero ", "", false, 0, false);
		activity.HideEditBox(false);
		activity.ShowKeyboard("x", "", false, 0, false);
		activity.HideEditBox(true);
		activity.ShowKeyboard("y", "", false, 0, false);
		((DKActivity.DKEditText) activity.mKeyboardInputBox).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.mKeyboardAlert.isShowing());

		assertEquals(Arrays.asList(Arrays.asList("영웅"), Arrays.asList("Hero")), engine("Native_HideEditBox"));
		assertEquals(2, engine("Native_EditBoxClosed").size());
	}

	@Test
	public void keyboardDialogLimitsCharactersOrEucKrBytes() {
		activity.ShowKeyboard("", "", false, 4, false);
		activity.mKeyboardInputBox.append("영웅의숲이다");
		assertEquals("영웅의숲", activity.mKeyboardInputBox.getText().toString());
		activity.HideEditBox(true);

		activity.ShowKeyboard("", "", false, 5, true);
		activity.mKeyboardInputBox.append("영웅의");
		activity.mKeyboardInputBox.append("a");
		activity.mKeyboardInputBox.append("b");
		assertEquals("영웅a", activity.mKeyboardInputBox.getText().toString());
	}

	@Test
	public void byteLengthFilterTrimsInsertedTextToTheWholeLimit() {
		DKActivity.ByteLengthFilter filter = activity.new ByteLengthFilter(4, "EUC-KR");
		// fits: accepted as it is
		assertNull(filter.filter("ab", 0, 2, new SpannedString("가"), 1, 1));
		assertNull(filter.filter("가나", 0, 2, new SpannedString(""), 0, 0));
		// past the limit: the end of the insertion is dropped
		assertEquals("가", filter.filter("가나다", 0, 3, new SpannedString("ab"), 2, 2).toString());
		assertEquals("abc", filter.filter("abcde", 0, 5, new SpannedString("a"), 0, 0).toString());
		// the replaced range does not count
		assertNull(filter.filter("다", 0, 1, new SpannedString("가나"), 1, 2));
		// a full box takes nothing
		assertEquals("", filter.filter("a", 0, 1, new SpannedString("가나"), 2, 2).toString());
	}

	@Test
	public void inlineEditBoxCommitsOrCancelsAndOpensAnew() {
		activity.ShowEditBox(" 영웅 ", false, 10);
		assertEquals(" 영웅 ", inlineBox().getText().toString());
		assertFalse(touchReachesEngine());
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertEquals(Arrays.asList(Arrays.asList("영웅")), engine("Native_HideEditBox"));
		assertNull(inlineBox());
		assertTrue(touchReachesEngine());

		activity.ShowEditBox("hello", true, 3);
		assertEquals("hel", inlineBox().getText().toString());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, engine("Native_EditBoxClosed").size());
		assertTrue(engine("Native_KeyInput").isEmpty());
		assertNull(inlineBox());
		assertTrue(touchReachesEngine());
	}
}
