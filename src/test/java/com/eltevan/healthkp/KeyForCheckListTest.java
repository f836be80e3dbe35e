/*
 * Checks the nine expandable sections of the key-for-checklist screen. Every section starts
 * hidden; a click on its button shows that section alone, and a second click hides it again.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyForCheckListTest {

    /**
     * Pairs of a button id and the layout it toggles, taken as they stand: expandableButton1 goes
     * with expandableLayout, and expandableButton with expandableLayout2.
     */
    private static final int[][] SECTIONS = {
            {R.id.expandableButton1, R.id.expandableLayout},
            {R.id.expandableButton, R.id.expandableLayout2},
            {R.id.expandableButton3, R.id.expandableLayout3},
            {R.id.expandableButton4, R.id.expandableLayout4},
            {R.id.expandableButton5, R.id.expandableLayout5},
            {R.id.expandableButton6, R.id.expandableLayout6},
            {R.id.expandableButton7, R.id.expandableLayout7},
            {R.id.expandableButton8, R.id.expandableLayout8},
            {R.id.expandableButton9, R.id.expandableLayout9},
    };

    @Test
    public void eachButtonOpensAndClosesOnlyItsSection() {
        KeyForCheckListScreen activity = Robolectric.buildActivity(KeyForCheckListScreen.class).setup().get();
        for (int[] section : SECTIONS) {
            assertEquals(View.GONE, activity.findViewById(section[1]).getVisibility());
        }
        for (int[] section : SECTIONS) {
            View button = activity.findViewById(section[0]);
            button.performClick();
            for (int[] other : SECTIONS) {
                // other == section compares array references, so only the clicked pair's layout
                // may be visible and the other eight must be gone.
                assertEquals(other == section ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
            }
            // Closing it again means the next pass starts with every section hidden.
            button.performClick();
            assertEquals(View.GONE, activity.findViewById(section[1]).getVisibility());
        }
    }
}
