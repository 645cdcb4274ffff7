/*
 * Holds the DynamicRenderable used to draw an entity, kept in Components under this class. Unlike
 * PhysicsComponent, the renderable can be replaced through the setter.
 */
package org.solnotec.game.entity.component;

import org.solnotec.render.DynamicRenderable;

/**
 * Constructs a new rendering component
 * 
 * 
 */
public class RenderComponent extends Component {

	private DynamicRenderable renderable;

	public RenderComponent(DynamicRenderable renderable) {
		this.renderable = renderable;
	}

	public DynamicRenderable getRenderable() {
		return renderable;
	}

	public void setRenderable(DynamicRenderable renderable) {
		this.renderable = renderable;
	}
}
