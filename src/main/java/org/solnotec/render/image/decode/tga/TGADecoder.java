package org.solnotec.render.image.decode.tga;

import org.solnotec.render.image.decode.DefaultJavaDecoder;

/**
 * {@link DefaultJavaDecoder} specialization.
 *
 */
public class TGADecoder extends DefaultJavaDecoder
{
    // All functionality is given by the default implementation already.
} // TGADecoder
