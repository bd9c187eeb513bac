/*
 * Wraps another FileHandle and forwards every call to it, except that read() returns a
 * DecodingInputStream over the wrapped stream and sibling() resolves names through
 * TextureManager.getFileHandle. Construction also runs IntegrityChecker.checkIntegrity, which may
 * end the application through Gdx.app.exit().
 */
package app.asset;

import i.Files;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import z1.FileHandle;

public class DelegatingFileHandle extends FileHandle {
	FileHandle delegate;

	public DelegatingFileHandle(FileHandle file) {
		delegate = file;
		IntegrityChecker.checkIntegrity();
	}

	@Override
	public Files.FileType type() {
		return delegate.type();
	}

	@Override
	public OutputStream write(boolean append) {
		return delegate.write(append);
	}

	@Override
	public void write(InputStream input, boolean append) {
		delegate.write(input, append);
	}

	@Override
	public void writeString(String string, boolean append, String charset) {
		delegate.writeString(string, append, charset);
	}

	@Override
	public Writer writer(boolean append, String charset) {
		return delegate.writer(append, charset);
	}

	@Override
	public FileHandle child(String name) {

		return delegate.child(name);
	}

	@Override
	public void d(FileHandle dest) {
		delegate.d(dest);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashing are those of the wrapped handle, so the wrapper reports the same
		// hash code as the handle it wraps.
		return delegate.equals(obj);
	}

	@Override
	public boolean exists() {
		return delegate.exists();
	}

	@Override
	public String g() {
		return delegate.g();
	}

	@Override
	public File file() {
		return delegate.file();
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public boolean i() {
		return delegate.i();
	}

	@Override
	public long j() {
		return delegate.j();
	}

	@Override
	public FileHandle[] list() {
		return delegate.list();
	}

	@Override
	public void l() {
		delegate.l();
	}

	@Override
	public String name() {
		return delegate.name();
	}

	@Override
	public String n() {
		return delegate.n();
	}

	@Override
	public String path() {
		return delegate.path();
	}

	@Override
	public FileHandle parent() {
		return delegate.parent();
	}

	@Override
	public String q() {
		return delegate.q();
	}

	@Override
	public InputStream read() {
		// Every stream read through this handle is decoded, while writes pass to the delegate
		// unchanged.
		return new DecodingInputStream(delegate.read());
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public FileHandle sibling(String name) {
		try {
			// .properties siblings: the first 32 characters of the name are replaced by values/strings
			if (name.endsWith(".properties") && name.length() > 32) {
				// A name of 43 characters keeps only its last 11, giving
				// values/strings.properties.
				return TextureManager.getFileHandle("values/strings" + name.substring(32));
			}
			return TextureManager.getFileHandle(name);
		} catch (final Exception e) {
			// A failure is printed, then the wrapped handle resolves the sibling itself.
			e.printStackTrace();
		}
		return delegate.sibling(name);
	}

}
