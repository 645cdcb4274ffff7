package org.solnotec.vfs.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An inputstream based on a RandomAcessFile. Reads start at the file's current pointer and move
 * it on.
 * 
 * Mark and reset are supported through the file pointer, so the mark limit is never reached.
 * 
 * @see {@link RandomAccessFile}
 * @see {@link RandomAccessFileOutputStream}
 */
public class RandomAccessFileInputStream extends InputStream {

  private RandomAccessFile raf;
  /**
   * When true, close() also closes raf. When false, the caller keeps ownership of raf.
   */
  private boolean closeRaf;
  /**
   * File pointer saved by mark(), or -1 when there is no valid mark.
   */
  private long markPosition = -1;

  /**
   * Sets the RandomAcessFile as input source.
   * 
   * @param raf
   *          RandomAccessFile
   * @param closeRaf
   *          if true sets close() for the given raf
   */
  public RandomAccessFileInputStream( RandomAccessFile raf, boolean closeRaf ) {
    this.raf = raf;
    this.closeRaf = closeRaf;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#read()
   */
  @Override
  public int read() throws IOException {
    return this.raf.read();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#read(byte[], int, int)
   */
  @Override
  public int read( byte[] b, int off, int len ) throws IOException {
    // RandomAccessFile.read returns -1 for len 0 at the end of the file, where InputStream
    // requires 0.
    if ( len == 0 )
      return 0;
    return this.raf.read( b, off, len );
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#markSupported()
   */
  @Override
  public boolean markSupported() {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#mark(int)
   */
  @Override
  public synchronized void mark( int readlimit ) {
    // The whole file stays reachable, so readlimit does not matter. When the pointer cannot be
    // read, the mark is left invalid and reset() fails.
    try {
      this.markPosition = this.raf.getFilePointer();
    } catch ( IOException e ) {
      this.markPosition = -1;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#reset()
   */
  @Override
  public synchronized void reset() throws IOException {
    if ( this.markPosition < 0 )
      throw new IOException( "Stream not marked" );
    this.raf.seek( this.markPosition );
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.InputStream#close()
   */
  @Override
  public void close() throws IOException {
    // With closeRaf false this does nothing, and raf stays usable.
    if ( this.closeRaf )
      this.raf.close();
  }
}
