package org.solnotec.render.image.decode.bmp;

import org.solnotec.render.image.decode.DefaultJavaDecoder;

/**
 * {@link DefaultJavaDecoder} specialization.
 *
 */
public class BMPDecoder extends DefaultJavaDecoder
{
    // All functionality is given by the default implementation already.
} // BMPDecoder
