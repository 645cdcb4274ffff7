package org.solnotec.render;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Vector2f;

/**
 * Supplies what culling and z sorting need: the bounding rect and the render order band.
 */
public interface DynamicRenderable extends Renderable
{
    /**
     * Returns the position of this dynamic renderable object.
     *
     * @return the dynamic renderable position.
     */
    public Vector2f getPosition();

    /**
     * Gets the bounding rect of this dynamic renderable object.
     *
     * @return the bounding rect.
     */
    public Rectangle getBoundingRect();

    /**
     * Gets the renderable's render draw order.
     *
     * @return the corresponding render order.
     */
    public RenderOrder getRenderOrder();

    /**
     * Sets the renderable's render draw order.
     *
     * @param renderOrder the order to renderer order to set.
     */
    public void setRenderOrder(RenderOrder renderOrder);

    /**
     * The explicit draw order of the dynamic renderable object.
     *
     */
    public static enum RenderOrder
    {
        /**
         * Bands are 1000 apart. RenderOrderSortStrategy groups by the enum constant and never
         * reads these numbers.
         */
        CLOSEST(0),
        MIDDLE(1000),
        FARTHEST(2000);

        private int zOrder;

        RenderOrder(int zOrder)
        {
            this.zOrder = zOrder;
        }

        /**
         * Gets the associated z order.
         *
         * @return the render's order Z.
         */
        public int getZ()
        {
            return zOrder;
        }

        /**
         * Matches names ignoring case, so "closest" parses to CLOSEST. Any other text throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static RenderOrder parseRenderOrder(String z)
        {
            RenderOrder result = null;

            if (z.equalsIgnoreCase("CLOSEST"))
                result = CLOSEST;
            else if (z.equalsIgnoreCase("MIDDLE"))
                result = MIDDLE;
            else if (z.equalsIgnoreCase("FARTHEST"))
                result = FARTHEST;
            else
                throw new IllegalArgumentException("Unable to parse: " + z);

            return result;
        }
    }
}
