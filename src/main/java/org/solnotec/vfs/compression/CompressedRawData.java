/*
 * Supplies the raw bytes of one VFS entry to the AbstractRawData base. doOpen only checks that the
 * entry exists. getData reads the whole entry once and caches the bytes through setData, so later
 * calls return the same array. getAsStream and createInputStream instead open a fresh content
 * stream on each call.
 */
package org.solnotec.vfs.compression;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.solnotec.vfs.io.AbstractRawData;

public class CompressedRawData extends AbstractRawData {

    private FileObject fileObject;

    CompressedRawData(FileObject fileObject, FileSystemManager fileSystem) {
        this.fileObject = fileObject;
    }

    /**
     * The cache is checked first, so the entry is read at most once while data remains set. The
     * array is sized from the content's reported size, and the stream is closed even if a read
     * fails.
     */
    public byte[] getData() throws IOException {

        byte[] data = super.getData();

        if (data != null) {
            return data;
        }

        FileContent fc = fileObject.getContent();
        InputStream iStream = fc.getInputStream();
        try {
        // For a 10-byte entry whose first read returns 6 bytes, the second read asks for 4. The
        // offset then reaches 10 and the loop ends. If the stream ends early, the remaining bytes
        // stay zero.
        data = new byte[(int) fc.getSize()];
        // a single read may return only part of a compressed entry
        int offset = 0;
        int count;
        while (offset < data.length
                && (count = iStream.read(data, offset, data.length - offset)) != -1) {
            offset += count;
        }
        } finally {
            iStream.close();
        }
        setData(data);

        return data;
    }


    public InputStream getAsStream() {
        try {
            FileContent fc = fileObject.getContent();
            InputStream iStream = fc.getInputStream();
            return iStream;
        } catch (FileSystemException e) {
            throw new IllegalStateException(e);
        }
    }

    protected InputStream createInputStream() throws IOException {
        try {
            FileContent fc = fileObject.getContent();
            InputStream iStream = fc.getInputStream();
            return iStream;
        } catch (FileSystemException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only existence is checked here; no bytes are read until getData is called.
     */
    @Override
    protected void doOpen(String fileName) throws FileNotFoundException, IOException {
        if (!fileObject.exists()) {
            throw new FileNotFoundException(fileName + " does not exist!");
        }
    }
}
