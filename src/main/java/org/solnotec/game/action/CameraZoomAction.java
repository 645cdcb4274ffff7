package org.solnotec.game.action;

import org.solnotec.core.TimeStep;
import org.solnotec.render.Camera;
import org.solnotec.shared.math.FloatUtil;

public class CameraZoomAction extends Action {

    private Camera camera;
    private float threshold;
    private float velocity;
    private float dx;   // displacement x
    private boolean isNegative;

    public CameraZoomAction( Camera camera, float threshold, float vel ) {
        this.camera = camera;
        this.threshold = threshold;
        this.velocity = vel;
        // Taken from the camera when the action is constructed, not when it is executed; redirect
        // does not reset it, reset sets it back to 1.0.
        this.dx = camera.getZoom();
        // A target below the tracked zoom is treated as decreasing. Completion is then dx <= threshold;
        // otherwise it is threshold <= dx.
        this.isNegative = this.threshold < this.dx;
    }

    public void redirect( float threshold, float vel ) {
        this.threshold = threshold;
        this.velocity = vel;
        this.isNegative = this.threshold < this.dx;
    }

    @Override
    protected boolean doCancel() {
        // Cancel and reset both restore zoom 1.0, not the zoom the camera had at the start.
        camera.zoom( 1.0f );
        return true;
    }

    @Override
    protected boolean doExecute() {
        return true;
    }

    @Override
    protected void doReset() {
        camera.zoom( 1.0f );
        dx = 1.0f;
        isNegative = threshold < dx;
    }

    @Override
    protected boolean doUpdate( TimeStep timeStep ) {
        float time = timeStep.getElapsedTime().asFloat();

        if ( isNegative ? FloatUtil.lte( dx, threshold ) : FloatUtil.lte( threshold, dx ) ) {
            camera.zoom( threshold );
            setCompleted();
        } else {
            float dz = threshold - camera.getZoom();

            if ( FloatUtil.eq( dz, 0.0f ) ) {
                camera.zoom( threshold );
                setCompleted();
            } else {
                // Only the sign is kept, so each step is velocity * elapsed time whatever the
                // remaining distance. Example: zoom 1.0, threshold 0.5, velocity 0.25, 0.2 s per
                // step gives dx 0.95, 0.90, and so on. Once dx <= 0.5, the zoom snaps to exactly
                // 0.5.
                dz = dz < 0.0f ? -1.0f : 1.0f;

                float vel = velocity * time * dz;

                dx += vel;

                camera.zoom( dx );
            }
        }

        return true;
    }

}
