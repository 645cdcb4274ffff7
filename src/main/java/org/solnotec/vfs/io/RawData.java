package org.solnotec.vfs.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents data access to a data source
 * 
 */
public interface RawData {

  /**
   * Enumeration for defining data types
   * 
   * 
   */
  public static enum DataType {
    /**
     * Raw binary data
     */
    BINARY,
    /**
     * Text data
     */
    TEXT;
  }

  /**
   * Opens the given data source
   * 
   * @param fileName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public abstract void open( String fileName ) throws FileNotFoundException, IOException;

  /**
   * Closes the data source
   * 
   * @throws IOException
   *           if something happens on input output level
   * @see InputStream
   */
  public abstract void close() throws IOException;

  /**
   * Checks the data source is open
   * 
   * @return
   * @throws IOException
   *           if something happens on input output level
   */
  public abstract boolean isOpened() throws IOException;

  /**
   * Returns the whole data from the data source
   * 
   * @return
   * @throws IOException
   *           if something happens on input output level
   */
  public abstract byte[] getData() throws IOException;

  /**
   * Returns the size of the data, zero if is empty, -1 or StreamData is not open
   * 
   * @return
   * @throws IOException
   *           if something happens on input output level
   */
  public abstract int size() throws IOException;

  /**
   * Returns the whole data source as InputStream
   * 
   * @return
   * @throws IOException
   *           is StreamData is not open or if something else happens on input output level
   */
  public abstract InputStream getAsStream() throws IOException;
}
