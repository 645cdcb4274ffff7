package org.solnotec.render;

import java.util.Stack;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * Base for cameras. As an Entity it is updated through CameraManager, which only does so while
 * isActivated returns true. RenderManager clips each view to getViewPort and renders it once per
 * camera. OffScreenCullRenderStrategy uses intersects to decide which dynamic renderables are
 * drawn.
 */
public abstract class Camera extends Entity
{
    /**
     * Default viewport size of 800 by 600, public so implementations and callers can share the
     * same values.
     */
    public static final int DEFAULT_VIEWPORT_WIDTH = 800;
    public static final int DEFAULT_VIEWPORT_HEIGHT = 600;
    /**
     * One shared Vector2f instance with 200 on each axis. Every reader sees the same object, so
     * copy it before changing it.
     */
    public static final Vector2f DEFAULT_MOVE_SPEED = new Vector2f(200, 200);

    /**
     * Protected because cameras are built by a CameraFactory from the entity data and physics
     * object the scene system supplies. Fails with MyriadException if Entity construction fails.
     */
    protected Camera(EntDict data, PhysicsObject physObj) throws MyriadException
    {
        super(data, physObj);
    }

    /**
     * Returns the position for rendering this camera, accounting for screen boundaries and shaking.
     *
     * @return the render position for this camera.
     */
    public abstract Vector2f getRenderPosition();

    /**
     * Ensures that this camera stays within the specified bounds.
     *
     * @param width   the scene max width.
     * @param height  the scene max height.
     */
    public abstract void checkSceneBounds(int width, int height);

    /**
     * Moves the view port to the specified position.
     *
     * @param position the position to move the view port to.
     */
    public abstract void moveTo(Vector2f position);

    /**
     * Shake the camera for the specified time unit.
     *
     * @param duration  the time-unit to shake.
     * @param maxRadius the maximum radius the camera can shake in.
     */
    public abstract void shake(TimeUnit duration, float maxRadius);

    /**
     * True if the camera is still shaking, false otherwise.
     *
     * @return true if camera is shaking, false otherwise.
     */
    public abstract boolean isShaking();

    /**
     * Zooms this camera by the specified scale.
     *
     * @param scale the zoom scale to apply to this camera.
     */
    public abstract void zoom(float scale);

    /**
     * Gets the current zoom scale for this camera.
     *
     * @return the zoom scale.
     */
    public abstract float getZoom();

    /**
     * Sets the view port path.
     *
     * @param path the path for the view port to follow.
     */
    public abstract void setPath(Stack<Vector2f> path);

    /**
     * Adds to the view port's path.
     *
     * @param point the new path point for the view-port to follow.
     */
    public abstract void addToPath(Vector2f point);

    /**
     * Abort following the view port's set-path and resume normal view port movement.
     */
    public abstract void abortPath();

    /**
     * Set the camera to follow the specified entity.
     *
     * @param entity the entity to follow.
     */
    public abstract void follow(Entity entity);

    /**
     * Detaches the current entity being followed.
     */
    public abstract void detachEntity();

    /**
     * True if this camera is following the specified entity.
     *
     * @param entity the entity to probe.
     * @return true if this camera is following the specified entity.
     * The view port's current position has to be corrected if this value is false.
     */
    public abstract boolean isFollowing(Entity entity);

    /**
     * Gets the current entity being followed, otherwise null.
     *
     * @return the current entity being followed.
     */
    public abstract Entity getFollowingEntity();

    /**
     * True if the rectangle is contained in the view port, false otherwise.
     *
     * @param rect the rectangle to probe.
     * @return true if the rectangle fits in the view port, false otherwise.
     */
    public abstract boolean contains(Rectangle rect);

    /**
     * True if the position vector is contained in the view port, false otherwise.
     *
     * @param position the position to probe.
     * @return true if the position is contained, false otherwise.
     */
    public abstract boolean contains(Vector2f position);

    /**
     * True if the rectangle intersects with the view port, false otherwise.
     *
     * @param rect the rectangle to probe.
     * @return true if the rectangle intersects with the view port, false otherwise.
     */
    public abstract boolean intersects(Rectangle rect);

    /**
     * Gets the on-screen coordinates for this camera, respective of the viewports of the screen.
     *
     * @return the onscreen coordinates of this camera.
     */
    public abstract Vector2f getScreenCoord();

    /**
     * Sets the screen coordinates of this camera.
     *
     * @param screenCoord  the onscreen coordinates to set.
     */
    public abstract void setScreenCoord(Vector2f screenCoord);

    /**
     * Gets the camera position.
     *
     * @return the current camera position.
     */
    public abstract Vector2f getPosition();

    /**
     * Sets the camera position.
     *
     * @param position sets the camera to the specified position.
     */
    public abstract void setPosition(Vector2f position);

    /**
     * Gets the view port of the camera.
     *
     * @return the view port.
     */
    public abstract Rectangle getViewPort();

    /**
     * Sets the view port of the camera.
     *
     * @param viewPort the view port to set.
     */
    public abstract void setViewPort(Rectangle viewPort);

    /**
     * Gets the world view port coordinates of the camera.
     *
     * @return world view port coordinates.
     */
    public abstract Rectangle getWorldViewPort();

    /**
     * Gets whether the camera in render-ready or not.
     *
     * @return true if the camera is ready to render, false otherwise.
     */
    public abstract boolean isActivated();

    /**
     * Activates or deactivates the camera based on the parameter passed.
     *
     * @param activate if true, this camera will be rendered, if false it wont be.
     */
    public abstract void activate(boolean activate);
}
