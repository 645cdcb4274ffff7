/*
 * Turns an entity to a given direction as a one-shot action. Execute applies the direction and
 * marks the action completed at once. Cancel and reset both turn the entity back to its earlier
 * facing.
 */
package oscar.entity.states.actions;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;

public class ChangeDirectionAction extends EntityAction {

    private Direction direction;
    private Direction prevDirection;

    public ChangeDirectionAction(Entity entity, Direction direction) {
        super(entity);
        // The facing is captured at construction rather than at execute, so the restore target is
        // whatever the entity faced when the action was built.
        this.prevDirection = entity.getDirection();
        this.direction = direction;
    }

    @Override
    protected boolean doCancel() {
        getEntity().changeDirection(prevDirection);
        return true;
    }

    @Override
    protected boolean doExecute() {
        getEntity().changeDirection(direction);
        setCompleted();
        return true;
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
         return true;
    }

    @Override
    protected void doReset() {
        getEntity().changeDirection(prevDirection);
    }

}
