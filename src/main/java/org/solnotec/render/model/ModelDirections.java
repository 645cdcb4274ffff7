/*
 * Maps each Direction to the ModelImage drawn for it. Adding a direction again replaces its image,
 * and get returns null for an unmapped direction, which Model treats as keeping its current image.
 */
package org.solnotec.render.model;

import java.util.HashMap;
import java.util.Map;

import org.solnotec.game.entity.Direction;

public class ModelDirections {

	private Map<Direction, ModelImage> images;
	
	public ModelDirections() {
		super();
		images = new HashMap<Direction, ModelImage>();
	}

	public void addDirection(Direction direction, ModelImage image) {
		images.put(direction, image);
	}
	
	public ModelImage get(Direction direction) {
		return this.images.get(direction);
	}
	
	public Map<Direction, ModelImage> getDirectionImages() {
		return this.images;
	}
	
	
}
