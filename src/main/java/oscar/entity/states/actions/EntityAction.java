package oscar.entity.states.actions;

import org.solnotec.game.action.Action;
import org.solnotec.game.entity.Entity;

/**
 * An Action that is performed on a specific entity
 */
public abstract class EntityAction extends Action {

    private Entity entity;
    
    /**
     * The entity is fixed for the action's lifetime; subclasses reach it only through getEntity.
     */
    public EntityAction(Entity entity) {
        this.entity = entity;
    }
    
    /**
     * Retrieves the {@link Entity} on which the action is performed.
     * @return the entity of this action
     */
    protected Entity getEntity() {
        return entity;
    }
}
