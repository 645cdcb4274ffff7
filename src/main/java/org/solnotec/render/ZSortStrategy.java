package org.solnotec.render;

import java.util.Set;

/**
 * This class represents Strategy for calculating z-ordering of renderables
 * 
 */
public interface ZSortStrategy
{
	/**
	 * @param renderables
	 *      the set with renderables
	 * @return
	 *      Sorted set of renderables corresponding to z order
	 */
	public Set<DynamicRenderable> zOrderSort( Set<DynamicRenderable> renderables);
}
