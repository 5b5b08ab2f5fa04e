package com.cylaria.qcr.utils;

/**
 * One image of the image picker. label is the image file's path. Two items are equal when their
 * paths match, ignoring case, as the grid's path lookup does.
 */
public class MediaItem {
    public String label;

    public MediaItem(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        return label == null ? other.label == null : label.equalsIgnoreCase(other.label);
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.toLowerCase().hashCode();
    }
}
