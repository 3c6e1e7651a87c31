package it.pixel.music.model;

import java.io.File;

/**
 * A row of the folder browser: a music file or a folder holding music.
 */
public class FileMusic {
    private final String path;
    private final String name;
    private boolean file;

    public FileMusic(File file) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.file = file.isFile();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }
}
