package org.solnotec.render.image.decode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.solnotec.vfs.io.RawData;

/**
 * <p>
 * All image loaders need an {@link ImageDecoder} instance to load the
 * contents of image files.
 * </p>
 * <p>
 * An {@link ImageDecoder} reads {@link RawData} instances or unmanaged {@link InputStream} instances
 * and generates a {@link BufferedImage} instance.
 * </p>
 * 
 */
public interface ImageDecoder
{

    /**
     * <p>
     * This method returns a {@link BufferedImage} instance that will be managed by
     * some {@link ImageLoader} instance.
     * </p>
     *
     * @param   data    raw data with the bytes for the image.
     *
     * @return  the decoded image.
     *
     * @throws  IOException
     *              if any I/O operation fails.
     */
    public BufferedImage decode( RawData data ) throws IOException;

    /**
     * <p>
     * This method returns a {@link BufferedImage} instance from an existing {@link InputStream} instance.
     * </p>
     *
     * @param   is
     *              input stream with data that represents an image.
     *
     * @return  the decoded image.
     *
     * @throws  IOException
     *              if any I/O operation fails.
     */
    public BufferedImage decode( InputStream is ) throws IOException;

} // ImageDecoder
