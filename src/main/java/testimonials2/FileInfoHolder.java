/*
 * Wraps a FileInfo so that its text form is the file name, or an empty string while none is set.
 */
package testimonials2;

import com.almenix.io.FileInfo;

public final class FileInfoHolder {
	public FileInfo fileInfo;

	public final String toString() {
		if (null == this.fileInfo) {
			return "";
		} else {
			return this.fileInfo.getFileName();
		}
	}
}
