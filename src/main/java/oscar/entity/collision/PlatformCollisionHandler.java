/*
 * Collision handler for platforms. When an actor's contact counts as ground, the actor is placed
 * on the other object's top edge and shifted by that object's rounded velocity so it rides along.
 * Items, weapons and any other actor contact are simply obstructed, so every overload returns
 * OBSTRUCT.
 */
package oscar.entity.collision;

import org.lwjgl.util.Rectangle;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.collision.CollisionHandler;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.math.Vector2f;

public class PlatformCollisionHandler implements CollisionHandler {

	private PhysicsSystem physicsSystem;

	public PlatformCollisionHandler(PhysicsSystem physicsSystem) {
		this.physicsSystem = physicsSystem;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Actor actor, Contact contact) {
		PhysicsObject me = contact.getMe();
		PhysicsObject other = contact.getOther();

		// Normalized contact force (not used further).
		Vector2f cf = contact.getContactForce();
		Vector2f u = new Vector2f();
		Vector2f.Vector2fNormalize(cf, u);

		if(PhysicsUtil.isGround(physicsSystem, me, other)) {
			Vector2f oPos = other.getPosition();
			Vector2f pos = me.getPosition();
			Rectangle bounds = me.getQuickBoundingRect();

			// Snap to the top of the platform and move along with its velocity.
			Vector2f xPos = new Vector2f(pos);
			Vector2f xVel = other.getVelocity();
			xVel.round();
			xPos.x += xVel.x;
			// The actor's position is set one actor height above the platform's y plus the
			// platform's vertical velocity; for example, a platform at y 200, an actor height of
			// 32 and a velocity of (3, 2) move x forward by 3 and set y to 170.
			xPos.y = (oPos.y - bounds.getHeight()) +xVel.y;
			me.setPosition(xPos);

			return ContactListener.CollisionResult.OBSTRUCT;
		}

		return ContactListener.CollisionResult.OBSTRUCT;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Item item, Contact contact) {
		return ContactListener.CollisionResult.OBSTRUCT;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Weapon item, Contact contact) {
		return ContactListener.CollisionResult.OBSTRUCT;
	}
}
