/*
 * Draws one entity as a stack of Model layers at its screen position, computed from the entity's
 * world position, the camera position and the viewport origin. State and direction changes are
 * forwarded to every model, and update advances each model's animation. Nothing is drawn until a
 * state class has been set. In debug mode the state, direction, bounds, world position and any
 * health value are drawn in green above the entity. setPosition and setBoundingRect keep the
 * bounds location equal to the truncated position.
 */
package org.solnotec.render.model;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.render.Camera;
import org.solnotec.render.DynamicRenderable;
import org.solnotec.render.Renderer;
import org.solnotec.shared.math.Vector2f;

public class EntityRenderable implements DynamicRenderable {

	/**
	 * bounds follows position in world coordinates; debugRenderBounds is reused each debug frame
	 * to hold the same size at the screen position.
	 */
	private Rectangle bounds, debugRenderBounds;
	/**
	 * renderPosition is overwritten on every render with the screen coordinates.
	 */
	private Vector2f position, renderPosition;
	private List<Model> models;
	/**
	 * Null until the first setCurrentState, and render draws nothing while it is null.
	 */
	private Class<?> currentState;
	private Direction currentDirection;
	private RenderOrder renderOrder;
	
	private Entity entity;

	public EntityRenderable(List<Model> models) {
		super();
		this.models = models;
		this.bounds = new Rectangle();
		this.debugRenderBounds = new Rectangle();
		this.position = new Vector2f();
		this.renderPosition = new Vector2f();
		this.currentDirection = Direction.UNKNOWN;
		this.currentState = null;
		this.renderOrder = RenderOrder.MIDDLE;
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		Vector2f cameraPosition = camera.getPosition();
		renderModel(position, cameraPosition, Renderer.WHITE, renderer, camera, alpha);
	}

	private void renderModel(Vector2f entityPosition, Vector2f cameraPosition, Vector3f color, Renderer renderer, Camera camera, TimeUnit alpha) {
		if(currentState == null) return;
		renderer.setColor(color);

		// Screen position is entity minus camera plus the viewport origin: entity (500,300),
		// camera (400,200) and viewport at (10,20) give (110,120).
		Vector2f.Vector2fSubtract(entityPosition, cameraPosition, renderPosition);
		Rectangle viewPort = camera.getViewPort();
		renderPosition.x += viewPort.getX();
		renderPosition.y += viewPort.getY();
		
		
		/*
		 * Models
		 */
		for(Model model : models) {
			ModelImage modelImage = model.getCurrentModelImage();
			// A model with no image chosen yet (no matching state or direction) is skipped.
			if(modelImage == null)
				continue;
			
			/*
			 * Render composite images
			 */
			List<ModelImage.CompositeImage> currentCompositeImages = modelImage.getCurrentCompositeImages();
			// Composite parts for the current frame are drawn before the model's own image, each
			// shifted by the model offset and its own relative offset.
			if(currentCompositeImages != null) {
				for(ModelImage.CompositeImage compositeImage: currentCompositeImages) {
					Vector2f r = new Vector2f();
					Vector2f.Vector2fSubtract(renderPosition, model.getPosition(), r);
					Vector2f.Vector2fSubtract(r, compositeImage.getRelativePosition(), r);
					renderer.drawImage(compositeImage.getImage(), r.x, r.y);
				}
			}

			/*
			 * Render model image
			 */
			Vector2f r = new Vector2f();
			// The main image is placed at the screen position minus the model offset minus this
			// frame's relative offset.
			Vector2f.Vector2fSubtract(renderPosition, model.getPosition(), r);
			Vector2f.Vector2fSubtract(r, modelImage.getCurrentRelativePosition(), r);
			renderer.drawImage(modelImage.getCurrentImage(), r.x, r.y);
			
		}
		
		if(ClientKernel.isDebugMode()) {
			renderer.setColor(Renderer.GREEN);
			int offset = 40;
			// Debug lines sit above the entity at 40, 20, 60 and 80 pixels.
			renderer.drawString(new StringBuilder("CurrentState: ").append(currentState.getSimpleName()).toString(), renderPosition.x, renderPosition.y-offset);
			renderer.drawString(new StringBuilder("CurrentDirection: ").append(currentDirection.name()).toString(), renderPosition.x, renderPosition.y-offset/2);
			
			// Copies the bounds size, then moves the copy to the screen position so the outline is
			// drawn where the entity appears.
			debugRenderBounds.setBounds(bounds);
			debugRenderBounds.setLocation((int)renderPosition.x, (int)renderPosition.y);
			renderer.drawRectangle(debugRenderBounds);
			
			renderer.drawString(new StringBuilder("[ ").append(position.x).append(" , ").append(position.y).append(" ] ").toString(), renderPosition.x, renderPosition.y-offset-offset/2);

			// Requires setEntity to have been called whenever debug mode is on.
			Components comps = entity.getComponents();
			if(comps.hasComponent(HealthComponent.class)) {
				HealthComponent c = (HealthComponent)comps.getComponent(HealthComponent.class);
				renderer.drawString(new StringBuilder("Health: ").append(c.getHealth()).toString(), renderPosition.x, renderPosition.y-offset-offset);
			}
			
		}
		
	}

	@Override
	public void update(TimeStep timeStep) {
		for(Model model : models){
			model.update(timeStep);
		}
	}

	@Override
	public Rectangle getBoundingRect() {
		return bounds;
	}

	public void setBoundingRect(Rectangle rectangle) {
		// Keeps the given rectangle itself and moves it to the current position, so the caller's
		// rectangle changes too.
		this.bounds = rectangle;
		bounds.setLocation((int) position.x, (int) position.y);
	}

	@Override
	public Vector2f getPosition() {
		return position;
	}

	public void setPosition(Vector2f position) {
		// Copies into the existing vector, so references returned by getPosition keep tracking the
		// entity.
		this.position.set(position);
		bounds.setLocation((int)this.position.x, (int)this.position.y);
	}

	public List<Model> getModels() {
		return models;
	}

	public void setModel(List<Model> models) {
		this.models = models;
	}

	public Class<?> getCurrentState() {
		return currentState;
	}

	public void setCurrentState(Class<?> currentState) {
		// Identity check; repeating the current state does nothing. A null state is stored but not
		// sent to the models, which keep their last images.
		if(currentState == this.currentState) return;
		this.currentState = currentState;
		
		if(this.currentState != null)
			for(Model model : models){
				model.setCurrentState(this.currentState);
			}
		
	}

	public Direction getCurrentDirection() {
		return currentDirection;
	}

	public void setCurrentDirection(Direction currentDirection) {
		if(currentDirection == this.currentDirection) return;
		this.currentDirection = currentDirection;
		
		// null and UNKNOWN are stored but not forwarded, so models keep facing the last real
		// direction.
		if(this.currentDirection != null && !this.currentDirection.equals(Direction.UNKNOWN))
			for(Model model : models){
				model.setCurrentDirection(this.currentDirection);
			}
		
	}

	@Override
	public RenderOrder getRenderOrder() {
		return renderOrder;
	}
	
	@Override
	public void setRenderOrder(RenderOrder order) {
		renderOrder = order;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

}
