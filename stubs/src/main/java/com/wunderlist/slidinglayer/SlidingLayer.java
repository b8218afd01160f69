/*
 * Stand-in for the SlidingLayer widget (com.wunderlist:sliding-layer), which is not served here.
 * A layer over the screen that can be closed; only what NavigationMainActivity and its layout
 * use, written from those callers, not from the library's code. No custom XML attributes: the
 * layout gives it android: attributes only.
 */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Starts closed (hidden); nothing in the app opens it.
 */
public class SlidingLayer extends FrameLayout {

    private boolean opened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * smoothAnimation is ignored, while the library slides the layer closed when it is true.
     */
    public void closeLayer(boolean smoothAnimation) {
        opened = false;
        setVisibility(GONE);
    }
}
