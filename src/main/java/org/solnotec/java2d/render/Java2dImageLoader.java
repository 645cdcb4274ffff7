/*
 * Turns each BufferedImage handed to convert into a Java2dImage with no further processing,
 * passing the given id unchanged to the superclass.
 */
package org.solnotec.java2d.render;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;

public class Java2dImageLoader extends ImageLoader
{
    public Java2dImageLoader(int id)
    {
        super(id);
    }

    @Override
    public Image convert(BufferedImage image) throws IOException
    {
        return new Java2dImage(image);
    }
}
