/*
 * Pairs the given entity with its renderable in a new LocalEntityController, making a separate
 * controller on each call with no caching or shared state.
 */
package oscar.entity.controller;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.EntityControllerFactory;
import org.solnotec.game.entity.LocalEntityController;
import org.solnotec.render.model.EntityRenderable;

public class OscarLocalEntityControllerFactory implements EntityControllerFactory {

    @Override
    public EntityController createEntityController(Entity entity, EntityRenderable entityRenderable) {
        return new LocalEntityController(entity, entityRenderable);
    }

}
