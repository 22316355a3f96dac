package com.sec.hiddenmenu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The device's own files (/efs, ...), which tests put in place and remove after. */
final class DeviceFiles {
    private DeviceFiles() {
    }

    /** Writes the file, making its missing directories. */
    static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The whole file, or null when it is missing. */
    static String read(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : null;
    }

    /** Deletes each path in turn; a directory goes only when it is empty. */
    static void remove(String... paths) {
        for (String path : paths) {
            new File(path).delete();
        }
    }
}
