/*
 * Adapts a java.io.File to the virtual file interface. Path and attribute queries go straight to
 * that file. getRawData opens one FileStreamData on first use and caches it until close releases
 * it. getAsStream instead opens a new FileInputStream on each call, separate from the cached raw
 * data, and the caller must close it.
 */
package org.solnotec.vfs.local;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.solnotec.vfs.File;
import org.solnotec.vfs.io.FileStreamData;
import org.solnotec.vfs.io.RawData;

/**
 * A local file which is in the jvm path
 * 
 * 
 */
public class LocalFile implements File {

  private java.io.File file;
  private RawData rawData;

  public LocalFile( String fileName ) {
    this.file = new java.io.File( fileName );
    this.rawData = null;
  }

  public LocalFile( java.io.File file ) {
    if ( file == null )
      throw new NullPointerException( "File can not be null!" );
    this.file = file;
    this.rawData = null;
  }

  /**
   * Package-private so that LocalFileSystem can reach the underlying java.io.File.
   */
  java.io.File getFile() {
    return this.file;
  }

  void setFile( java.io.File file ) {
    this.file = file;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#getAbsolutePath()
   */
  public String getAbsolutePath() {
    return file.getAbsolutePath();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#getName()
   */
  public String getName() {
    return file.getName();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#getRelativePath()
   */
  public String getRelativePath() {
    return file.getPath();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#getRawData(org.solnotec.vfs.io.RawData.DataType)
   */
  @Override
  public RawData getRawData( RawData.DataType type ) throws IOException, IllegalStateException {
    // Directories are rejected. The type argument is not used, and every file is read as raw
    // bytes.
    if ( isDir() )
      throw new IllegalStateException( getRelativePath() + " is a directory!" );
    else if ( this.rawData == null ) {
      RawData data = new FileStreamData();
      // The relative path resolves against the JVM working directory. If open throws, nothing is
      // cached and the next call tries again.
      data.open( this.getRelativePath() );
      this.rawData = data;
    }
    return this.rawData;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#isDir()
   */
  public boolean isDir() {
    return file.isDirectory();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#isFile()
   */
  public boolean isFile() {
    return file.isFile();
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.File#lastModified()
   */
  @Override
  public Date lastModified() {
    // java.io.File reports 0 for a missing file, which gives a Date at the epoch.
    return new Date( file.lastModified() );
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.File#setLastModified(java.util.Date)
   */
  @Override
  public void setLastModified( Date modifiedStamp ) {
    // The boolean result of setLastModified is ignored. A negative time makes java.io.File throw
    // IllegalArgumentException.
    file.setLastModified( modifiedStamp.getTime() );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.File#getAsStream()
   */
  public InputStream getAsStream() throws IOException, IllegalStateException {
    return new FileInputStream( file );
  }

  @Override
  public void close() throws IOException {
    // Clearing the cache lets a later getRawData open the file again.
    if ( this.rawData != null ) {
      this.rawData.close();
      this.rawData = null;
    }
  }
}
