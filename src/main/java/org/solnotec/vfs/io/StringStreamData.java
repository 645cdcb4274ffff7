/*
 * Treats the string given to open as the content itself, not as a file name: its bytes become the
 * data buffer, and streams read from that buffer in memory.
 */
package org.solnotec.vfs.io;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a InputStream for a String
 * 
 * 
 */
public class StringStreamData extends AbstractRawData {

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#doOpen(java.lang.String)
   */
  @Override
  protected void doOpen( String string ) throws FileNotFoundException, IOException {
    // The platform default charset encodes the string.
    setData( string.getBytes() );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#createInputStream()
   */
  @Override
  protected InputStream createInputStream() throws IOException {
    return new ByteArrayInputStream( getData() );
  }
}
