/*
 * Adapts LWJGL's tick clock to Timer, giving milliseconds as ticks times 1000 over resolution.
 */
package org.solnotec.lwjgl;

import org.lwjgl.Sys;
import org.solnotec.core.Timer;

public class LWJGLTimer
  extends Timer
{
  @Override
  public long getTime() {
    return Sys.getTime() * 1000L / Sys.getTimerResolution(); 
  }
  
  @Override
  public long getTimeResolution() {
    return Sys.getTimerResolution();
  }
}
