package org.solnotec.vfs.io.input;

import java.io.EOFException;
import java.io.IOException;

import org.solnotec.shared.StringUtil;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.io.RawData;

/**
 * Reads a text from a RawData object.<br>
 * <strong>Caution, the RawData object will be closed when you close this stream!</strong><br>
 * Use {@link Reader#readLine()} to read the line by line. Once {@link #isEnd()} returns true, further reads throw an {@link EOFException}.
 * 
 * 
 */
public class RawDataReader implements Reader {

  private byte[] data;
  private int size;
  private int position;
  private RawData streamData;

  /**
   * Creates a new reader for the given RawData object. Caution, the RawData object will be closed when you close this stream!
   * 
   * @param streamData
   *          cannot be null
   * @throws IOException
   *           could not open the given RawData object
   */
  public RawDataReader( RawData streamData ) throws IOException {
    if ( streamData == null )
      throw new IllegalArgumentException( "StreamData can not be null!" );
    if ( !streamData.isOpened() )
      throw new IllegalStateException( "The StreamData must be opened to read!" );
    // The whole content is fetched up front. Reads are bounded by size(), which is taken from the
    // RawData rather than from data.length.
    this.data = streamData.getData();
    this.size = streamData.size();
    this.position = 0;
    this.streamData = streamData;
  }

  public void close() throws IOException {
    // This also closes the wrapped RawData. A second call skips that step because streamData is
    // then null.
    if ( this.streamData != null )
      this.streamData.close();
    this.data = null;
    this.streamData = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      this.close();
    } finally {
      super.finalize();
    }
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#readLine()
   */
  @Override
  public String readLine() throws IOException {
    // The delimiter is "\n", and newlines are not skipped. Leading spaces and tabs are dropped.
    // The result excludes the newline. At the end of the data, whatever was collected is returned,
    // possibly "".
    return readNext( "\n", false, true, true );
  }

  public String readNext( String delimeter ) throws IOException {
    return readNext( delimeter, true, true, true );
  }

  /**
   * ignoreReturn skips every '\n' anywhere in the input. Spaces and tabs are skipped only before
   * the first kept character. read() always drops '\r'.
   */
  public String readNext( final String delimeter, boolean ignoreReturn, boolean ignoreWhiteSpace, boolean ignoreTab ) throws IOException {
    int todelim = 0;
    boolean firstLetterFound = false;
    StringBuilder line = new StringBuilder();

    while ( !isEnd() ) {
      char c = this.read();
      if ( ( ignoreReturn && c == '\n' ) || ( ignoreTab && ( !firstLetterFound && c == '\t' ) ) || ( ignoreWhiteSpace && ( !firstLetterFound && c == ' ' ) ) )
        continue;
      firstLetterFound = true;
      line.append( c );

      // todelim is where a possible delimiter match starts in line, and ndel is the number of
      // characters since then. Example with ";;" and input "a;;": after 'a', todelim is 1. After
      // the second ';', line.substring(1,3) equals ";;" and "a" is returned.
      int ndel = line.length() - todelim;
      if ( delimeter.equals( line.substring( todelim, todelim + ndel ) ) )
        return line.substring( 0, todelim );
      if ( !delimeter.substring( 0, ndel ).equals( line.substring( todelim, todelim + ndel ) ) )
        ++todelim;
    }
    return line.toString();
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#readDouble()
   */
  @Override
  public double readDouble() throws IOException {
    String number = readNumber( true );
    double d;
    try {
      d = Double.parseDouble( number );
    } catch ( NumberFormatException e ) {
      // A NumberFormatException, including one for an empty string, becomes an IOException.
      throw new IOException( e );
    }
    return d;
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#readInt()
   */
  @Override
  public int readInt() throws IOException {
    // Read with decimals allowed, so "3.5" fails parseInt with an IOException instead of being
    // truncated.
    String number = readNumber( true );
    int i;
    try {
      i = Integer.parseInt( number );
    } catch ( NumberFormatException e ) {
      throw new IOException( e );
    }
    return i;
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#read()
   */
  @Override
  public char read() throws IOException {
    // Skip carriage returns so that \r\n line endings are read as \n
    if ( !isEnd() && this.data[this.position] == '\r' ) {
      ++this.position;
    }
    // The skipped '\r' may have been the last byte, hence this second end check.
    if ( isEnd() )
      throw new EOFException();
    return (char) ( this.data[this.position++] & 0xFF );
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#peek()
   */
  @Override
  public char peek() throws IOException, EOFException {
    // Unlike read(), this neither skips '\r' nor checks bounds. Call it only while isEnd() is
    // false.
    return (char) ( this.data[this.position] & 0xFF );
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#seek(int)
   */
  @Override
  public void seek( int position ) throws IOException {
    // Valid positions are 0 to size-1. The end position itself is rejected.
    if ( this.size <= position || position < 0 )
      throw new IOException( "Bounds exceeded: " + position );
    this.position = position;
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#isEnd()
   */
  @Override
  public boolean isEnd() {
    if ( this.position >= this.size )
      return true;
    return false;
  }

  /* (non-Javadoc)
   * @see org.solnotec.vfs.Reader#getPosition()
   */
  @Override
  public int getPosition() {
    return this.position;
  }

  /**
   * Skips leading newlines, spaces and tabs, and accepts a '-' and the characters
   * StringUtil.isNumber accepts. When decimal is true, it also accepts one '.' that is followed by
   * such a character. The first other character ends the number and is consumed.
   */
  private String readNumber( boolean decimal ) throws IOException {
    StringBuilder number = new StringBuilder();
    boolean found = false;

    char c;
    while ( !isEnd() ) {
      c = read();
      if ( number.length() == 0 && c == '-' ) {
        number.append( c );
        continue;
      }
      if ( number.length() == 0 && ( c == '\n' || c == ' ' || c == '\t' ) )
        continue;
      if ( StringUtil.isNumber( c ) )
        number.append( c );
      else if ( c == '.' && decimal && !found ) {
        found = true;
        // A '.' not followed by a number character is consumed but not appended. Example: "7."
        // yields "7".
        if ( !isEnd() && StringUtil.isNumber( peek() ) )
          number.append( c );
        else
          break;
      } else
        break;
    }

    return number.toString();
  }
}
