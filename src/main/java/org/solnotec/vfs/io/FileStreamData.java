/*
 * Serves a local file, opened read-only through a RandomAccessFile, as raw data. The first getData
 * call reads the whole file into the buffer held by AbstractRawData, and getAsStream builds its
 * stream on the same RandomAccessFile. open must come first, because getData and createInputStream
 * both use raf.
 */
package org.solnotec.vfs.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Provides the data and an InputStream of a local file
 * 
 * 
 */
public class FileStreamData extends AbstractRawData {

  private RandomAccessFile raf = null;

  public FileStreamData() {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    // Errors from close are ignored so that super.finalize still runs.
    try {
      close();
    } catch ( IOException e ) {
    } finally {
      super.finalize();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#close()
   */
  @Override
  public void close() throws IOException {
    // The finally block resets the inherited state even when closing the file fails.
    try {
      if ( raf != null ) {
        raf.close();
      }
    } finally {
      super.close();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#getData()
   */
  @Override
  public byte[] getData() throws IOException {
    byte[] data = super.getData();
    if ( data == null ) {
      // The long length is cast to int, so the file must stay under Integer.MAX_VALUE bytes for
      // the buffer size to match it.
      data = new byte[(int) raf.length()];
      // The shared file pointer is saved before the full read and restored after it, so anything
      // else reading through raf keeps its place.
      long pos = raf.getFilePointer();
      try {
        raf.seek( 0 );
        raf.readFully( data );
      } finally {
        raf.seek( pos );
      }
      // The buffer is cached, so later calls return the same array without reading the file again.
      setData( data );
    }
    return data;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#doOpen(java.lang.String)
   */
  @SuppressWarnings("resource")
  @Override
  protected void doOpen( String fileName ) throws FileNotFoundException, IOException {
    // Close open stream
    if ( isOpened() )
      close();
    File pFile = new File( fileName );
    raf = new RandomAccessFile( pFile, "r" );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.io.AbstractRawData#createInputStream()
   */
  @Override
  protected InputStream createInputStream() throws IOException {
    return new RandomAccessFileInputStream( raf, false );
  }
}
