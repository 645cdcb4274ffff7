package org.solnotec.sound;

/**
 * A sound channel, holding the volume of the sounds played on it.
 */
public class Channel {

	private float volume;

	/**
	 * @param volume
	 *            the channel volume, 1.0f being full volume
	 */
	public Channel(float volume) {
		this.volume = volume;
	}
}
