package com.telrazo.ixlebex.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The letter strip beside the contact lists: a touch jumps the list to the letter under it. */
@RunWith(RobolectricTestRunner.class)
public class LetterLinearLayoutTest {

    private static void touch(LetterLinearLayout strip, int action) {
        // 100 of 560 px is the sixth of 28 bands, "D"
        MotionEvent event = MotionEvent.obtain(0, 0, action, 20, 100, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aCancelledTouchEndsLikeALiftedOne() {
        LetterLinearLayout strip = new LetterLinearLayout(RuntimeEnvironment.getApplication());
        strip.layout(0, 0, 40, 560);
        final List<String> seen = new ArrayList<>();
        strip.setOnAlphaChangedListener(new LetterLinearLayout.OnAlphaChangedListener() {
            @Override
            public void OnAlphaChanged(String alpha, int position) {
                seen.add(alpha);
            }

            @Override
            public void OnUp() {
                seen.add("up");
            }
        });
        touch(strip, MotionEvent.ACTION_DOWN);
        touch(strip, MotionEvent.ACTION_CANCEL);
        // touching the same letter again jumps to it again
        touch(strip, MotionEvent.ACTION_DOWN);
        assertEquals(Arrays.asList("D", "up", "D"), seen);
    }
}
