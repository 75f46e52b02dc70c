package com.jallara.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A theme folder at the path the launcher fixes, /sdcard/jallara/<n>/, made and removed by the
 * test, with whatever it made above it.
 */
final class ThemeFolder {
	/** A 1x1 PNG. */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	final File dir;
	private File topCreated;

	ThemeFolder(int n) {
		dir = new File("/sdcard/jallara/" + n);
		// Walks up to the highest folder that does not exist yet; if every folder exists,
		// topCreated stays null and only dir is cleared.
		for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
			topCreated = f;
		}
	}

	void write(String path, byte[] content) throws IOException {
		File file = new File(dir, path);
		// Parent folders are made for each file, so any nested path can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	void write(String path, String content) throws IOException {
		write(path, content.getBytes("UTF-8"));
	}

	void delete() {
		com.jallara.engine.JallaraUtil.clearFolder(topCreated != null ? topCreated : dir);
	}
}
