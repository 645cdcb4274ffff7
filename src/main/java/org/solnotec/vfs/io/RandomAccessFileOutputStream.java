package org.solnotec.vfs.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * An outputstream based on a RandomAcessFile. Use seek to set the pointer at the current position.
 * 
 * If you use an OutputStream wrapper around a RandomAccessFile like with {@link BufferedOutputStream} or {@link DataOutputStream} the write position is altered.
 * 
 * 
 * @see {@link RandomAccessFile}
 */
public class RandomAccessFileOutputStream extends OutputStream {

  private RandomAccessFile raf;
  /**
   * When true, close() also closes raf. When false, the caller keeps ownership of raf.
   */
  private boolean closeRaf;

  /**
   * Sets the RandomAcessFile as output target.
   * 
   * @param raf
   *          RandomAccessFile
   */
  public RandomAccessFileOutputStream( RandomAccessFile raf ) {
    // With this constructor the stream owns raf and closes it.
    this( raf, true );
  }

  /**
   * Sets the RandomAcessFile as output target.
   * 
   * @param raf
   *          RandomAccessFile
   * @param closeRaf
   *          if true sets close() for the given raf
   */
  public RandomAccessFileOutputStream( RandomAccessFile raf, boolean closeRaf ) {
    this.raf = raf;
    this.closeRaf = closeRaf;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.OutputStream#write(int)
   */
  @Override
  public void write( int b ) throws IOException {
    // Each write goes straight to raf at its current pointer. Nothing is buffered, so the
    // inherited no-op flush is enough.
    this.raf.write( b );
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.OutputStream#write(byte[], int, int)
   */
  @Override
  public void write( byte[] b, int off, int len ) throws IOException {
    this.raf.write( b, off, len );
  }

  /**
   * Sets the pointer at the given poistion
   * 
   * @param position
   * @throws IOException
   * @see {@link RandomAccessFile#seek(long)}
   */
  public void seek( long position ) throws IOException {
    // The pointer belongs to raf, so reads and writes made directly on raf also move it.
    this.raf.seek( position );
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.OutputStream#close()
   */
  @Override
  public void close() throws IOException {
    // With closeRaf false this does nothing, and raf stays usable.
    if ( this.isCloseRaf() )
      this.raf.close();
  }

  public boolean isCloseRaf() {
    return closeRaf;
  }

  public void setCloseRaf( boolean closeRaf ) {
    this.closeRaf = closeRaf;
  }
}
