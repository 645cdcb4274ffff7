/*
 * Maps state names from entity data to state classes and instantiates them by reflection. A static
 * registry holds the candidate classes; it is filled in the static initializer and can be extended
 * through registerState. getStateClass scans it in registration order for a name match, and
 * newState calls the matched class's (PhysicsSystem, EntDict) constructor. An unknown name gives
 * null rather than an error.
 */
package oscar.entity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.fsm.State;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

import oscar.entity.states.AttackIdleState;
import oscar.entity.states.AttackState;
import oscar.entity.states.CloseState;
import oscar.entity.states.DyingState;
import oscar.entity.states.FallingState;
import oscar.entity.states.HitState;
import oscar.entity.states.IdleState;
import oscar.entity.states.JumpingState;
import oscar.entity.states.OpenState;
import oscar.entity.states.ReloadingState;
import oscar.entity.states.ShotDyingSlowState;
import oscar.entity.states.ShotDyingState;
import oscar.entity.states.ShotgunReloadState;
import oscar.entity.states.WalkingState;
import oscar.entity.weapon.states.FiringState;
import oscar.entity.weapon.states.HolsteredState;

public class OscarEntityStateFactory implements StateFactory<Entity> {

  /**
   * All registered entity state classes.
   */
  private static List<Class<?>> states = new ArrayList<Class<?>>();

  static {
    // Registration order decides which class wins when two simplified names match, because the
    // lookup stops at the first hit.
    registerState(AttackIdleState.class);
    registerState(AttackState.class);
    registerState(CloseState.class);
    registerState(DyingState.class);
    registerState(FallingState.class);
    registerState(HitState.class);
    registerState(IdleState.class);
    registerState(JumpingState.class);
    registerState(OpenState.class);
    registerState(ReloadingState.class);
    registerState(ShotDyingSlowState.class);
    registerState(ShotDyingState.class);
    registerState(ShotgunReloadState.class);
    registerState(WalkingState.class);
    registerState(FiringState.class);
    registerState(HolsteredState.class);
  }

  /**
   * Appends without a duplicate check; a class added later is found only if no earlier class
   * matches the same simplified name.
   */
  public static void registerState(Class<?> state) {
    states.add(state);
  }

  @Override
  public Class<?> getStateClass(String stateName) throws MyriadException {

    Class<?> result = null;
    for (Class<?> clz : states) {
      // Removes "State" from the class name and "state" or "State" from the argument, then compares
      // without case: "walking", "walkingstate" and "WalkingState" all match WalkingState.
      if (clz.getSimpleName().replace("State", "").equalsIgnoreCase(stateName.replace("state", "").replace("State", ""))) {
        result = clz;
        break;
      }
    }
    // Null when no class matches; newState passes that on as a null state.
    return result;
  }

  @Override
  public State<Entity> newState(PhysicsSystem physicsSystem, String stateName, EntDict data) throws MyriadException {

    State<Entity> result = null;
    Class<?> clz = getStateClass(stateName);
    if (clz != null) {
      try {
        // Each registered class must expose a public constructor taking exactly PhysicsSystem and
        // EntDict; otherwise getConstructor throws, and the failure surfaces as a MyriadException
        // carrying only the exception's text.
        Constructor<?> c = clz.getConstructor(PhysicsSystem.class, EntDict.class);
        result = (State<Entity>) c.newInstance(physicsSystem, data);
      } catch (Exception e) {
        throw new MyriadException(e.toString());
      }
    }
    return result;
  }

}
