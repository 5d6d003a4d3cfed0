package com.garvato.core.camera;

/**
 * A video file found on the device: its path and length in seconds. Two infos are the same
 * video when their paths are equal.
 */
public class LocalMediaInfo {
    public String path;
    public long time;

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalMediaInfo && path != null && path.equals(((LocalMediaInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
