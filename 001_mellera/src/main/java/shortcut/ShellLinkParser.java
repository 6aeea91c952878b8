/*
 * Reads a shell link file fully into memory and extracts its target: whether the target is a
 * directory, whether it is on a local volume, and its full path. All parsing happens in the
 * constructor, so the getters only return stored results. A local target's path is the base path
 * plus the final name. Otherwise it is the share name, a backslash, and the final name.
 */
package shortcut;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShellLinkParser {

	private boolean directory;
	private boolean local;
	private String path;

	// -- constructors

	public ShellLinkParser(File file) throws IOException {
		// Read errors, or offsets that point past the data, surface from this constructor as
		// exceptions.
		readLinkFile(file);
	}

	// -- public methods

	public boolean isDirectory() {
		return directory;
	}

	public String getPath() {
		return path;
	}

	// -- private methods

	private void readLinkFile(File file) throws IOException {
		// create streams
		FileInputStream fin = new FileInputStream(file);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		// read file
		byte[] buff = new byte[256];
		// Reads in 256-byte chunks until end of stream, so the whole file is in one array for
		// offset-based access.
		while (true) {
			int n = fin.read(buff);
			if (n == -1) {
				break;
			}
			bout.write(buff, 0, n);
		}
		fin.close();

		byte[] link = bout.toByteArray();
		parseLinkTarget(link);
	}

	private void parseLinkTarget(byte[] link) {
		// check flags in shell header
		byte flags = link[0x14];

		// check if link points to a directory
		final byte file_atts_offset = 0x18;
		byte file_atts = link[file_atts_offset];
		byte is_dir_mask = (byte) 0x10;
		// The byte is promoted to int before masking, so the bit test is unaffected by the byte
		// being signed.
		if ((file_atts & is_dir_mask) > 0) {
			directory = true;
		} else {
			directory = false;
		}

		// get the location of file info
		// by default, set to the shell header length
		int shell_offset = 0x4c;

		// check if shell item id list exists
		final byte has_shell_mask = (byte) 0x01;
		int shell_len = 0;
		// When bit 0 of the flags is set, a two-byte length sits at the end of the header, and the
		// extra 2 skips that length field itself. A stored length of 256 moves file_start from 76
		// to 334.
		if ((flags & has_shell_mask) > 0) {
			// get length of shell item id list
			shell_len = readShort(link, shell_offset) + 2;
		}

		// get the location of file info
		int file_start = shell_offset + shell_len;
		final int file_location_info_flag_offset_offset = 0x08;

		int file_location_info_flag = link[file_start + file_location_info_flag_offset_offset];

		// A set bit 1 in the flag byte selects the network branch; when it is clear the target is
		// treated as local.
		local = (file_location_info_flag & 2) == 0;
		final int basename_offset_offset = 0x10;
		final int networkVolumeTable_offset_offset = 0x14;
		final int finalname_offset_offset = 0x18;

		// Each offset is a single byte at a fixed position in the file-info block, added to
		// file_start to get an absolute index into the array.
		final int finalname_offset = link[file_start + finalname_offset_offset] + file_start;
		String finalname = readString(link, finalname_offset);
		if (local) {
			int basename_offset = link[file_start + basename_offset_offset] + file_start;
			String basename = readString(link, basename_offset);
			path = basename + finalname;
		} else {
			int networkVolumeTable_offset = link[file_start + networkVolumeTable_offset_offset] + file_start;
			final int shareName_offset_offset = 0x08;
			int shareName_offset = link[networkVolumeTable_offset + shareName_offset_offset] + networkVolumeTable_offset;
			String shareName = readString(link, shareName_offset);
			path = shareName + "\\" + finalname;
		}
	}

	/**
	 * Collects bytes up to the first zero and decodes them with the platform default charset. With
	 * no zero before the end of the array it throws.
	 */
	private static String readString(byte[] bytes, int off) {
		int len = 0;
		while (bytes[off + len] != 0) {
			len++;
		}
		return new String(bytes, off, len);
	}

	/**
	 * Combines two bytes little-endian, with the low byte at off and the high byte at off + 1.
	 * Masking with 0xff stops sign extension, so bytes 0x34, 0x12 give 0x1234.
	 */
	private static int readShort(byte[] bytes, int off) {
		return ((bytes[off + 1] & 0xff) << 8) |
				((bytes[off] & 0xff));
	}

	public boolean isLocal() {
		return local;
	}
}
