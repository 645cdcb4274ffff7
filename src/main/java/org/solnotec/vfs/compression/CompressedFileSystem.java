/*
 * Mounts zip-format archives from the process working directory under a Commons VFS manager and
 * serves files out of them. init must run first: it configures the manager, registers each archive
 * as a layered file system root, and sets the current directory to the working directory. openFile
 * looks a name up against the base directory and then inside each archive root. Files are handed
 * out as CompressedFile objects, whose fileObject field the copy, delete and writer methods cast
 * back to. shutdown closes the roots and then the manager.
 */
package org.solnotec.vfs.compression;

import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.impl.DefaultFileSystemManager;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.vfs.File;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.Writer;
import org.solnotec.vfs.io.RawData;

/**
 * A simple implementation of a zip filesystem. Archives (mdz, zip, jar,
 * pk3) found in the working directory are mounted as roots.
 */

public class CompressedFileSystem implements VirtualFileSystem {

    private DefaultFileSystemManager fileSystemManager;
    private List<FileObject> rootFiles;
    private FileObject currentDirectory;

    public CompressedFileSystem() {
        // Nothing to do.
    }

    /**
     * The name is resolved against the current directory. If the target does not exist or is not a
     * folder, the call returns without error and the current directory stays as it was.
     */
    public void cd(String directory) throws IOException {
        FileObject newDirectory = currentDirectory.resolveFile(directory);
        if (newDirectory.exists()) {
            if (newDirectory.getType().equals(FileType.FOLDER)) {
                currentDirectory = newDirectory;
            }
        }
    }

    /**
     * src must be a CompressedFile or the cast throws. copyName is resolved by the manager against
     * its base file, the working directory, not against the current directory. The SELECT_ALL
     * selector copies a folder together with all of its descendants.
     */
    public File copyFile(File src, String copyName) throws IOException {
        CompressedFile cFile = (CompressedFile) src;

        FileObject copy = fileSystemManager.resolveFile(copyName);
        copy.copyFrom(cFile.fileObject, Selectors.SELECT_ALL);
        return new CompressedFile(fileSystemManager, copy);
    }

    public boolean deleteFile(File file) throws IOException {
        CompressedFile cFile = (CompressedFile) file;
        return cFile.fileObject.delete();
    }

    /**
     * Lists the current directory's direct children, each as its path within its own file system
     * rather than as a bare name.
     */
    public List<String> dir() throws IOException {
        FileObject[] files = currentDirectory.getChildren();
        List<String> fileList = new ArrayList<String>(
                files.length);
        for (FileObject f : files) {
            fileList.add(f.getName().getPath());
        }
        return fileList;
    }

    public List<String> dir(String directory) throws IOException {
        return null;
    }

    /**
     * Delegates to dir(String) with the directory's absolute path.
     */
    public List<String> dir(File directory) throws IOException {
        return dir(directory.getAbsolutePath());
    }

    public List<String> dir(File directory, String fileMask)
            throws IOException {
        return null;
    }

    public List<String> dir(String directory, String fileMask)
            throws IOException {
        return null;
    }

    /**
     * Resolves against the manager's base file. Resolution errors are wrapped as IOException.
     */
    public boolean fileExists(String file) throws IOException {
        try {
            FileObject pFile = fileSystemManager.resolveFile(file);
            return pFile.exists();
        } catch (FileSystemException e) {
            throw new IOException(e);
        }
    }

    /**
     * Configures the shared manager from VFS.getManager and sets its base file to the working
     * directory. Each matching archive is then mounted as a root. Any failure along the way is
     * wrapped in MyriadException.
     */
    public void init() throws MyriadException {
        String workingDirectory = System.getProperty("user.dir");

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(java.io.File dir, String name) {
                name = name.toLowerCase();
                // Matches case-insensitively on the endings mdz, .zip, .jar and .pk3.
                if (name.endsWith("mdz".toLowerCase())
                        || name.endsWith(".zip")
                        || name.endsWith(".jar")
                        || name.endsWith(".pk3")) {
                    return true;
                }
                return false;
            }
        };

        java.io.File[] mdz = new java.io.File(workingDirectory)
                .listFiles(filter);

        // Now we're to init the VFS.
        try {
            fileSystemManager = (DefaultFileSystemManager) VFS.getManager();
            fileSystemManager.setBaseFile(new java.io.File(workingDirectory));
            rootFiles = new ArrayList<FileObject>();
            // commons-vfs maps only .zip to its zip provider; the other archives are zips too.
            fileSystemManager.addMimeTypeMap("application/java-archive", "zip");
            fileSystemManager.addExtensionMap("pk3", "zip");
            fileSystemManager.addExtensionMap("mdz", "zip");

            for (java.io.File file : mdz) {
                FileObject pFile = fileSystemManager.toFileObject(file);
                // Archives for which the manager has no layered provider are skipped, so rootFiles
                // can be shorter than the list of matched files.
                if (fileSystemManager.canCreateFileSystem(pFile)) {
                    FileObject fileSystem = fileSystemManager
                            .createFileSystem(pFile);
                    rootFiles.add(fileSystem);
                }
            }

            currentDirectory = fileSystemManager.getBaseFile();

        } catch (Exception e) {
            throw new MyriadException(e);
        }
    }

    public File mkFile(String fileName) throws IOException {
        return null;
    }

    public File mkdir(String directory) throws IOException {
        return null;
    }

    public boolean moveFile(File src, String dst) throws IOException {
        return false;
    }

    /**
     * The name is first resolved against the base directory. If that entry does not exist, the
     * loop prefixes the string form of each archive root in turn and resolves again. It stops at
     * the first existing match or once every root has been tried. For example, with two roots and
     * the name found only in the second, the loop runs twice and then the file is returned. If
     * nothing is found, FileNotFoundException is thrown.
     */
    public File openFile(String file) throws FileNotFoundException, IOException {
        FileObject fileObject = fileSystemManager.resolveFile(file);
        int i = 0;
        // not found directly: try each mounted archive in turn
        while (fileObject == null
                || (!fileObject.exists() && i < rootFiles.size())) {
            fileObject = fileSystemManager.resolveFile(rootFiles.get(i++)
                    + file);
        }
        if (fileObject != null && fileObject.exists()) {
            return new CompressedFile(fileSystemManager, fileObject);
        } else {
            throw new FileNotFoundException("The " + file + " was not found!");
        }
    }

    /**
     * openFile already throws when nothing is found. The result is the file's cached RawData,
     * whose content does not depend on dataType.
     */
    public RawData openRawData(String file, RawData.DataType dataType) throws FileNotFoundException, IOException {
        File pFile = openFile(file);
        if (pFile == null) {
            throw new FileNotFoundException("The " + file + " was not found!");
        } else {
            return pFile.getRawData(dataType);
        }
    }

    /**
     * Reads the manager's base file, which init sets to the working directory. So this returns
     * that directory's last name segment whatever cd has done.
     */
    public String pwd() throws IOException {
        FileObject pFile = fileSystemManager.getBaseFile();
        return pFile.getName().getBaseName();
    }

    /**
     * Archive roots are closed before the manager, and errors on individual roots are ignored. The
     * manager is closed only when init got as far as creating rootFiles.
     */
    public void shutdown() throws MyriadException {
        if (rootFiles != null) {
            for (FileObject file : rootFiles) {
                try {
                    file.close();
                } catch (FileSystemException fse) {
                    // Don't care.
                }
            }
            if (fileSystemManager != null) {
                fileSystemManager.close();
            }
        }
    }

    /**
     * Only CompressedFile instances are accepted. The writer gets the entry's content output
     * stream, so closing the writer closes that stream.
     */
    public Writer createWriter(File file) throws IOException {
        if (!(file instanceof CompressedFile)) {
            throw new IOException("Not a CompressedFile type!");
        } else {
            CompressedFile pFile = (CompressedFile) file;

            return new CompressedWriter(pFile.fileObject.getContent().getOutputStream());
        }
    }

    /**
     * A missing file is created first so that an output stream can be opened on it.
     */
    public Writer createWriter(String fileName) throws IOException {
        FileObject fileObject = fileSystemManager.resolveFile(fileName);
        if (!fileObject.exists()) {
            fileObject.createFile();
        }
        return createWriter(new CompressedFile(fileSystemManager, fileObject));
    }
}
