/*
 * Callback that receives the set of entities updated in one manager update.
 */
package org.solnotec.game.entity;

import java.util.Set;

public interface EntityUpdateListener {
	void onUpdateEntities(Set<Entity> entities);
}
