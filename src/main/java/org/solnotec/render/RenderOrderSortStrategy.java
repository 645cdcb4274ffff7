/*
 * Orders renderables back to front by RenderOrder band, farthest first, then middle, then closest,
 * each band sorted by YAxisComparator; for A closest, B farthest and C middle the result is B, C,
 * A.
 */
package org.solnotec.render;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sorts the dynamic renderable by the designated RenderOrder levels passed.
 *
 */
public class RenderOrderSortStrategy implements ZSortStrategy
{
    @SuppressWarnings("unchecked")
    @Override
    public Set<DynamicRenderable> zOrderSort(Set<DynamicRenderable> renderables)
    {
        // LinkedHashSet keeps insertion order, so the band order survives into the returned set.
        Set<DynamicRenderable> sortedList = new LinkedHashSet<DynamicRenderable>(renderables.size());

        // Being TreeSets, the bands keep only one of any renderables the comparator ranks as
        // equal.
        Set<DynamicRenderable> closest = new TreeSet<DynamicRenderable>(new YAxisZOrderStrategy.YAxisComparator());
        Set<DynamicRenderable> middle = new TreeSet<DynamicRenderable>(new YAxisZOrderStrategy.YAxisComparator());
        Set<DynamicRenderable> farthest = new TreeSet<DynamicRenderable>(new YAxisZOrderStrategy.YAxisComparator());

        for(DynamicRenderable d : renderables)
        {
            DynamicRenderable.RenderOrder z = d.getRenderOrder();

            // Anything not CLOSEST or FARTHEST, which leaves MIDDLE, goes to the middle band.
            if(z.equals(DynamicRenderable.RenderOrder.CLOSEST))
                closest.add(d);
            else if(z.equals(DynamicRenderable.RenderOrder.FARTHEST))
                farthest.add(d);
            else
                middle.add(d);
        }

        // Render the farthest, middle and closest last.
        sortedList.addAll(farthest);
        sortedList.addAll(middle);
        sortedList.addAll(closest);

        return sortedList;
    }
}
