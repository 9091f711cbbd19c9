/*
 * Looks up the custom title bar's close button and title text once from a parent view, so callers
 * can use them without repeated lookups.
 */
package com.midemex.beenpc.npcservice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TopMenuViews {
    public Button leftButton;
    public TextView titleView;

    public TopMenuViews(View parentView) {
        leftButton  = (Button)  parentView.findViewById(R.id.top_menu_left);
        titleView   = (TextView)parentView.findViewById(R.id.top_menu_title);
    }
}
