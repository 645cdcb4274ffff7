/*
 * Describes one entry of a virtual file system: its names and paths, its modification time,
 * whether it is a directory or a file, and its content as raw data or a stream, released through
 * close.
 */
package org.solnotec.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.solnotec.vfs.io.RawData;

public interface File {

    public String getName();

    public String getRelativePath();

    public Date lastModified();

    public void setLastModified(Date date);

    public String getAbsolutePath();

    public boolean isDir();

    public boolean isFile();

    public RawData getRawData(RawData.DataType type) throws IOException, IllegalStateException;

    public InputStream getAsStream() throws IOException, IllegalStateException;

    public void close() throws IOException;

}
