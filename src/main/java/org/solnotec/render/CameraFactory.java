package org.solnotec.render;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.shared.ds.EntDict;

/**
 * Lets the scene system create cameras without naming a concrete Camera subclass, since Camera
 * itself is abstract.
 */
public interface CameraFactory
{
    /**
     * Creates a new Camera.
     *
     * @param data      the entity data dictionary for this camera, built from the Scene system.
     * @param physObj   the physics object of this camera, built from the Scene system.
     * @return the new Camera.
     * @throws MyriadException if the camera could not be created.
     */
    public Camera newCamera(EntDict data, PhysicsObject physObj) throws MyriadException;
}
