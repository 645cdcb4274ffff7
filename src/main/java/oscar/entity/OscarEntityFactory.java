/*
 * Entity factory hook that checks the type and the data's physicsRef, creates the physics object
 * from the physics system's template cache, and builds an Actor with a new
 * OscarEntityStateFactory. Each failed check throws MyriadException, while a type other than
 * ACTOR, in any letter case, passes the checks but returns null.
 */
package oscar.entity;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityFactory;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;

public class OscarEntityFactory extends EntityFactory {

  private PhysicsSystem physicsSystem;
  private ScriptEngine scriptEngine;

  public OscarEntityFactory(ScriptEngine scriptEngine, PhysicsSystem physicsSystem) {

    this.scriptEngine = scriptEngine;
    this.physicsSystem = physicsSystem;
  }

  @Override
  protected Entity onNewEntity(String type, EntDict data) throws MyriadException {

    Entity entity = null;
    if (StringUtil.empty(type))
      throw new MyriadException("The 'type' must not be empty.");

    String physRef = data.getStr("physicsRef");
    if (StringUtil.empty(physRef))
      throw new MyriadException("The entity must define a valid 'physicsRef'.  See the PhysicsDefinition (.pd) file.");

    PhysicsTemplateCache pcache = physicsSystem.getPhysicsCache();
    if (pcache == null)
      throw new MyriadException("No physics cache defined!");

    PhysicsObject physObj = pcache.create(physRef);
    if (physObj == null)
      throw new MyriadException("Error creating the " + physRef + " physicsRef.");

    // Each entity gets its own factory instance, but all of them share the static registry of
    // state classes.
    StateFactory<Entity> stateFactory = new OscarEntityStateFactory();

    // Matches "actor", "Actor" or "ACTOR"; the physics object made above is handed to the Actor.
    if (type.equalsIgnoreCase("ACTOR")) {
      entity = new Actor(scriptEngine, physicsSystem, stateFactory, data, physObj);
    }

    return entity;
  }

}
