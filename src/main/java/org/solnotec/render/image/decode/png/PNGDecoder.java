package org.solnotec.render.image.decode.png;

import org.solnotec.render.image.decode.DefaultJavaDecoder;

/**
 * {@link DefaultJavaDecoder} specialization.
 *
 */
public class PNGDecoder extends DefaultJavaDecoder
{
    // All functionality is given by the default implementation already.
}
