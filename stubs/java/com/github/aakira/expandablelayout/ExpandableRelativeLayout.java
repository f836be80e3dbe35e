/*
 * Stand-in for com.github.aakira:expandable-layout's ExpandableRelativeLayout, which no registry
 * serves: a RelativeLayout whose content collapse() hides and toggle() shows or hides, without
 * the library's animation. Only the members that KeyForCheckListScreen calls.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
