/*
 * Writes values to a file opened read-write through a RandomAccessFile. Each value goes at the
 * current file pointer, which then advances, and numbers use RandomAccessFile's big-endian
 * encodings. Opening does not truncate, so writes overwrite from the start of any existing content
 * unless clear is called first.
 */
package org.solnotec.vfs.io.output;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.solnotec.vfs.File;
import org.solnotec.vfs.Writer;
import org.solnotec.vfs.io.RawData;

/**
 * Writes values to a file through a RandomAccessFile.<br>
 * 
 * 
 */
public class RawDataWriter implements Writer {
  private RandomAccessFile raf;

  public RawDataWriter( File file ) throws IOException {
    this( file.getAbsolutePath() );
  }

  public RawDataWriter( String fileName ) throws IOException {
    // Mode "rw" creates the file if it is missing.
    raf = new RandomAccessFile( fileName, "rw" );
  }

  @Override
  public void close() throws IOException {
    raf.close();
  }

  /**
   * RandomAccessFile writes have no buffer here to flush.
   */
  @Override
  public void flush() throws IOException {
    // NOP
  }

  @Override
  public void write( byte[] b ) throws IOException {
    raf.write( b );
  }

  @Override
  public void write( short value ) throws IOException {
    raf.writeShort( value );
  }

  @Override
  public void write( char value ) throws IOException {
    // Writes two bytes, high byte first.
    raf.writeChar( value );
  }

  @Override
  public void write( byte value ) throws IOException {
    raf.writeByte( value );
  }

  @Override
  public void write( int value ) throws IOException {
    raf.writeInt( value );
  }

  @Override
  public void write( float value ) throws IOException {
    raf.writeFloat( value );
  }

  @Override
  public void write( double value ) throws IOException {
    raf.writeDouble( value );
  }

  @Override
  public void write( long value ) throws IOException {
    raf.writeLong( value );
  }

  @Override
  public void write( String value ) throws IOException {
    // writeBytes keeps only the low eight bits of each char, so characters above 255 do not
    // round-trip.
    raf.writeBytes( value );
  }

  @Override
  public void write( RawData data ) throws IOException {
    // TODO Better save like this in a binary copy mode
    byte[] buffer = data.getData();
    // The whole source is loaded through getData, then written with one RandomAccessFile call per
    // byte.
    for ( byte c : buffer )
      raf.write( c );
  }

  @Override
  public void clear() throws IOException {
    // Truncating to zero also moves a file pointer past the new end back to 0, so the next write
    // starts the file anew.
    raf.setLength( 0 );
  }
}
