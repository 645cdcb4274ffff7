/*
 * Abstract Resource type with no members of its own.
 */
package org.solnotec.sound;

import org.solnotec.shared.resource.Resource;

public abstract class SoundBuffer extends Resource {

}
