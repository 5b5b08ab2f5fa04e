package com.cylaria.qcr.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the image picker: label is the folder name, cover the image shown as its cover,
 * children the images it holds.
 */
public class NamedItem {
    public String label;
    public MediaItem cover;
    public List<MediaItem> children = new ArrayList<>();

    public NamedItem(String label, MediaItem cover) {
        this.label = label;
        this.cover = cover;
    }
}
