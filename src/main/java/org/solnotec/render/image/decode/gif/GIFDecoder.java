package org.solnotec.render.image.decode.gif;

import org.solnotec.render.image.decode.DefaultJavaDecoder;

/**
 * {@link DefaultJavaDecoder} specialization.
 *
 */
public class GIFDecoder extends DefaultJavaDecoder
{
    // All functionality is given by the default implementation already.
} // GIFDecoder
