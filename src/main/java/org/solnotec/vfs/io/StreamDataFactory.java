package org.solnotec.vfs.io;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Creates the Stream for the given file
 * 
 * 
 */
public class StreamDataFactory {

  /**
   * Creates a stream to given file
   * 
   * @param fileName
   *          data source
   * @return
   * @throws IOException
   * @throws FileNotFoundException
   */
  public RawData createStream( String fileName ) throws IOException, FileNotFoundException {
    RawData stream = new FileStreamData();
    try {
      stream.open( fileName );
      return stream;
    } catch ( IOException e ) {
      if ( stream != null )
        stream.close();
      // Every IOException from open, not only a missing file, is reported as
      // FileNotFoundException. The half-opened data is closed first.
      throw new FileNotFoundException( fileName + " was not found!" );
    }
  }
}
