package org.solnotec.render.impl;

import java.util.Random;
import java.util.Stack;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.render.Camera;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * The standard 2D camera. Its position is the world point shown at the top-left corner of its
 * view port, kept by the camera itself: the physics object it is built with is never read. The
 * world area it shows is the view port size divided by the zoom. On update it walks its path,
 * else moves toward a moveTo target, else centres on the followed entity; shaking only offsets
 * the render position.
 */
public class Camera2d extends Camera
{
	private Vector2f position;
	private Rectangle viewPort;
	private Rectangle worldViewPort;
	private float zoom;
	private Vector2f screenCoord;
	private boolean activated;

	private Entity followingEntity;
	/**
	 * Target of moveTo, null when there is none.
	 */
	private Vector2f destination;
	/**
	 * Points still to visit; the top of the stack is visited first.
	 */
	private Stack<Vector2f> path;

	private TimeUnit shakeTimeLeft;
	private float shakeRadius;
	private Vector2f shakeOffset;
	private Vector2f renderPosition;
	private Random random;

	/**
	 * Reads no key of the data: the camera starts at (0, 0) with a view port of
	 * DEFAULT_VIEWPORT_WIDTH by DEFAULT_VIEWPORT_HEIGHT at the screen origin and a zoom of 1.
	 */
	public Camera2d(EntDict data, PhysicsObject physObj) throws MyriadException
	{
		super(data, physObj);
		this.position = new Vector2f(0, 0);
		this.viewPort = new Rectangle(0, 0, DEFAULT_VIEWPORT_WIDTH, DEFAULT_VIEWPORT_HEIGHT);
		this.worldViewPort = new Rectangle();
		this.zoom = 1.0f;
		this.screenCoord = new Vector2f(0, 0);
		this.activated = true;
		this.followingEntity = null;
		this.destination = null;
		this.path = new Stack<Vector2f>();
		this.shakeTimeLeft = new TimeUnit();
		this.shakeRadius = 0.0f;
		this.shakeOffset = new Vector2f(0, 0);
		this.renderPosition = new Vector2f(0, 0);
		this.random = new Random();
	}

	@Override
	protected void onUpdate(TimeStep timeStep)
	{
		float dt = timeStep.getElapsedTime().asFloat();
		if(!path.isEmpty())
		{
			if(moveToward(path.peek(), dt))
				path.pop();
		}
		else if(destination != null)
		{
			if(moveToward(destination, dt))
				destination = null;
		}
		else if(followingEntity != null)
		{
			centreOn(followingEntity);
		}
		updateShake(timeStep);
	}

	/**
	 * Moves the position toward the target by at most DEFAULT_MOVE_SPEED times dt on each axis.
	 *
	 * @return true once the target is reached.
	 */
	private boolean moveToward(Vector2f target, float dt)
	{
		position.x = approach(position.x, target.x, DEFAULT_MOVE_SPEED.x * dt);
		position.y = approach(position.y, target.y, DEFAULT_MOVE_SPEED.y * dt);
		return position.x == target.x && position.y == target.y;
	}

	private static float approach(float value, float target, float step)
	{
		if(value < target)
			return Math.min(value + step, target);
		return Math.max(value - step, target);
	}

	/**
	 * Places the camera so the centre of the entity's body is in the middle of the world view.
	 */
	private void centreOn(Entity entity)
	{
		PhysicsObject body = entity.getPhysicsObject();
		Vector2f bodyPosition = body.getPosition();
		Rectangle bounds = body.getBoundingRect();
		position.x = bodyPosition.x + bounds.getWidth() / 2.0f - viewPort.getWidth() / zoom / 2.0f;
		position.y = bodyPosition.y + bounds.getHeight() / 2.0f - viewPort.getHeight() / zoom / 2.0f;
	}

	/**
	 * Counts the shake time down and picks a new random offset within the radius while it lasts.
	 */
	private void updateShake(TimeStep timeStep)
	{
		if(isShaking())
		{
			TimeUnit.TimeUnitMinus(shakeTimeLeft, timeStep.getElapsedTime(), shakeTimeLeft);
		}
		if(isShaking())
		{
			shakeOffset.x = (random.nextFloat() * 2.0f - 1.0f) * shakeRadius;
			shakeOffset.y = (random.nextFloat() * 2.0f - 1.0f) * shakeRadius;
		}
		else
		{
			shakeOffset.zeroOut();
		}
	}

	/**
	 * The position plus the current shake offset. The returned vector is reused by every call.
	 */
	@Override
	public Vector2f getRenderPosition()
	{
		Vector2f.Vector2fAdd(position, shakeOffset, renderPosition);
		return renderPosition;
	}

	/**
	 * Moves the position so the world view stays inside a map of width by height pixels. A view
	 * larger than the map is placed at the map's origin.
	 */
	@Override
	public void checkSceneBounds(int width, int height)
	{
		float viewWidth = viewPort.getWidth() / zoom;
		float viewHeight = viewPort.getHeight() / zoom;
		if(position.x + viewWidth > width)
			position.x = width - viewWidth;
		if(position.y + viewHeight > height)
			position.y = height - viewHeight;
		if(position.x < 0)
			position.x = 0;
		if(position.y < 0)
			position.y = 0;
	}

	/**
	 * Moves toward the position on the following updates, at DEFAULT_MOVE_SPEED. Following
	 * resumes once it is reached.
	 */
	@Override
	public void moveTo(Vector2f position)
	{
		this.destination = new Vector2f(position);
	}

	/**
	 * Offsets the render position by up to maxRadius on each axis for the duration.
	 */
	@Override
	public void shake(TimeUnit duration, float maxRadius)
	{
		shakeTimeLeft.setTime(duration);
		shakeRadius = maxRadius;
	}

	@Override
	public boolean isShaking()
	{
		return shakeTimeLeft.greaterThan(TimeUnit.ZERO);
	}

	/**
	 * Sets the absolute zoom: 2 shows half the world width and height, 0.5 twice as much.
	 */
	@Override
	public void zoom(float scale)
	{
		this.zoom = scale;
	}

	@Override
	public float getZoom()
	{
		return zoom;
	}

	/**
	 * Replaces the path with a copy of the given points; the top of the stack is visited first.
	 * While a path remains it takes precedence over moveTo and following.
	 */
	@Override
	public void setPath(Stack<Vector2f> path)
	{
		this.path.clear();
		this.path.addAll(path);
	}

	/**
	 * Appends a copy of the point as the last point of the path.
	 */
	@Override
	public void addToPath(Vector2f point)
	{
		this.path.insertElementAt(new Vector2f(point), 0);
	}

	@Override
	public void abortPath()
	{
		this.path.clear();
	}

	@Override
	public void follow(Entity entity)
	{
		this.followingEntity = entity;
	}

	@Override
	public void detachEntity()
	{
		this.followingEntity = null;
	}

	@Override
	public boolean isFollowing(Entity entity)
	{
		return followingEntity == entity;
	}

	@Override
	public Entity getFollowingEntity()
	{
		return followingEntity;
	}

	/**
	 * Tests against the world view; rect is in world coordinates.
	 */
	@Override
	public boolean contains(Rectangle rect)
	{
		return getWorldViewPort().contains(rect);
	}

	@Override
	public boolean contains(Vector2f position)
	{
		return getWorldViewPort().contains((int)position.x, (int)position.y);
	}

	@Override
	public boolean intersects(Rectangle rect)
	{
		return getWorldViewPort().intersects(rect);
	}

	@Override
	public Vector2f getScreenCoord()
	{
		return screenCoord;
	}

	@Override
	public void setScreenCoord(Vector2f screenCoord)
	{
		this.screenCoord.set(screenCoord);
	}

	/**
	 * The world position of the view's top-left corner; the camera's own vector, never null.
	 */
	@Override
	public Vector2f getPosition()
	{
		return position;
	}

	@Override
	public void setPosition(Vector2f position)
	{
		this.position.set(position);
	}

	/**
	 * The area of the screen this camera draws to.
	 */
	@Override
	public Rectangle getViewPort()
	{
		return viewPort;
	}

	@Override
	public void setViewPort(Rectangle viewPort)
	{
		this.viewPort.setBounds(viewPort);
	}

	/**
	 * The world area in view: the position, and the view port size divided by the zoom. The
	 * returned rectangle is reused by every call.
	 */
	@Override
	public Rectangle getWorldViewPort()
	{
		worldViewPort.setBounds((int)position.x, (int)position.y, (int)(viewPort.getWidth() / zoom), (int)(viewPort.getHeight() / zoom));
		return worldViewPort;
	}

	@Override
	public boolean isActivated()
	{
		return activated;
	}

	@Override
	public void activate(boolean activate)
	{
		this.activated = activate;
	}
}
