package org.solnotec.render;

import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.solnotec.core.TimeStep;

/**
 * Holds the cameras that are updated here and rendered by RenderManager.
 */
public class CameraManager
{
    private Queue<Camera> cameraList;

    public CameraManager()
    {
        // A concurrent queue iterates without ConcurrentModificationException when cameras are
        // added or removed mid-loop. It rejects null with NullPointerException.
        cameraList = new ConcurrentLinkedQueue<Camera>();
    }

    /**
     * Adds the corresponding Camera.
     *
     * @param camera the Camera to add.
     */
    public void addCamera(Camera camera)
    {
        // Duplicates are kept, so a camera added twice is updated and rendered twice.
        cameraList.add(camera);
    }

    /**
     * Adds the corresponding list of cameras to this camera manager.
     *
     * @param cameras the list of cameras to add.
     */
    public void addCameras(List<Camera> cameras)
    {
        cameraList.addAll(cameras);
    }

    /**
     * Removes the corresponding Camera.
     *
     * @param camera the Camera to remove.
     */
    public void removeCamera(Camera camera)
    {
        cameraList.remove(camera);
    }

    /**
     * Removes all the cameras.
     */
    public void removeAllCameras()
    {
        cameraList.clear();
    }

    /**
     * Gets the list of cameras.
     *
     * @return the list of camera
     */
    public Collection<Camera> getCameraList()
    {
        // Returns the live queue, not a copy.
        return cameraList;
    }

    /**
     * Updates all active cameras.
     *
     * @param timeStep the time step to update with.
     */
    public void update(TimeStep timeStep)
    {
        for (Camera camera : cameraList)
        {
            // Inactive cameras are not updated here, but RenderManager still renders every camera
            // in the queue.
            if (camera.isActivated())
                camera.update(timeStep);
        }
    }
}
