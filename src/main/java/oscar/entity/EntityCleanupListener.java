/*
 * Entity listener that does nothing on creation and, on destruction, calls removeAllItems on the
 * entity's inventory component when one is present; entities without an inventory are left
 * untouched.
 */
package oscar.entity;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityListener;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.InventoryComponent;

public class EntityCleanupListener implements EntityListener {

	@Override
	public void onEntityCreated(Entity entity) {
	}

	@Override
	public void onEntityDestroyed(Entity entity) {
		Components comps = entity.getComponents();
		if(comps.hasComponent(InventoryComponent.class)) {
			InventoryComponent inv = (InventoryComponent)comps.getComponent(InventoryComponent.class);
			inv.removeAllItems();
		}
	}
}
