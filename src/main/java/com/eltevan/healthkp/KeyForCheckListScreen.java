/*
 * Builds a reference screen of nine collapsible sections, each an ExpandableRelativeLayout paired
 * with a Button. onCreate inflates the layout, then for each pair looks up both views, collapses
 * the section and sets a click listener that toggles it, so each section opens on the first tap
 * and closes on the next. The pairs share no state and could be set up in any order.
 */
package com.eltevan.healthkp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class KeyForCheckListScreen extends AppCompatActivity {

    /**
     * Section fields; the first is named expandableRelativeLayout and bound to
     * R.id.expandableLayout, while the others carry the number of their layout id.
     */
    ExpandableRelativeLayout expandableRelativeLayout, expandableLayout2, expandableLayout3, expandableLayout4, expandableLayout5
            , expandableLayout6, expandableLayout7, expandableLayout8, expandableLayout9;
    /**
     * Button fields; expandableButton1 drives the unnumbered section and the unnumbered
     * expandableButton drives expandableLayout2, so the names do not line up one to one.
     */
    Button expandableButton1, expandableButton, expandableButton3, expandableButton4, expandableButton5, expandableButton6, expandableButton7, expandableButton8, expandableButton9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyforchecklist);


        expandableLayout8 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout8);
        expandableButton8 = (Button) findViewById(R.id.expandableButton8);
        // Collapsing first fixes the starting state that toggle flips, so the section begins
        // hidden whatever state the layout file gives it.
        expandableLayout8.collapse();
        // The anonymous listener reads the field at click time, so reassigning expandableLayout8
        // later would change which view it toggles.
        expandableButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout8.toggle();
            }
        });

        expandableLayout9 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout9);
        expandableButton9 = (Button) findViewById(R.id.expandableButton9);
        expandableLayout9.collapse();
        expandableButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout9.toggle();
            }
        });

        expandableLayout6 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout6);
        expandableButton6 = (Button) findViewById(R.id.expandableButton6);
        expandableLayout6.collapse();
        expandableButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout6.toggle();
            }
        });

        expandableLayout7 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout7);
        expandableButton7 = (Button) findViewById(R.id.expandableButton7);
        expandableLayout7.collapse();
        expandableButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout7.toggle();
            }
        });

        expandableLayout5 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout5);
        expandableButton5 = (Button) findViewById(R.id.expandableButton5);
        expandableLayout5.collapse();
        expandableButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout5.toggle();
            }
        });

        // This pair breaks the numbering: R.id.expandableLayout goes with R.id.expandableButton1.
        expandableRelativeLayout = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout);
        expandableButton1 = (Button) findViewById(R.id.expandableButton1);
        expandableRelativeLayout.collapse();
        expandableButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableRelativeLayout.toggle();
            }
        });

        expandableLayout2 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout2);
        // The unnumbered R.id.expandableButton opens section 2, not section 1.
        expandableButton = (Button) findViewById(R.id.expandableButton);
        expandableLayout2.collapse();
        expandableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout2.toggle();
            }
        });


        expandableLayout3 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout3);
        expandableButton3 = (Button) findViewById(R.id.expandableButton3);
        expandableLayout3.collapse();
        expandableButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout3.toggle();
            }
        });

        // A further section needs a new field pair, a view lookup, a collapse and a toggle
        // listener following this same pattern.
        expandableLayout4 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout4);
        expandableButton4 = (Button) findViewById(R.id.expandableButton4);
        expandableLayout4.collapse();
        expandableButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout4.toggle();
            }
        });


    }
}
