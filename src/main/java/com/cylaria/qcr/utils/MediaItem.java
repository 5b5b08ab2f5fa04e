package com.cylaria.qcr.utils;

/**
 * One image of the image picker: path is the image file's path. Two items are equal when their
 * paths match, ignoring case, as the grid's path lookup does.
 */
public class MediaItem {
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
