/*
 * Wraps a Commons VFS FileObject, usually an entry inside a mounted archive, as the program's File
 * type. Names, type checks and timestamps are read straight from the FileObject. Content is
 * reached either through a fresh stream per getAsStream call or through one lazily built
 * CompressedRawData that is cached until close. CompressedFileSystem creates these objects and
 * reads fileObject directly to copy, delete and write.
 */
package org.solnotec.vfs.compression;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.solnotec.vfs.File;
import org.solnotec.vfs.io.RawData;

public class CompressedFile implements File {

    /**
     * Package-private so CompressedFileSystem can reach the underlying FileObject without an
     * accessor.
     */
    FileObject fileObject;
    FileSystemManager fileSystem;
    private RawData rawData;

    CompressedFile(FileSystemManager fs, FileObject entry) {
        fileSystem = fs;
        fileObject = entry;
        rawData = null;
    }

    public String getAbsolutePath() {
        return fileObject.getName().getPath();
    }

    public String getName() {
        return fileObject.getName().getBaseName();
    }

    public String getRelativePath() {
        String result = "";
        try {
            result = fileObject.getName().getRelativeName(
                    fileObject.getName());
        } catch (FileSystemException e) {
            result = "";
        }
        return result;
    }

    /**
     * The RawData is built and opened with the absolute path on the first call, then returned as
     * is. The type argument is not consulted, so later calls get the same object whatever type
     * they pass.
     */
    public RawData getRawData(RawData.DataType type) throws IOException, IllegalStateException {
        if (rawData == null) {
            rawData = new CompressedRawData(fileObject, fileSystem);
            rawData.open(getAbsolutePath());
        }
        return rawData;
    }

    /**
     * FileSystemException is rethrown unchecked because the interface method declares no
     * exceptions. For any type other than FOLDER this returns false.
     */
    public boolean isDir() {
        try {
            return fileObject.getType().equals(FileType.FOLDER);
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isFile() {
        FileType fileType = null;
        try {
            fileType = fileObject.getType();
            return fileType.equals(FileType.FILE);
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public Date lastModified() {
        try {
            return new Date(fileObject.getContent().getLastModifiedTime());
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public void setLastModified(Date modifiedStamp) {
        try {
            fileObject.getContent().setLastModifiedTime(modifiedStamp.getTime());
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call opens a new stream on the content, which the caller must close. A
     * FileSystemException surfaces as IllegalStateException rather than IOException.
     */
    public InputStream getAsStream() throws IOException, IllegalStateException {
        try {
            FileContent fc = fileObject.getContent();
            InputStream iStream = fc.getInputStream();
            return iStream;
        } catch (FileSystemException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cached RawData is released and cleared first, so a later getRawData builds and opens a
     * new one before the FileObject itself is closed.
     */
    public void close() throws IOException {
        if (rawData != null) {
            rawData.close();
            rawData = null;
        }
        try {
            fileObject.close();
        } catch (FileSystemException e) {
            throw new IOException(e);
        }
    }
}
