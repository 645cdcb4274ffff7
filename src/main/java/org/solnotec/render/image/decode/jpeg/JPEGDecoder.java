package org.solnotec.render.image.decode.jpeg;

import org.solnotec.render.image.decode.DefaultJavaDecoder;

/**
 * {@link DefaultJavaDecoder} specialization.
 *
 */
public class JPEGDecoder extends DefaultJavaDecoder
{
    // All functionality is given by the default implementation already.
} // JPEGDecoder
