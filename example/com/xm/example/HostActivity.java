/*
 * Builds the host screen in code: a vertical list holding two boxes, each 150 pixels high and as
 * wide as the screen, one for the feed ad and one for the download ad.
 */
package com.xm.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The host's screen: a place for the splash over everything, and two boxes for feed ads.
 */
public class HostActivity extends Activity {
    FrameLayout root;
    FrameLayout feedBox;
    FrameLayout downloadBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        feedBox = new FrameLayout(this);
        downloadBox = new FrameLayout(this);
        list.addView(feedBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        list.addView(downloadBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        // Root is a FrameLayout, so a view added to it later, such as the splash template view, is
        // drawn over the list that holds both boxes.
        root = new FrameLayout(this);
        root.addView(list);
        setContentView(root);
    }
}
