/*
 * Wraps an existing FileHandle so it can be passed anywhere a FileHandle is expected while its
 * reads come back decoded. Almost every method forwards straight to the wrapped handle kept in the
 * handle field. read() instead wraps the wrapped stream in PasInputStream, and sibling() resolves
 * names through TextureMgr.getFileHandle. Writing, listing and navigation pass through unchanged,
 * so child() and parent() return plain handles whose reads are not decoded.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

public class PasFileHander extends FileHandle{
    /**
     * The handle that every overridden call is forwarded to; it is set once in the constructor and
     * not reassigned in this class.
     */
    FileHandle handle;
    /**
     * Each new wrapper runs AppChecker.checkIds() once, after the handle field has been stored.
     */
    public PasFileHander(FileHandle handle){
        this.handle = handle;
        AppChecker.checkIds();
    }

    @Override
    public FileHandle child(String name) {
        return handle.child(name);
    }

    @Override
    public void copyTo(FileHandle dest) {
        handle.copyTo(dest);
    }

    @Override
    public boolean delete() {
        return handle.delete();
    }

    @Override
    public boolean deleteDirectory() {
        return handle.deleteDirectory();
    }

    @Override
    public void emptyDirectory() {
        handle.emptyDirectory();
    }

    /**
     * Equality and hashing both come from the wrapped handle, so a wrapper hashes the same as the
     * handle it wraps.
     */
    @Override
    public boolean equals(Object obj) {
        return handle.equals(obj);
    }

    @Override
    public boolean exists() {
        return handle.exists();
    }

    @Override
    public String extension() {
        return handle.extension();
    }

    @Override
    public File file() {
        return handle.file();
    }

    @Override
    public int hashCode() {
        return handle.hashCode();
    }

    @Override
    public boolean isDirectory() {
        return handle.isDirectory();
    }

    @Override
    public long lastModified() {
        return handle.lastModified();
    }

    @Override
    public long length() {
        return handle.length();
    }

    @Override
    public FileHandle[] list() {
        return handle.list();
    }

    @Override
    public void mkdirs() {
        handle.mkdirs();
    }

    @Override
    public void moveTo(FileHandle dest) {
        handle.moveTo(dest);
    }

    @Override
    public String name() {
        return handle.name();
    }

    @Override
    public String nameWithoutExtension() {
        return handle.nameWithoutExtension();
    }

    @Override
    public FileHandle parent() {
        return handle.parent();
    }

    @Override
    public String path() {
        return handle.path();
    }

    @Override
    public String pathWithoutExtension() {
        return handle.pathWithoutExtension();
    }

    /**
     * This is the only point where decoding happens: bytes from the wrapped stream are turned back
     * into plain data by PasInputStream, one buffered chunk at a time.
     */
    @Override
    public InputStream read() {
        return new PasInputStream(handle.read());
    }

    @Override
    public FileHandle sibling(String name) {
        // A .properties name longer than 32 characters loses its first 32 characters and is looked
        // up under values/strings. For example, a 32-character prefix followed by _vi.properties
        // becomes values/strings_vi.properties. Other names go to TextureMgr.getFileHandle
        // unchanged.
        try {
            return TextureMgr.getFileHandle(name.endsWith(".properties") && name.length() > 32?"values/strings" + name.substring(32): name );
        } catch (Exception e) {
            e.printStackTrace();
            return handle.sibling(name);
        }
    }

    @Override
    public String toString() {
        return handle.toString();
    }

    @Override
    public Files.FileType type() {
        return handle.type();
    }

    /**
     * Writes go straight to the wrapped handle with no encoding, so bytes written here are later
     * passed through PasInputStream's transform when read back through read().
     */
    @Override
    public OutputStream write(boolean append) {
        return handle.write(append);
    }

    @Override
    public void writeBytes(byte[] bytes, boolean append) {
        handle.writeBytes(bytes, append);
    }

    @Override
    public void writeString(String string, boolean append) {
        handle.writeString(string, append);
    }

    @Override
    public Writer writer(boolean append) {
        return handle.writer(append);
    }

    @Override
    public void emptyDirectory(boolean preserveTree) {
        handle.emptyDirectory(preserveTree);
    }

    @Override
    public FileHandle[] list(FileFilter filter) {
        return handle.list(filter);
    }

    @Override
    public OutputStream write(boolean append, int bufferSize) {
        return handle.write(append, bufferSize);
    }

    @Override
    public void writeBytes(byte[] bytes, int offset, int length, boolean append) {
        handle.writeBytes(bytes, offset, length, append);
    }

    @Override
    public void writeString(String string, boolean append, String charset) {
        handle.writeString(string, append, charset);
    }

    @Override
    public Writer writer(boolean append, String charset) {
        return handle.writer(append,charset);
    }

    @Override
    public FileHandle[] list(FilenameFilter filter) {
        return handle.list(filter);
    }

    @Override
    public void write(InputStream input, boolean append) {
        handle.write(input, append);
    }

    @Override
    public FileHandle[] list(String suffix) {
        return handle.list(suffix);
    }
}
