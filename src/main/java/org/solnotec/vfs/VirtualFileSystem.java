package org.solnotec.vfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.vfs.io.RawData;

/**
 * Abstraction of a Virtual Filesystem - is used for abstracting
 * Operating Systems, Java Methods (e.g., ClassLoader) and even 
 * Web Repositories.
 */

public interface VirtualFileSystem {

    /**
     * Initialize the VirtualFileSystem.  This is called exactly once
     * and is responsible for populating the whole {@link File} structure.
     *
     * @throws MyriadException If there is a problem initializing the VirtualFileSystem
     */

    public void init() throws MyriadException;

    /**
     * Call to graceful shutdown the VirtualFileSystem. During this
     * operation, the VFS needs to flush its contents, making sure
     * there are no open files, or dangling resources (like possible
     * Sockets) and finally be able to initialize again (creating a fresh
     * {@link File} structure)
     *
     * @throws MyriadException If there is a problem during shutdown.
     */

    public void shutdown() throws MyriadException;

    /**
     * Opens a {@link File} abstraction to a given {@link File}.
     *
     * @param fileName Name of the File, can contain a path, but it is not
     *                 necessary.
     * @return The {@link File} abstraction of a File.
     * @throws FileNotFoundException If there is no entry matching the
     *                               fileName argument. If there are multiple matches, one will be
     *                               arbitrarily chosen.
     * @throws IOException           Error during creation of File abstraction.
     */

    public File openFile(String fileName) throws FileNotFoundException, IOException;

    /**
     * Opens a {@link RawData} object
     *
     * @param file       The name of the file (with relative path)
     * @param dataType   The datatype to open the raw data object as.
     * @return A {@link RawData} object for the given file name
     * @throws FileNotFoundException If there is no entry matching the
     *                               fileName argument. If there are multiple matches, one will be
     *                               arbitrarily chosen.
     * @throws IOException           Error during creation of File abstraction.
     */

    public RawData openRawData(String file, RawData.DataType dataType) throws FileNotFoundException, IOException;

    /**
     * Creates a {@link Writer} object for a certain {@link File}.
     *
     * @param file The {@link File} to create the Writer object for.
     * @return A {@link Writer} object for the given {@link File}
     * @throws IOException Whenever a problem arises during creation of the
     *                     Writer object.
     */

    public Writer createWriter(File file) throws IOException;

    /**
     * Creates a {@link Writer} object for a certain {@link File} - but
     * instead of an object, a fileName is passed as an argument.
     *
     * @param fileName The name of the file to associate a {@link Writer}
     *                 with.
     * @return A {@link Writer} object for the given fileName.
     * @throws IOException Whenever a problem arises during creation of the
     *                     Writer object.
     */

    public Writer createWriter(String fileName) throws IOException;

    /**
     * Check if a file (with relative path) exists.
     *
     * @param fileName The name (with relative path) of the file to check
     *                 existence for.
     * @return True, if the file exists, False otherwise.
     * @throws IOException If there is problem within the virtual
     *                     filesystem.
     */

    public boolean fileExists(String fileName) throws IOException;

    /**
     * Creates a {@link File} object representing a directory.
     *
     * @param directory Path to the new directory, can be preceded
     *                  by a relative path.
     * @return A {@link File} object representing the path, created
     *         to the directory.
     */

    public File mkdir(String directory) throws IOException;

    /**
     * Creates a {@link File} object, to a relative path.
     *
     * @param fileName The name of the file to create.
     * @return A {@link File} representing the newly created file
     * @throws IOException If the file cannot be created.
     */

    public File mkFile(String fileName) throws IOException;

    /**
     * Change the current directory to a given path.
     *
     * @param directory Directory to change to. Can include relative path
     *                  elements.
     * @throws IOException If the directory is not (relatively) valid.
     */

    public void cd(String directory) throws IOException;

    /**
     * Prints the current directory.
     *
     * @return A string with the current path (can be absolute, relative, or
     *         virtual)
     * @throws IOException Whenever a problem occurs while showing the
     *                     directory.
     */

    public String pwd() throws IOException;

    /**
     * Gives a directory listing for the current working directory.
     *
     * @return A string based list of files (or relative directories)
     * @throws IOException If there is problem within the virtual
     *                     filesystem.
     */

    public List<String> dir() throws IOException;

    /**
     * Gives a directory listing (with relative path) to the current working
     * directory.
     *
     * @param path Any valid path within the current {@link VirtualFileSystem}
     * @return A string based list of files (or relative directories).
     * @throws IOException If there is problem within the virtual
     *                     filesystem.
     */

    public List<String> dir(String path) throws IOException;

    /**
     * Gives a directory listing based on a {@link File}-object representing
     * a directory structure in the {@link VirtualFileSystem}
     *
     * @param file A {@link File} object which is directory
     * @return A string based list of files (or relative directories)
     * @throws IOException If there is problem with the virtual filesystem
     */

    public List<String> dir(File file) throws IOException;

    /**
     * Gives a directory listing based on a {@link File}-object
     * representing a directory structure in the {@link VirtualFileSystem},
     * and providing a file mask for filtering the output.
     *
     * @param file     A {@link File} object which is directory.
     * @param fileMask A Java Regex expression for filtering out some
     *                 of the files. If it is left empty or null, no
     *                 filter is applied.
     * @return A string based list of files (or relative directories) filtered
     *         by the filemask.
     * @throws IOException If there is problem with the virtual filesystem
     */

    public List<String> dir(File file, String fileMask) throws IOException;

    /**
     * Gives a directory listing based on a path representing a
     * directory structure in the {@link VirtualFileSystem},
     * and providing a file mask for filtering the output.
     *
     * @param path     A relative path string which is a directory.
     * @param fileMask A Java Regex expression for filtering out some
     *                 of the files. If it is left empty or null, no
     *                 filter is applied.
     * @return A string based list of files (or relative directories) filtered
     *         by the filemask.
     * @throws IOException If there is problem with the virtual filesystem
     */

    public List<String> dir(String path, String fileMask) throws IOException;

    /**
     * Moves a file to another location either within the
     * filesystem, to another filesystem, or to another VFS.
     *
     * @param src  File to move.
     * @param dest Destination path
     * @return True if the move was successful, False otherwise.
     * @throws IOException If the operation cannot be executed due to a
     *                     problem in the VFS.
     */

    public boolean moveFile(File src, String dest) throws IOException;

    /**
     * Copies a file to a new location and/or name. If dest is a folder,
     * the src is simply copied to the desination folder within the given
     * directory structure. If dest is to a filename, then a new
     * {@link File}-abstraction is created representing the newly renamed
     * file.
     *
     * @param src      File to copy.
     * @param dest     The destination path
     * @return The new file, a {@link File} object representing the newly
     *         created file.
     * @throws IOException If there is a problem during copying.
     */

    public File copyFile(File src, String dest) throws IOException;

    /**
     * Deletes a file from the Filesystem.
     *
     * @param file The {@link File} to delete.
     * @return True, if the file was deleted, False otherwise.
     * @throws IOException If there is a problem during delete.
     */

    public boolean deleteFile(File file) throws IOException;

}
