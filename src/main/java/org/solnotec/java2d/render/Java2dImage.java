/*
 * Wraps a BufferedImage as an engine Image: sub-images are cut from the wrapped image and wrapped
 * again, destroy does nothing, and flush goes straight to the BufferedImage.
 */
package org.solnotec.java2d.render;

import java.awt.image.BufferedImage;

import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageUtil;

public class Java2dImage extends Image
{
    public Java2dImage(BufferedImage image)
    {
        super(image);
    }
    
    @Override
    protected Image onCreateSubImage(int srcX, int srcY, int width, int height)
    {
        BufferedImage subImage = ImageUtil.cutOutImage(getImage(), srcX, srcY, width, height);
        
        return new Java2dImage(subImage);
    }

    @Override
    protected void destroy()
    {
        
    }

    @Override
    public void flush()
    {
        getImage().flush();
    }
}
