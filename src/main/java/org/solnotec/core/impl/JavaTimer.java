package org.solnotec.core.impl;

import org.solnotec.core.Timer;

/**
 * Implementation of {@link Timer} using Java's inbuilt time.
 */
public class JavaTimer extends Timer {

    /*
     * (non-Javadoc)
     * @see org.solnotec.core.Timer#getTime()
     */
    @Override
    public long getTime() {
        // Wall-clock milliseconds, matching the resolution below.
        return System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     * @see org.solnotec.core.Timer#getTimeResolution()
     */
    @Override
    public long getTimeResolution() {
        // Ticks per second for millisecond readings.
        return 1000;
    }

}
