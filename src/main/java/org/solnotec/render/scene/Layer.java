package org.solnotec.render.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a prerendered Layer
 */
public class Layer
{
	/**
	 * Rows in the order they were added; each row list is stored by reference, not copied.
	 */
	private List<List<Tile>> layer;
	private boolean canCollide;
	private boolean isForeground;

	public Layer (boolean collidable, boolean isForeground)
	{
		layer = new ArrayList<List<Tile>>();
		// Collision is fixed at construction, but foreground can be changed later.
		this.canCollide = collidable;
		this.isForeground = isForeground;
	}

	public boolean collidable()
	{
		return canCollide;
	}

	public boolean isForeground()
	{
		return isForeground;
	}

	public void setForeground (boolean isForeground)
	{
		this.isForeground = isForeground;
	}

	public int numberOfRows()
	{
		return layer.size();
	}

	public List<Tile> getRow(int i)
	{
		// ArrayList.get throws IndexOutOfBoundsException when i is outside 0..numberOfRows()-1.
		return layer.get(i);
	}
	
	public void addRow (List<Tile> row)
	{
		layer.add (row);
	}
}
