/*
 * Implements the virtual file system on top of java.io. Files are LocalFile wrappers, listings
 * return entry names filtered by a wildcard mask, and writers are RawDataWriter instances. A
 * current directory starts at the JVM working directory and is changed by cd and reported by pwd.
 * Only the no-argument dir reads it; every other path resolves against the process working
 * directory. deleteFile and moveFile need a LocalFile to reach the java.io.File. init and shutdown
 * do nothing, and main runs the operations by hand.
 */
package org.solnotec.vfs.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.Writer;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.output.RawDataWriter;

/**
 * Provides access to the local file system.<br>
 * All relative paths goes to the application started path.
 * 
 * 
 */
public class LocalFileSystem implements VirtualFileSystem {

  private File currentDirectory;

  public LocalFileSystem() {
    // The "user.dir" system property holds the directory the JVM was started in.
    currentDirectory = new File( System.getProperty( "user.dir" ) );
  }

  /**
   * Unwraps a LocalFile. Any other implementation of the virtual File is rejected with
   * IllegalArgumentException.
   */
  private LocalFile cast( org.solnotec.vfs.File file ) {
    if ( file instanceof LocalFile )
      return (LocalFile) file;
    else
      throw new IllegalArgumentException( "Can not delete a File which does not belong to this implementation of the VFS." );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#copyFile(org.solnotec.vfs.File, java.lang.String)
   */
  public org.solnotec.vfs.File copyFile( org.solnotec.vfs.File src, String copy ) throws IOException {
    if ( src.equals( copy ) )
      throw new IOException( "Files are identical: " + src.getRelativePath() );
    else if ( fileExists( copy ) )
      throw new IOException( copy + " already exists!" );
    // The source is rebuilt from its relative path, so it resolves against the process working
    // directory.
    File srcFile = new File( src.getRelativePath() );
    File dstFile = new File( copy );
    // The input is opened before the try. If creating the output then fails, the finally block
    // still closes the input.
    FileInputStream fis = new FileInputStream( srcFile );
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream( dstFile );
      // Copies in 1024-byte chunks until read returns -1. A 2500-byte file is written as 1024,
      // 1024 and 452 bytes.
      byte[] buf = new byte[1024];
      int read;
      while ( ( read = fis.read( buf ) ) != -1 ) {
        fos.write( buf, 0, read );
      }
    } finally {
      if ( fis != null )
        fis.close();
      if ( fos != null )
        fos.close();
    }
    // Returns a new wrapper for the copy, which has no cached raw data.
    return new LocalFile( dstFile );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#deleteFile(org.solnotec.vfs.File)
   */
  public boolean deleteFile( org.solnotec.vfs.File file ) throws IOException {
    // java.io.File.delete reports failure as false instead of throwing, and it cannot remove a
    // non-empty directory.
    return cast( file ).getFile().delete();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#dir()
   */
  public List<String> dir() throws IOException {
    // dir() is the only overload that uses the current directory set by cd.
    return dir( currentDirectory.getAbsolutePath() );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#dir(java.lang.String)
   */
  public List<String> dir( String directory ) throws IOException {
    // A path string is wrapped unchecked; the isDir check further down the chain rejects
    // non-directories.
    return dir( new LocalFile( directory ) );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#dir(org.solnotec.vfs.File)
   */
  @Override
  public List<String> dir( org.solnotec.vfs.File directory ) throws IOException {
    // An empty mask means no filtering.
    return dir( directory, "" );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#dir(java.lang.String, java.lang.String)
   */
  @Override
  public List<String> dir( String directory, String fileMask ) throws IOException {
    // openFile does not check that the path exists, so a missing directory fails at the isDir
    // check.
    return dir( openFile( directory ), fileMask );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#dir(org.solnotec.vfs.File, java.lang.String)
   */
  @Override
  public List<String> dir( org.solnotec.vfs.File directory, String fileMask ) throws IOException {
    // A missing path also fails here, because isDirectory is false for it.
    if ( !directory.isDir() )
      throw new IOException( directory.getRelativePath() + " must be a directory!" );
    // A final local lets the anonymous filter read the mask.
    final String fm = fileMask;
    File file = new File( directory.getAbsolutePath() );
    File[] dirs = file.listFiles( new FilenameFilter() {
      public boolean accept( File dir, String name ) {
        // A non-empty mask is converted to a regular expression for each entry. String.matches
        // needs the whole name to match, not just a part of it.
        return fm.equals( "" ) ? true : name.matches( StringUtil.wildcardToRegexp( fm ) );
      }
    } );
    // listFiles returns null on an I/O error; that case gives an empty list. Subdirectories are
    // listed too, by bare name without a path.
    List<String> fileList = new ArrayList<String>( dirs != null ? dirs.length : 0 );
    if ( dirs != null ) {
      for ( File f : dirs ) {
        fileList.add( f.getName() );
      }
      return fileList;
    } else
      return fileList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#fileExists(java.lang.String)
   */
  @Override
  public boolean fileExists( String file ) {
    // Also true for directories.
    File pFile = new File( file );
    return pFile.exists();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#init()
   */
  @Override
  public void init() throws MyriadException {
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#mkFile(java.lang.String)
   */
  @Override
  public org.solnotec.vfs.File mkFile( String fileName ) throws IOException {
    LocalFile lFile = new LocalFile( fileName );
    File pFile = lFile.getFile();

    // createNewFile returns false when the file exists. It throws IOException when the parent
    // directory is missing.
    if ( !pFile.createNewFile() )
      throw new IOException( fileName + " already exists!" );
    return lFile;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#mkdir(java.lang.String)
   */
  @Override
  public org.solnotec.vfs.File mkdir( String directory ) throws IOException {
    LocalFile lFile = new LocalFile( directory );
    File pFile = lFile.getFile();
    // mkdirs creates missing parent directories. It returns false if the directory already exists,
    // which here becomes an IOException.
    if ( !pFile.mkdirs() )
      throw new IOException( "Unable to create " + directory );
    return lFile;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#moveFile(org.solnotec.vfs.File, java.lang.String)
   */
  @Override
  public boolean moveFile( org.solnotec.vfs.File src, String dst ) throws IOException {
    // dst must name an existing directory. The file keeps its name inside it, so moving
    // "a/test.txt" to "b" gives "b/test.txt".
    File dstFile = new File( dst );
    if ( !fileExists( src.getAbsolutePath() ) )
      throw new IOException( "The file: " + src.getAbsolutePath() + " does not exist!" );
    else if ( dstFile.isFile() )
      throw new IOException( "Unable to move " + src.getRelativePath() + " to " + dst + " because it already exists!" );
    else if ( !dstFile.exists() )
      throw new IOException( "Unable to move " + src.getRelativePath() + " because the " + dst + " directory does not exist!" );
    LocalFile file = cast( src );
    // renameTo reports failure as false rather than throwing.
    return file.getFile().renameTo( new File( dstFile + File.separator + file.getName() ) );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#openFile(java.lang.String)
   */
  @Override
  public org.solnotec.vfs.File openFile( String file ) throws FileNotFoundException, IOException {
    // No existence check is made. A missing path still yields a LocalFile, and failures show up on
    // later use.
    return new LocalFile( file );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#openRawData(java.lang.String, org.solnotec.vfs.io.RawData.DataType)
   */
  @Override
  public RawData openRawData( String file, RawData.DataType type ) throws FileNotFoundException, IOException {
    // Each call builds a new LocalFile, so the returned raw data is not shared between calls. The
    // caller owns closing it.
    org.solnotec.vfs.File pFile = openFile( file );
    return pFile.getRawData( type );
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.VirtualFileSystem#createWriter(java.lang.String)
   */
  @Override
  public Writer createWriter( String fileName ) throws IOException {
    // The file is created if missing and opened for overwriting from its start.
    return new RawDataWriter( fileName );
  }
  
  /* (non-Javadoc)
   * @see org.solnotec.vfs.VirtualFileSystem#createWriter(org.solnotec.vfs.File)
   */
  @Override
  public Writer createWriter( org.solnotec.vfs.File file ) throws IOException {
    return new RawDataWriter( file );
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#shutdown()
   */
  @Override
  public void shutdown() throws MyriadException {
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#cd(java.lang.String)
   */
  @Override
  public void cd( String directory ) throws IOException {
    // ".." is matched case-insensitively, and the change is skipped silently at the root, where
    // there is no parent. Any other existing path becomes current, even a regular file. A relative
    // path is checked against the process working directory, not the current one, and is stored as
    // given.
    if ( directory.equalsIgnoreCase( ".." ) ) {
      File parentFile = this.currentDirectory.getParentFile();
      if ( parentFile != null && parentFile.isDirectory() )
        this.currentDirectory = parentFile;

    } else if ( !fileExists( directory ) )
      throw new IOException( directory + " does not exist!" );
    else
      this.currentDirectory = new File( directory );
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.solnotec.vfs.VirtualFileSystem#pwd()
   */
  @Override
  public String pwd() throws IOException {
    // A relative current directory is resolved against the JVM working directory here.
    return this.currentDirectory.getAbsolutePath();
  }

  /**
   * Console print helper for main.
   */
  private static void p( Object o ) {
    System.out.println( o );
  }

  // Test
  public static void main( String[] args ) throws Exception {
    // Manual run against paths on the local machine; steps fail with IOException when those paths
    // are absent.
    VirtualFileSystem vfs = new LocalFileSystem();
    vfs.init();
    p( "Working dir: " + vfs.pwd() );
    // Moves to the parent of the start directory, unless it is a root.
    vfs.cd( ".." );
    p( "Change dir: " + vfs.pwd() );
    vfs.cd( "C:\\" );
    p( "Change dir: " + vfs.pwd() );

    // "test.txt" resolves against the JVM working directory, not the directory chosen by cd.
    org.solnotec.vfs.File test1 = vfs.openFile( "test.txt" );
    // moveFile throws unless the source exists and the target is an existing directory.
    if ( !vfs.moveFile( test1, "C:\\JavaProjects\\Myriad\\test" ) )
      p( "Unable to move file!" );
    vfs.cd( "C:\\JavaProjects\\Myriad\\test" );
    p( "Change dir: " + vfs.pwd() );
    // Lists the directory just set by cd.
    List<String> ls = vfs.dir();
    for ( String f : ls ) {
      p( f );
    }
    vfs.cd( ".." );
    // An empty mask lists every entry.
    List<String> txtFiles = vfs.dir( vfs.pwd(), "" );
    for ( String f : txtFiles ) {
      p( f );
    }
    txtFiles = vfs.dir( vfs.pwd(), "" );
    for ( String f : txtFiles ) {
      p( f );
    }
    // Throws if "test2.txt" already exists in the working directory.
    org.solnotec.vfs.File test2 = vfs.mkFile( "test2.txt" );
    // Copies the new, empty file. copyFile throws if the target name already exists.
    vfs.copyFile( test2, "test3.txt" );
    vfs.copyFile( test1, "test4.txt" );
    // deleteFile reports failure as false instead of throwing.
    if ( !vfs.deleteFile( test2 ) )
      p( "Could not delete: " + test2.getAbsolutePath() );
    vfs.shutdown();
  }
}
