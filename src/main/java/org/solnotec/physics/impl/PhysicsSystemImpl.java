/*
 * Keeps every physics object in a concurrent collection and also in a partition tree (lookUp) that
 * init builds from the world-bounds and min-bounds cvars and that setWorldBounds rebuilds. create
 * adds objects, while destroy and destroyAll remove them from both places and keep a separate
 * counter in step. update steps each awake, non-static object once per tick and leaves destroyed
 * ones to be removed at the start of the next tick. The two query methods ask the tree for
 * candidates and filter them by collision mask and exact overlap. When p_debug is on, line queries
 * are recorded and debugRender draws tree cells and those lines until a timer advanced by update
 * passes 2000. init must run before create, query, setWorldBounds or debugRender, since they use
 * the tree, worldBounds or p_debug that it sets.
 */
package org.solnotec.physics.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.physics.PhysicsUpdateEvent;
import org.solnotec.physics.PhysicsUpdateListener;
import org.solnotec.physics.WorldBoundsListener;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.Version;
import org.solnotec.shared.ds.NPartitionTree;
import org.solnotec.shared.ds.PartitionTree;
import org.solnotec.shared.ds.TreeNode;
import org.solnotec.shared.ds.TreeNodeVisitor;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

/**
 * The physics system.
 *
 * The physics system creates the physics objects itself, so it knows
 * about the implementation(s) of the physics object interface.
 */

public class PhysicsSystemImpl implements PhysicsSystem {
    // used when p_minBounds is not set
    private static final int DEFAULT_MIN_BOUNDS = 32;

    /**
     * Used by init when the p_worldBounds cvar is absent; only x and y are read, giving a 4000 by
     * 4000 world at the origin.
     */
    private static final Vector3f DEFAULT_WORLD_BOUNDS =
            new Vector3f(4000f, 4000f, 0);

    private List<WorldBoundsListener> listeners;
    private Vector2f gravity;
    /**
     * A concurrent queue, so removing while iterating, as destroy(long) does, does not throw
     * ConcurrentModificationException; its iterators are weakly consistent.
     */
    private Collection<PhysicsObjectImpl> physicsObjects;
    /**
     * Holds objects found destroyed during one update; they are removed at the start of the next
     * update.
     */
    private Set<PhysicsObject> destroySet;
    private PhysicsTemplateCache physicsCache;
    private CvarSystem.Cvar p_debug;
    private CvarSystem.Cvar p_gravity;
    private boolean isClient = false;
    /**
     * Accumulates elapsed time in update; debugRender clears the recorded query lines and zeroes
     * it once it exceeds 2000.
     */
    private TimeUnit debugDestroyRenderEntry = new TimeUnit();

    /**
     * Kept apart from the collection's size, which a ConcurrentLinkedQueue computes by walking
     * every element; create, destroy and destroyAll keep it in step.
     */
    private int numberOfPhysicsObjects;
    /**
     * Spatial index over the objects' bounding rectangles; null until init calls setWorldBounds.
     */
    private PartitionTree<PhysicsObject> lookUp;
    private PhysicsUpdateListener physicsUpdateListener;
    private Rectangle worldBounds;
    private Vector2f vMinBounds;
    private boolean isSimulationEnabled;

    public PhysicsSystemImpl() {
        physicsObjects = new ConcurrentLinkedQueue<PhysicsObjectImpl>();
        this.numberOfPhysicsObjects = 0;
        this.destroySet = new HashSet<PhysicsObject>();
        this.listeners = new LinkedList<WorldBoundsListener>();
        this.isSimulationEnabled = true;
    }

    @Override
    public PhysicsObject create(PhysicsObject.PhysicsInfo info) throws MyriadException {
        // Chooses the prediction subclass only when isClient is true, and init sets it to false.
        // Each object receives the current lookUp tree and gravity vector, so an object created
        // before init gets a null tree.
        PhysicsObjectImpl physObj = (isClient == true) ? new PredictionPhysicsObjectImpl(this,
                lookUp, gravity, info) : new PhysicsObjectImpl(this, lookUp, gravity, info);
        physicsObjects.add(physObj);
        // Counted only once the object exists, so a failed construction leaves the count as it was.
        numberOfPhysicsObjects++;
        return physObj;
    }

    @Override
    public void destroy(long id) {
        // Linear scan: only the first object with a matching id is destroyed, and an unknown id
        // does nothing.
        Iterator<? extends PhysicsObject> iter = physicsObjects.iterator();
        while (iter.hasNext()) {
            PhysicsObject physObj = iter.next();
            if (physObj.getId() == id) {
                destroy(physObj);
                break;
            }
        }
    }

    @Override
    public void destroy(PhysicsObject physObj) {
        try {
            // Pops the tree entry built from the object and its current bounding rectangle, then
            // drops the object from the collection, then calls the object's own destroy.
            lookUp.pop(new PartitionTree.Entry<PhysicsObject>(physObj, physObj
                    .getBoundingRect()));
            physicsObjects.remove(physObj);
            physObj.destroy();
        } finally {

            // Runs in finally, so the counter drops by one even when the pop, the removal or the
            // object's destroy throws.
            --numberOfPhysicsObjects;
        }
    }

    @Override
    public void destroyAll() {
        try {
            Iterator<PhysicsObjectImpl> iter = physicsObjects.iterator();
            while (iter.hasNext()) {
                // Objects are destroyed directly rather than through destroy(PhysicsObject), so
                // the tree is emptied in one step below instead of entry by entry.
                iter.next().destroy();
            }
            physicsObjects.clear();
            destroySet.clear();

            /** @note lookUp is null until init has run */
            if (lookUp != null) {
                lookUp.clear();
                lookUp.purge();
            }
        } finally {
            // Reset in finally, so the counter reads zero even if an object's destroy throws part
            // way through.
            numberOfPhysicsObjects = 0;
        }
    }

    @Override
    public Vector2f getGravity() {

        return gravity;
    }

    @Override
    public int numberOfPhysicsObjects() {

        return numberOfPhysicsObjects;
    }

    @Override
    public Set<PhysicsObject> query(Rectangle bounds, int collisionMask) {
        // use the lookup tree to find the candidate objects
        Set<PartitionTree.Entry<PhysicsObject>> objects = lookUp.getObjects(bounds,
                new HashSet<PartitionTree.Entry<PhysicsObject>>());

        // The tree returns entries from cells that overlap the rectangle, and those entries may
        // lie outside it, so each one is checked again below.
        Set<PhysicsObject> result = new HashSet<PhysicsObject>();

        // keep only the candidates that actually intersect the rectangle
        // and whose collision mask shares a bit with the given mask

        Iterator<PartitionTree.Entry<PhysicsObject>> iter = objects.iterator();
        while (iter.hasNext()) {
            PartitionTree.Entry<PhysicsObject> obj = iter.next();
            // For example, a mask of 0b0101 keeps an object whose mask is 0b0100 (the AND is
            // 0b0100) and drops one whose mask is 0b0010; a mask of 0 always yields an empty set.
            if ((obj.object.getCollisionMask() & collisionMask) != 0 &&
                    obj.bounds.intersects(bounds)) {
                result.add(obj.object);
            }
        }

        return result;
    }

    /**
     * Lines passed to query(Vector2f, Vector2f, int) while p_debug is on; debugRender draws them
     * until the timer clears them.
     */
    private Queue<Line> queryQ = new LinkedList<Line>();

    @Override
    public Set<PhysicsObject> query(Vector2f a, Vector2f b, int collisionMask) {

        // use the lookup tree to find the candidate objects
        Set<PartitionTree.Entry<PhysicsObject>> objects = lookUp.getObjects(a, b,
                new HashSet<PartitionTree.Entry<PhysicsObject>>());

        // remember the query line for the debug rendering
        if (p_debug != null && p_debug.getBooleanValue()) {
            // Recorded only when p_debug exists and is true, so no lines are kept before init.
            queryQ.add(new Line(a, b));
        }

        Set<PhysicsObject> result = new HashSet<PhysicsObject>();

        // keep only the candidates that actually intersect the line
        // and whose collision mask shares a bit with the given mask
        Iterator<PartitionTree.Entry<PhysicsObject>> iter = objects.iterator();
        while (iter.hasNext()) {
            PartitionTree.Entry<PhysicsObject> obj = iter.next();
            // Uses the same mask test as the rectangle query, but the exact check is whether the
            // segment from a to b crosses the entry's rectangle.
            if ((obj.object.getCollisionMask() & collisionMask) != 0 && Line
                    .lineIntersectsRectangle(a, b, obj.bounds)) {
                result.add(obj.object);
            }
        }

        return result;
    }

    @Override
    public void setGravity(Vector2f gravity) {

        this.gravity = gravity;
    }

    @Override
    public void init(Kernel kernel) throws MyriadException {
        CvarSystem cvars = kernel.getCvarSystem();

        Vector3f bounds = cvars.getVectorValue("p_worldBounds");
        bounds = (bounds != null ? bounds : DEFAULT_WORLD_BOUNDS);

        // The rectangle is anchored at the origin, and the cvar components are truncated to int,
        // so 4000.7 becomes 4000.
        worldBounds = new Rectangle(0, 0, (int) bounds.x, (int) bounds.y);

        int minRect = cvars.getIntValue("p_minBounds");
        // A value of zero or below falls back to 32.
        minRect = minRect > 0 ? minRect : DEFAULT_MIN_BOUNDS;
        // Both worldBounds and vMinBounds must be set before setWorldBounds below, because it
        // writes into worldBounds in place and sizes the tree's smallest cells from vMinBounds.
        vMinBounds = new Vector2f(minRect, minRect);

        // now actually create the lookup item
        // we use a quad-tree - so its 4 on each node
        setWorldBounds(worldBounds);

        p_gravity = cvars.getCvar("p_gravity");
        if (p_gravity == null) {
            // Registered with a zero vector when missing, so gravity defaults to none; only its x
            // and y are used.
            p_gravity = cvars.registerCvar("p_gravity", "",
                    new Vector3f(0, 0, 0), 1);
        }

        Vector3f gravity = p_gravity.getVectorValue();
        setGravity(new Vector2f(gravity.x, gravity.y));

        p_debug = cvars.getCvar("p_debug");
        if (p_debug == null) {
            // Registered as off when absent, so debugRender and the line query can always read it
            // after init.
            p_debug = cvars.registerCvar("p_debug", "0", 0.f, 1);
        }

        isClient = false;
    }

    @Override
    public void shutdown() throws MyriadException {
        destroyAll();
    }

    @Override
    public void update(TimeStep timeStep) throws MyriadException {
        // enters every physics cycle

        if (!isSimulationEnabled)
            return;

        // The timer advances only while the simulation is enabled, because the early return above
        // skips this line.
        TimeUnit.TimeUnitPlus(debugDestroyRenderEntry, timeStep.getElapsedTime(),
                debugDestroyRenderEntry);

        // Objects queued in the previous update are destroyed before stepping, so a destroyed
        // object leaves the tree and collection one tick after it was noticed.
        Iterator<PhysicsObject> destroyIter = destroySet.iterator();
        while (destroyIter.hasNext()) {
            destroy(destroyIter.next());
        }
        destroySet.clear();

        Collection<? extends PhysicsObject> physObjs = null;
        if (physicsUpdateListener != null) {
            // A listener may return its own subset or ordering of the objects to step; without
            // one, every held object is walked.
            physObjs = physicsUpdateListener.onUpdate(
                    new PhysicsUpdateEvent(this, physicsObjects, this));
        } else {
            physObjs = physicsObjects;
        }

        Iterator<? extends PhysicsObject> iter = physObjs.iterator();
        while (iter.hasNext()) {
            PhysicsObject physObj = iter.next();

            if (physObj.isDestroyed()) {
                // Queued rather than destroyed here, so its removal from the tree and collection
                // happens at the start of the next update.
                destroySet.add(physObj);
                continue;
            }

            // Sleeping and static objects are skipped but remain in the collection and the tree.
            if (!physObj.isSleeping() && !physObj.isStatic()) {
                physObj.update(timeStep);
            }
        }

    }

    private static final Driver DRIVER = new Driver(new Version(1, 0, 0, 0),
            PhysicsSystemImpl.class);

    @Override
    public Driver getDriver() {

        return DRIVER;
    }

    @Override
    public void debugRender(Renderer renderer, Camera camera) {
        // get the camera and all rectangles for each node

        if (p_debug.getBooleanValue()) {
            // for every node render a rectangle based on bounds and
            // the number of items inside
            if (queryQ.isEmpty()) {
                // With no recorded lines, draws every tree cell visible in the camera's world
                // viewport in yellow.
                lookUp.visit(new PartitionTreeDebugRenderer(renderer, camera,
                                Renderer.YELLOW),
                        camera.getWorldViewPort());
            }

            renderer.setColor(Renderer.BLACK);
            Iterator<Line> iter = queryQ.iterator();

            while (iter.hasNext()) {
                Line L = iter.next();
                // Each line is drawn relative to the camera position, and the cells along it are
                // drawn again in white.
                renderer.drawLine(L.a.subtract(camera.getPosition()),
                        L.b.subtract(camera.getPosition()));

                lookUp.visit(new PartitionTreeDebugRenderer(renderer, camera,
                                Renderer.WHITE),
                        L.a, L.b);
            }

            // periodically clear the recorded query lines
            if (debugDestroyRenderEntry.getTime() > 2000) {
                // Lines persist across frames until the update-driven timer exceeds 2000; after
                // that, the next frame shows the plain yellow cell view again.
                queryQ.clear();
                debugDestroyRenderEntry.toZero();
            }


        }

    }

    /**
     * Tree visitor that draws one node per onVisit call in screen coordinates, using the camera
     * position taken when it is constructed.
     */
    private class PartitionTreeDebugRenderer
            implements TreeNodeVisitor<PhysicsObject> {
        Renderer renderer;
        Camera camera;
        Vector2f cameraPosition;
        Vector3f cellColor;

        PartitionTreeDebugRenderer(Renderer renderer, Camera camera,
                                   Vector3f cellColor) {
            this.renderer = renderer;
            this.camera = camera;
            this.cameraPosition = this.camera.getPosition();
            this.cellColor = cellColor;
        }

        @Override
        public void onVisit(TreeNode<PhysicsObject> node) {
            // Copies the node bounds so that shifting them to screen coordinates leaves the tree's
            // own rectangle unchanged. For example, a node at (100, 50) with the camera at (30.6,
            // 10) is drawn at (70, 40), because the camera position is truncated to int, and its
            // count is drawn at (70, 60).
            Rectangle bounds = new Rectangle(node.getBounds());
            int x = bounds.getX();
            int y = bounds.getY();
            x -= (int) cameraPosition.x;
            y -= (int) cameraPosition.y;
            bounds.setX(x);
            bounds.setY(y);

            // draw the rect
            renderer.setColor(Renderer.GREEN, 1.0f);
            renderer.drawRectangle(bounds);
            // A translucent fill at alpha 0.08 in the cell colour, so overlapping cells and the
            // object outlines stay visible.
            renderer.setColor(cellColor, 0.08f);
            renderer.fillRectangle(bounds);

            // draw the number of items in the node
            renderer.setColor(Renderer.BLACK, 1.0f);
            Set<PartitionTree.Entry<PhysicsObject>> objects = node.getNodesObjects();

            // When a node returns null for its objects, neither the count nor any object outlines
            // are drawn.
            if (objects != null) {
                renderer.drawString(
                        String.valueOf(objects.size()), x, y + 20);
                Iterator<PartitionTree.Entry<PhysicsObject>> iter = objects.iterator();
                while (iter.hasNext()) {
                    PartitionTree.Entry<PhysicsObject> entry = iter.next();
                    // Each entry's bounds are copied, shifted by the camera in the same way and
                    // outlined in red.
                    Rectangle r = new Rectangle(entry.bounds);
                    int rx = r.getX();
                    int ry = r.getY();
                    rx -= (int) cameraPosition.x;
                    ry -= (int) cameraPosition.y;
                    r.setX(rx);
                    r.setY(ry);
                    renderer.setColor(Renderer.RED, 1.0f);
                    renderer.drawRectangle(r);
                }
            }
        }
    }


    @Override
    public void setPhysicsCache(PhysicsTemplateCache cache) {
        this.physicsCache = cache;
    }

    @Override
    public PhysicsTemplateCache getPhysicsCache() {

        return physicsCache;
    }

    @Override
    public Rectangle getWorldBounds() {

        return worldBounds;
    }

    @Override
    public void setWorldBounds(Rectangle bounds) {

        // Copies the bounds into the existing worldBounds rectangle, so worldBounds must already
        // be non-null, as it is after init.
        worldBounds.setBounds(bounds);
        // Builds a new tree with 4 children per node over the world's width and height; its
        // smallest cell is twice vMinBounds, for example 64 by 64 for the default of 32.
        lookUp = new NPartitionTree<PhysicsObject>(4,
                worldBounds.getWidth(), worldBounds.getHeight(),
                (int) vMinBounds.x * 2, (int) vMinBounds.y * 2);

        Iterator<PhysicsObjectImpl> iter = physicsObjects.iterator();
        while (iter.hasNext()) {
            PhysicsObjectImpl physObj = iter.next();

            // Every existing object is pointed at the new tree, so its later queries and updates
            // use it.
            physObj.setQueryLookup(lookUp);
        }
    }

    @Override
    public List<PhysicsObject> getPhysicsObjects() {
        // Returns a read-only snapshot presized by the counter; objects created or destroyed later
        // do not show up in it.
        List<PhysicsObject> result = new ArrayList<PhysicsObject>(
                numberOfPhysicsObjects);
        Iterator<PhysicsObjectImpl> iter = physicsObjects.iterator();
        while (iter.hasNext()) {
            result.add(iter.next());
        }

        return Collections.unmodifiableList(result);
    }

    @Override
    public void fireWorldBoundsEvent(BoundsEvent event) {
        Iterator<WorldBoundsListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            // Listeners are called in the order they were added, and one that throws stops the
            // rest.
            iter.next().onOutOfBounds(event);
        }

    }

    @Override
    public void addWorldBoundsListener(WorldBoundsListener l) {
        listeners.add(l);
    }

    @Override
    public void removeAllWorldBoundsListeners() {
        listeners.clear();
    }

    @Override
    public void removeWorldBoundsListener(WorldBoundsListener l) {
        // Removes only the first equal occurrence, so a listener added twice must be removed
        // twice.
        listeners.remove(l);
    }

    @Override
    public void removePhysicsUpdateListener() {

        this.physicsUpdateListener = null;
    }

    @Override
    public void setPhysicsUpdateListener(PhysicsUpdateListener l) {
        // Only one update listener is held, and setting a new one replaces the previous one.
        this.physicsUpdateListener = l;
    }

    @Override
    public void enableSimulation(boolean enable) {
        // When false, update returns at once: objects are not stepped, destroyed objects stay
        // queued and the debug timer stops.
        this.isSimulationEnabled = enable;
    }

    @Override
    public boolean isSimulationEnabled() {

        return isSimulationEnabled;
    }
}
