/*
 * Categories that SoundSystem.getChannel takes to pick a Channel.
 */
package org.solnotec.sound;

public enum SoundChannel {
    MUSIC, EFFECTS, VOICE, ALL
}
