package com.cyrelor.smartkids.photopicker.entity;

/**
 * A picture of the device's media store: its id there and its file path.
 */
public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && ((Photo) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
