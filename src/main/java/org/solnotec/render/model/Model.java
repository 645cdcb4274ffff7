package org.solnotec.render.model;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Direction;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.Resource;

/**
 * One layer of an entity, holding images per state and direction. It stays blank until a state
 * with a matching direction image is selected.
 */
public class Model extends Resource {

	private ModelImage currentImage;
	private ModelDirections currentModelDir;
	private Direction currentDirection;
	private ModelStates modelStates;
	private Vector2f position;

	public Model(ModelStates modelStates) {
		super();
		if(modelStates == null)
			throw new IllegalArgumentException("ModelStates can not be null!");
		this.modelStates = modelStates;
		this.currentModelDir = null;
		this.currentImage = null;
		this.position = new Vector2f(0, 0);
		this.currentDirection = Direction.UNKNOWN;
	}

	public void update(TimeStep timeStep) {
		
		if(currentImage != null) {
			currentImage.update(timeStep);
		}
		
	}

	public void setCurrentState(Class<?> stateClass) {
		ModelDirections md = modelStates.getState(stateClass);
		if(md != null) {
			currentModelDir = md;
			// Reapplies the current direction with force, so the image changes even when the
			// direction is the same.
			setCurrentDirection(currentDirection, true);
		}
	}

	public void setCurrentDirection(Direction direction) {
		
		setCurrentDirection(direction, false);

	}	
	
	private void setCurrentDirection(Direction direction, boolean stateChange) {
		
		// Before a state is set only the direction is kept, for the first state to use. Otherwise
		// the image changes only on a new direction or a state change.
		if(currentModelDir == null) currentDirection = direction;
		if((currentModelDir != null) && (!direction.equals(this.currentDirection) || stateChange)) {
			ModelImage image = currentModelDir.get(direction);
			// A direction with no image for this state keeps the previous image and direction.
			if(image != null) {
				image.reset();

				if(currentImage != null && !image.isReset()) {
					// Carries the frame index over, so the animation continues across the switch
					// and does not restart, unless the new image is flagged to reset.
					image.getAnimatedImage().getAnimation().setCurrentFrame(currentImage.getAnimatedImage().getAnimation().getCurrentFrame());
				}
				
				currentImage = image;
				currentDirection = direction;
			}
		}

	}
	
	public void addState(Class<?> stateClass, ModelDirections directions) {
		modelStates.addState(stateClass, directions);
	}

	public ModelStates getModelStates() {
		return modelStates;
	}

	public ModelImage getCurrentModelImage() {
		ModelImage frame = null;

		if (currentImage != null) {
			frame = this.currentImage;
		}

		return frame;
	}

	@Override
	protected void destroy() {

	}

	public void setPosition(Vector2f position) {
		// Stores the given vector itself, so later changes to it move the model.
		this.position = position;
	}

	public Vector2f getPosition() {
		return this.position;
	}

}
