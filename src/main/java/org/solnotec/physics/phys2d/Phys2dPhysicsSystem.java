package org.solnotec.physics.phys2d;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.phys2d.raw.Body;
import net.phys2d.raw.BodyList;
import net.phys2d.raw.CollisionEvent;
import net.phys2d.raw.Joint;
import net.phys2d.raw.StaticBody;
import net.phys2d.raw.World;
import net.phys2d.raw.shapes.Box;
import net.phys2d.raw.shapes.DynamicShape;
import net.phys2d.raw.strategies.QuadSpaceStrategy;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.physics.PhysicsUpdateListener;
import org.solnotec.physics.WorldBoundsListener;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.Version;
import org.solnotec.shared.ds.PartitionTree;
import org.solnotec.shared.ds.QuadTree;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

public class Phys2dPhysicsSystem implements PhysicsSystem {

  private static final int DEFAULT_MIN_BOUNDS = 32;

  private World physicsWorld;
  private CvarSystem.Cvar c_gravity;
  private PhysicsTemplateCache physicsTemplateCache;
  private List<WorldBoundsListener> boundsListener = new ArrayList<WorldBoundsListener>();
  /**
   * A concurrent queue lets destroy(id) remove an element while it is being iterated. The count is
   * kept separately because this queue's size() walks the whole queue.
   */
  private Collection<Phys2dPhysicsObject> physicsObjects = new ConcurrentLinkedQueue<Phys2dPhysicsObject>();
  private QuadTree<PhysicsObject> lookUp;
  private int numberOfPhysicsObjects = 0;
  private Rectangle worldBounds;
  private Vector2f vMinBounds;
  private boolean isSimulationEnabled = true;

  @Override
  public void init(Kernel kernel) throws MyriadException {
    CvarSystem cvars = kernel.getCvarSystem();
    c_gravity = cvars.getCvar("p_gravity");
    int minRect = cvars.getIntValue("p_minBounds");
    // A value that is zero or negative falls back to 32x32 cells.
    minRect = (minRect > 0) ? minRect : DEFAULT_MIN_BOUNDS; // 32x32 is our
                                                            // default
    vMinBounds = new Vector2f(minRect, minRect);

    Vector2f g = c_gravity.getVector2fValue();

    net.phys2d.math.Vector2f gravity = new net.phys2d.math.Vector2f(g.x, g.y);

    // The step count comes from the World; timeStep is not passed to it.
    physicsWorld = new World(gravity, 10, new QuadSpaceStrategy(20, 5));

    Vector2f bounds = cvars.getVector2Value("p_worldBounds");
    // A missing cvar gives a 4000x4000 world anchored at the origin.
    bounds = bounds != null ? bounds : new Vector2f(
        4000, 4000);
    worldBounds = new Rectangle(0, 0, (int) bounds.x, (int) bounds.y);
    setWorldBounds(worldBounds);
  }

  @Override
  public void addWorldBoundsListener(WorldBoundsListener l) {
    boundsListener.add(l);
  }

  @Override
  public PhysicsObject create(PhysicsObject.PhysicsInfo info) throws MyriadException {
    Body o = null;
    if (info.isStatic) {
    	o = new StaticBody(createShape(info));
    } else {
      o = new Body(createShape(info), info.mass);
      // Damping is applied only to dynamic bodies.
      o.setDamping(0.05f);
    }

    o.setRotatable(!info.preventRotation);
    o.setMoveable(info.moveable);
    Phys2dPhysicsObject physObj = new Phys2dPhysicsObject(this, o);
    physObj.setGeometryLookUp(lookUp);
    // Position is set after the wrapper exists because the top-left to centre conversion needs the
    // bounding size taken from the shape; it also enters the object into the lookup tree.
    physObj.setPosition(info.position);
    physObj.setIgnoreGravity(info.ignoresGravity);
    physObj.setCollisionMask(info.collisionMask);
    physObj.setBaseSpeed(info.baseSpeed);
    physObj.setFriction(info.friction);
    physObj.setRotation(info.rotation); 
   
    
    
    // setCollisionMask above has already worked out the bodies this one is excluded from
    // (excludeBodies).
    
    physicsWorld.add(o);
    physicsObjects.add(physObj);
    numberOfPhysicsObjects++;

    return physObj;
  }

  
  void excludeBodies(Phys2dPhysicsObject physObj) {
	  
	  // Build a list of bodies that should be excluded from interacting with
	  // the body, and let the others interact with it again
	 
	  for(Phys2dPhysicsObject p : physicsObjects) {
		  // Two objects whose masks share no bit are excluded from each other, both ways. For
		  // example, 0b01 and 0b10 are excluded, while 0b11 and 0b10 interact. A mask of 0
		  // excludes the body from every other one.
		  if (p == physObj) {
			  continue;
		  }
		  if( (p.getCollisionMask() & (physObj.getCollisionMask()) ) == 0) {
			  physObj.body.addExcludedBody(p.body);
			  p.body.addExcludedBody(physObj.body);
		  } else {
			  physObj.body.removeExcludedBody(p.body);
			  p.body.removeExcludedBody(physObj.body);
		  }
	  }
	  
  } 
  
  private DynamicShape createShape(PhysicsObject.PhysicsInfo info) {
    // Every object gets a box sized from info.bound, whatever other fields info holds.
    return new Box(info.bound.getWidth(), info.bound.getHeight());
  }

  @Override
  public void debugRender(Renderer renderer, Camera camera) {
    draw(renderer, camera);
  }

  @Override
  public void destroy(long id) {
    for (PhysicsObject physObj : physicsObjects) {
      if(physObj.getId() == id) {
        destroy(physObj);
        break;
      }
    }
  }

  @Override
  public void destroy(PhysicsObject physObj) {
    if (!(physObj instanceof Phys2dPhysicsObject)) {
      throw new IllegalArgumentException(
          "The supplied PhysicsObject: " 
          + physObj
          + " does not belong to this physics system.");
    }
    // The pop uses the object's current bounding rectangle, which must equal the bounds it was put
    // under.
    lookUp.pop( new PartitionTree.Entry(physObj, physObj.getBoundingRect()));
    Phys2dPhysicsObject p = (Phys2dPhysicsObject) physObj;
    p.destroy();
    physicsWorld.remove(p.body);
    physicsObjects.remove(physObj);
    numberOfPhysicsObjects--;
  }

  @Override
  public void destroyAll() {
    // Objects are marked destroyed before the world and list are cleared.
    for (PhysicsObject physicsObject : physicsObjects) {
      physicsObject.destroy();
    }
    this.physicsWorld.clear();

    this.physicsObjects.clear();
    this.numberOfPhysicsObjects = 0;
    if (this.lookUp != null) {
      this.lookUp.clear();
    }
  }

  @Override
  public void enableSimulation(boolean enable) {
    isSimulationEnabled = enable;
  }

  @Override
  public Vector2f getGravity() {
    return c_gravity.getVector2fValue();
  }

  @Override
  public PhysicsTemplateCache getPhysicsCache() {
    return physicsTemplateCache;
  }

  @Override
  public List<PhysicsObject> getPhysicsObjects() {
    // This returns an unmodifiable snapshot, so later creates and destroys do not change it.
    List<PhysicsObject> result = new ArrayList<PhysicsObject>(numberOfPhysicsObjects);
    for(PhysicsObject p : physicsObjects) {
      result.add(p);
    }
    return Collections.unmodifiableList(result);
  }

  @Override
  public Rectangle getWorldBounds() {
    return worldBounds;
  }

  @Override
  public boolean isSimulationEnabled() {
    return isSimulationEnabled;
  }

  @Override
  public int numberOfPhysicsObjects() {
    return this.numberOfPhysicsObjects;
  }

  @Override
  public Set<PhysicsObject> query(Rectangle bounds, int collisionMask) {
    // The tree returns candidates from the cells it overlaps. Each candidate is then filtered by a
    // shared mask bit and an exact rectangle intersection. A mask of 0 always gives an empty set.
    Set<PartitionTree.Entry<PhysicsObject>> objects = lookUp.getObjects(bounds, new HashSet<PartitionTree.Entry<PhysicsObject>>());
    Set<PhysicsObject> result = new HashSet<PhysicsObject>();
    for (PartitionTree.Entry<PhysicsObject> obj : objects) {
      if( (obj.object.getCollisionMask() & collisionMask) != 0) {
        if(obj.bounds.intersects(bounds)) {
          result.add(obj.object);
        }
      }
    }
    return result;
  }

  @Override
  public Set<PhysicsObject> query(Vector2f a, Vector2f b, int collisionMask) {
    Set<PartitionTree.Entry<PhysicsObject>> objects = lookUp.getObjects(a, b, new HashSet<PartitionTree.Entry<PhysicsObject>>());
    Set<PhysicsObject> result = new HashSet<PhysicsObject>();
  
    for (PartitionTree.Entry<PhysicsObject> obj : objects) {
      if( (obj.object.getCollisionMask() & collisionMask) != 0) {
        // The candidates from the tree cells are narrowed to entries whose bounds the segment from
        // a to b actually crosses.
        if(Line.lineIntersectsRectangle(a, b, obj.bounds)) {
          result.add(obj.object);
        }
      }
    }
    return result;
  }

  @Override
  public void removeAllWorldBoundsListeners() {
    boundsListener.clear();
  }

  @Override
  public void removeWorldBoundsListener(WorldBoundsListener l) {
    boundsListener.remove(l);
  }

  @Override
  public void setGravity(Vector2f gravity) {
    // The cvar and the world are both updated so that getGravity reports the value in effect.
    c_gravity.setVector2fValue(gravity);
    physicsWorld.setGravity(gravity.x, gravity.y);
  }

  @Override
  public void setPhysicsCache(PhysicsTemplateCache cache) {
    this.physicsTemplateCache = cache;
  }

  @Override
  public void setWorldBounds(Rectangle bounds) {
    Rectangle prevBounds = new Rectangle(this.worldBounds);
    // prevBounds is a copy taken before setBounds, so it still holds the old bounds. Copying into
    // the existing rectangle keeps any reference returned by getWorldBounds
    // current.
    worldBounds.setBounds(bounds);
    QuadTree<PhysicsObject> tmp = this.lookUp;
    // The tree is rebuilt over the new bounds, subdividing no smaller than vMinBounds. The entries
    // from the old tree are copied in and the old tree is then cleared.
    this.lookUp = new QuadTree<PhysicsObject>(this.worldBounds, (int) vMinBounds.x, (int) vMinBounds.y);
    if (tmp != null) {
      Set<PartitionTree.Entry<PhysicsObject>> objs = tmp.getObjects(prevBounds, new HashSet<PartitionTree.Entry<PhysicsObject>>());
      for (PartitionTree.Entry<PhysicsObject> e : objs) {
        lookUp.put(e);
      }
      tmp.clear();
    }
    
    // Each object keeps its own reference to the tree, so all of them must be repointed, or their
    // updates would pop and put into the discarded tree.
    for (Phys2dPhysicsObject physObj : physicsObjects) {
        physObj.setGeometryLookUp(lookUp);
    } 
  }

  @Override
  public Driver getDriver() {
    return new Driver(new Version(1, 0, 0, 0), Phys2dPhysicsSystem.class);
  }

  @Override
  public void shutdown() throws MyriadException {
    if (physicsWorld != null) {
      physicsWorld.clear();
    }
  }

  @Override
  public void update(TimeStep timeStep) throws MyriadException {
    if (!isSimulationEnabled) {
      return;
    }
    // The step ignores timeStep, and nothing advances while the simulation is disabled. Each object
    // then moves its rectangle in the lookup tree to where its body went.
    physicsWorld.step();
    for (Phys2dPhysicsObject physObj : physicsObjects) {
      physObj.update(timeStep);
    }
  }

  class CollisionListener implements net.phys2d.raw.CollisionListener {
    public void collisionOccured(CollisionEvent event) {
    }
  }

  @Override
  public void fireWorldBoundsEvent(BoundsEvent event) {
    // Listeners are called in the order they were added. The list is iterated directly, so a
    // listener must not add or remove listeners from within onOutOfBounds.
    for(WorldBoundsListener l : boundsListener) {
      l.onOutOfBounds(event);
    }
  }

  @Override
  public void removePhysicsUpdateListener() {

  }

  @Override
  public void setPhysicsUpdateListener(PhysicsUpdateListener l) {

  }

	
	
	
	/**
	 * Draws a body
	 * 
	 * @param g The graphics context to draw to
	 * @param camera The camera that we view the world through
	 * @param body The body to draw
	 */
	protected void drawBody(Renderer g, Camera camera, Body body) 
	{
		// Only box shapes are drawn; other bodies produce no debug output.
		if (body.getShape() instanceof Box) {
			drawBoxBody(g, camera, body, (Box) body.getShape());
		}
	}

	/**
	 * Draws a body
	 * 
	 * @param g The graphics context to draw to
	 * @param camera The camera that we view the world through
	 * @param body The body to draw
	 * @param box The box to draw
	 */
	protected void drawBoxBody(Renderer g, Camera camera, Body body, Box box) 
	{
		net.phys2d.math.Vector2f[] pts = box.getPoints(body.getPosition(), body.getRotation());
		net.phys2d.math.Vector2f v1 = pts[0];
		net.phys2d.math.Vector2f v2 = pts[1];
		net.phys2d.math.Vector2f v3 = pts[2];
		net.phys2d.math.Vector2f v4 = pts[3];

		g.setColor(Renderer.GREEN);

		// The four corners are shifted by the camera position into view space and joined as a
		// closed loop.
		g.drawLine(new Vector2f(v1.x, v1.y).subtract(camera.getPosition()), new Vector2f(v2.x, v2.y).subtract(camera.getPosition()));
		g.drawLine(new Vector2f(v2.x, v2.y).subtract(camera.getPosition()), new Vector2f(v3.x, v3.y).subtract(camera.getPosition()));
		g.drawLine(new Vector2f(v3.x, v3.y).subtract(camera.getPosition()), new Vector2f(v4.x, v4.y).subtract(camera.getPosition()));
		g.drawLine(new Vector2f(v4.x, v4.y).subtract(camera.getPosition()), new Vector2f(v1.x, v1.y).subtract(camera.getPosition()));
	}
	
	
	/**
	 * Render a joint
	 *
	 * @param g The graphics context on which to render
	 * @param j The joint to draw
	 */
	public void drawJoint(Graphics2D g, Joint j) 
	{
	}
	
	
	/**
	 * Render the debugging information for the physics engine
	 *
	 * @param g The graphics context on which to render
	 */
	protected void draw(Renderer g, Camera camera) 
	{
		BodyList bodies = physicsWorld.getBodies();
		for (int i=0;i<bodies.size();i++) {
			Body body = bodies.get(i);
			drawBody(g,camera,body);
		}
	}

}
