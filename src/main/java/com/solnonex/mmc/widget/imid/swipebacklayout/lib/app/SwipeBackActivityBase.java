package com.solnonex.mmc.widget.imid.swipebacklayout.lib.app;

import com.solnonex.mmc.widget.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Contract for activities that can be closed by swiping their content away.
 */
public interface SwipeBackActivityBase {

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * Turns the swipe-back gesture on or off for this activity.
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public abstract void scrollToFinishActivity();

}
