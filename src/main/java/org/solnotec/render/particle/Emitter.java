/*
 * A renderable particle source with a position and a dead flag that the emitter manager polls to
 * clear and drop it.
 */
package org.solnotec.render.particle;

import org.solnotec.render.Renderable;
import org.solnotec.shared.math.Vector2f;

public interface Emitter extends Renderable {

	public void clear();

	public Vector2f getPosition();

	public void setPosition(Vector2f position);

	public boolean isDead();

	public void kill();
	
}
