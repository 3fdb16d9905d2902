/*
 * Serves a local file to the ijk player as an IMediaDataSource, reading bytes at whatever position
 * the player asks. The size is read once on open; close releases the file and resets the size to
 * zero.
 */
package media.player.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class FileMediaDataSource implements IMediaDataSource {
	public RandomAccessFile file;
	public long fileSize;

	public FileMediaDataSource(final File file) {
		try {
			this.fileSize = (this.file = new RandomAccessFile(file, "r")).length();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final int readAt(long position, final byte[] buffer, final int srcOffset, final int length) throws IOException {
		// Seeks only when the position differs from the file pointer, so sequential reads skip the
		// seek; reads past the end return -1 from RandomAccessFile.
		if (this.file.getFilePointer() != position) {
			this.file.seek(position);
		}

		return length != 0 ? this.file.read(buffer, srcOffset, length) : 0;
	}

	@Override
	public final long getSize() {
		return this.fileSize;
	}

	@Override
	public final void close() throws IOException {
		this.fileSize = 0;
		this.file.close();
		this.file = null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}//end FileMediaDataSource
