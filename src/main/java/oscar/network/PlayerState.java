/*
 * Holds one player's buttons, facing direction, position and velocity. It can copy itself, reset
 * to zero, compare with another state, or fill itself from a game entity.
 */
package oscar.network;

import org.solnotec.game.entity.Entity;
import org.solnotec.shared.math.Vector2f;

public class PlayerState {
	public short buttons; // button state at the time
	public Vector2f position;
	public Vector2f velocity;
	public byte direction;
	
	public PlayerState() {
		this.buttons = 0;
		this.position = new Vector2f();
		this.velocity = new Vector2f();
		this.direction = 0;
	}
	
	/**
	 * this() gives the new state its own vectors, and set then copies values into them, so the
	 * copy shares no vector objects with ps.
	 */
	public PlayerState(PlayerState ps) {
		this();
		set(ps);
	}
	
	@Override
	public PlayerState clone() {
		return new PlayerState(this);
	}
	
	public void set(PlayerState ps) {
		buttons = ps.buttons;
		position.set(ps.position);
		velocity.set(ps.velocity);
		direction = ps.direction;
	}
	
	public void clear() {
		buttons = 0;
		direction = 0;
		position.zeroOut();
		velocity.zeroOut();
	}
	
	/**
	 * Returns true as soon as any one of the four fields differs. Vectors are compared with
	 * Vector2fEquals.
	 */
	public boolean isDifferent(PlayerState ps) {
		if (buttons != ps.buttons ||
				direction != ps.direction ||
				Vector2f.Vector2fEquals(position, ps.position) == false ||
				Vector2f.Vector2fEquals(velocity, ps.velocity) == false) {
			return true;
		}
		return false;
	}
	
	/**
	 * Every field is overwritten from the arguments, so the earlier clear leaves nothing stale.
	 */
	public void updatePlayerState(short buttons, Entity actor) {
		clear();
		this.buttons = buttons;
		this.direction = actor.getDirection().byteValue();
		position.set(actor.getPhysicsObject().getPosition());
		velocity.set(actor.getPhysicsObject().getVelocity());
	}
}
