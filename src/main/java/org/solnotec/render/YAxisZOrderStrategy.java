/*
 * Orders renderables for drawing by their y position: zOrderSort copies the given set into a
 * TreeSet whose comparator ranks the smaller y first.
 */
package org.solnotec.render;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class implements z-order sorting, calculating each renderables
 * z-ordering from the renderables y-axis
 */
public class YAxisZOrderStrategy implements ZSortStrategy
{
	public static class YAxisComparator implements Comparator<DynamicRenderable>
	{
		public int compare(DynamicRenderable o1, DynamicRenderable o2)
		{
			float y1 = o1.getPosition().y;
			float y2 = o2.getPosition().y;
			// Equal y values never compare as 0, so the TreeSet keeps renderables that share a y
			// instead of dropping them as duplicates.
			int result = 1;
			if (y1 < y2)
			{
				result = -1;
			}
			else if (y1 > y2)
			{
				result = 1;
			}
			return result;
		}
	}

	public Set<DynamicRenderable> zOrderSort(Set<DynamicRenderable> renderables)
	{
		Set<DynamicRenderable> result = new TreeSet<DynamicRenderable>(new YAxisComparator());
		result.addAll(renderables);
		return result;
	}
}
