package org.solnotec.render;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityUpdateListener;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.RenderComponent;

/**
 * For the Entity-Component system.
 *
 */
public class EntityUpdateCullRenderStrategy implements CullRenderStrategy, EntityUpdateListener
{
    /**
     * Latest set passed to onUpdateEntities, null until the first one.
     */
    private Set<Entity> entities;
    private Set<DynamicRenderable> renderables;

    public EntityUpdateCullRenderStrategy()
    {
        renderables = new LinkedHashSet<DynamicRenderable>();
    }

    @Override
    public Set<DynamicRenderable> cull(Camera camera, List<DynamicRenderable> renderables)
    {
        // The same set is reused and returned on every call, so callers must copy it before the
        // next cull.
        this.renderables.clear();

        // The renderables argument and the camera are not used. The selection comes from entities
        // with a RenderComponent in the latest entity set, so they stay drawn while no entity
        // update runs (the game under the open console), and an empty set is returned before any
        // entity set has arrived.
        if(entities != null)
        {
            for(Entity entity : entities)
            {
                Components comps = entity.getComponents();
                if(comps.hasComponent(RenderComponent.class))
                {
                    RenderComponent renderComponent = (RenderComponent) comps.getComponent(RenderComponent.class);
                    this.renderables.add(renderComponent.getRenderable());
                }
            }
        }

        return this.renderables;
    }

    @Override
    public void onUpdateEntities(Set<Entity> entities)
    {
        this.entities = entities;
    }
}
