package org.solnotec.render.image.decode.ico;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.solnotec.render.image.decode.ImageDecoder;
import org.solnotec.vfs.io.RawData;

/**
 * {@link ImageDecoder} placeholder for ICO images. Decoding is not implemented yet.
 *
 */
public class ICODecoder implements ImageDecoder
{
    /**
     * {@inheritDoc}
     */
    public BufferedImage decode( final RawData data ) throws IOException
    {
        // TODO: implement properly
        throw new NullPointerException( "Method not implemented!" );
    }
    
    /**
     * <p>
     * Not implemented yet; always returns <code>null</code>.
     * </p>
     * 
     * @param   is
     *              input stream with data that represents an image.
     */
    public BufferedImage decode( final InputStream is ) throws IOException
    {
        // TODO
        return null;
    } // decode
            
} // ICODecoder
