/*
 * Checks that the signature screen returns a drawn signature and refuses a cleared one. draw feeds
 * one stroke of touch events to the pad view that is placed inside the frame layout. Save then
 * either finishes with the image bytes or toasts and stays.
 */
package com.fentevo.millVenture.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fentevo.millVenture.Activities.SignatureActivity;
import com.fentevo.millVenture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signature. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * A new activity is built before each test, so no strokes carry over between tests.
     */
    private SignatureActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
    }

    private void draw() {
        // The pad is the first child of flSignaturePad.
        View pad = ((FrameLayout) activity.findViewById(R.id.flSignaturePad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // One stroke is sent as down, move and up at (20,40), (50,50) and (80,60). The events
        // share a down time and are 1 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], 20 + 30 * i, 40 + 10 * i, 0));
        }
    }

    // A drawn signature returns "status"="done" and image bytes under "draw".
    @Test
    public void drawnSignatureIsReturned() {
        draw();
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        byte[] draw = result.getByteArrayExtra("draw");
        // Decoding the bytes confirms that they form a readable image, not just a non-empty array.
        assertNotNull(BitmapFactory.decodeByteArray(draw, 0, draw.length));
        assertTrue(activity.isFinishing());
    }

    // After Clear, Save asks for a signature and returns nothing.
    @Test
    public void clearedPadIsNotSaved() {
        draw();
        activity.findViewById(R.id.btnClear).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Please sign first.", ShadowToast.getTextOfLatestToast());
        // A null result intent shows that no result was set.
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
    }
}
