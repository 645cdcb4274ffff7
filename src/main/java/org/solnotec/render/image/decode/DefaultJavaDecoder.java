package org.solnotec.render.image.decode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.solnotec.vfs.io.RawData;

/**
 * Basic image decoder implementation that uses Java 2D {@link ImageIO} class to read images and generate a 
 * {@link BufferedImage} instance.
 * 
 *
 */
public class DefaultJavaDecoder implements ImageDecoder
{
    /**
     * {@inheritDoc}
     */
    public BufferedImage decode( final RawData data ) throws IOException
    {
        return this.decode( data.getAsStream() );
    }

    /**
     * {@inheritDoc}
     */
    public BufferedImage decode( final InputStream iStream ) throws IOException
    {
        // Process-wide ImageIO switch: streams are buffered in memory instead of a temporary disk
        // file.
        ImageIO.setUseCache( false );

        BufferedImage image = null;
        
        try
        {
            // Null when no installed reader recognises the data.
            image = ImageIO.read( iStream );
        } 
        finally
        {
            if ( iStream != null )
            {
                // Closes the caller's stream, even when decoding fails.
                iStream.close();
            }
        }

        return image;
    } // decode

} // DefaultJavaDecoder
