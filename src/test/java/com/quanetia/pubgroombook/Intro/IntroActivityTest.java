/*
 * Tests the intro slider by finding its slides and buttons through their visible labels, searched
 * in the window's view tree. One test pages forward with the NEXT button and sees it read DONE on
 * the fourth slide. Pressing DONE stores intro as 1, opens the dashboard and finishes the intro.
 * The other test checks that SKIP is hidden and that back neither leaves nor records the intro.
 */
package com.quanetia.pubgroombook.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanetia.pubgroombook.AppTest;
import androidx.core.content.ContextCompat;

import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends AppTest {

    /** The first TextView (Buttons included) under root whose text is the given one. */
    private static TextView withText(View root, String text) {
        // contentEquals compares the characters whatever CharSequence type the view holds, such as
        // a Spanned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Pre-order and depth-first: a parent is tested before its children, the first match in
        // child order wins, and hidden views are searched too.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fourSlidesThenDoneStoresIntroAndOpensTheDashboard() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        assertNotNull(withText(root, "Welcome"));

        Button next = (Button) withText(root, "NEXT");
        next.performClick();
        next.performClick();
        // After two presses the third slide shows, and no view with the first slide's Welcome text
        // remains in the tree.
        assertEquals("NEXT", next.getText().toString());
        assertNull(withText(root, "Welcome"));
        next.performClick();
        // The third press reaches the last slide, where the same button now reads DONE.
        assertEquals("DONE", next.getText().toString());
        // The parent of the Feedback label must use the accent color as a plain ColorDrawable, or
        // the cast fails.
        View feedback = (View) withText(root, "Feedback").getParent();
        assertEquals(ContextCompat.getColor(intro, R.color.colorAccent), ((ColorDrawable) feedback.getBackground()).getColor());
        // Nothing is started before DONE is pressed.
        assertNull(shadowOf(intro).getNextStartedActivity());

        next.performClick();
        idle();
        assertEquals("1", prefs().getString("intro", null));
        assertEquals(Dashboard_Activity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void backAndSkipCannotLeaveTheIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // SKIP is in the tree but GONE; if it were absent, withText would return null and this
        // line would throw.
        assertEquals(View.GONE, withText(intro.getWindow().getDecorView(), "SKIP").getVisibility());

        // Back is absorbed: the intro does not finish, starts nothing and stores no intro key.
        intro.onBackPressed();
        idle();
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(prefs().contains("intro"));
    }
}
