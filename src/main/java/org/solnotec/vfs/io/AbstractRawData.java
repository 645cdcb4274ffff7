package org.solnotec.vfs.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for RawData sources. Subclasses open the source in doOpen and may store the whole content
 * through setData. One input stream is created per instance and then reused.
 */
public abstract class AbstractRawData implements RawData {

  private byte[] data;
  private boolean opened;
  private InputStream iStream;

  public AbstractRawData() {
    data = null;
    iStream = null;
    opened = false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#open(java.lang.String)
   */
  public void open( String fileName ) throws FileNotFoundException, IOException {
    doOpen( fileName );
    // Set only after doOpen returns, so an exception from doOpen leaves the object not opened.
    opened = true;
  }

  protected abstract void doOpen( String fileName ) throws FileNotFoundException, IOException;

  protected void setData( byte[] data ) {
    this.data = data;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#getAsStream()
   */
  public InputStream getAsStream() throws IOException {
    if ( !isOpened() )
      throw new IOException( "RawData not opened!" );
    if ( iStream == null )
      iStream = createInputStream();
    return iStream;
  }

  protected abstract InputStream createInputStream() throws IOException;

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#close()
   */
  public void close() throws IOException {
    if ( opened ) {
      data = null;
      opened = false;
    }
    if ( iStream != null ) {
      try {
        iStream.close();
      } finally {
        iStream = null;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#getData()
   */
  public byte[] getData() throws IOException {
    return data;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#isOpened()
   */
  public boolean isOpened() throws IOException {
    return opened;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.RawData#size()
   */
  public int size() throws IOException {
    // The length of the data, read through getData so a subclass can load it first, or -1 while
    // not opened.
    return isOpened() ? getData().length : -1;
  }

}
