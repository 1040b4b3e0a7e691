package com.ts.game.sdk.data;

public class FileEntry {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Size is an int, so a value above Integer.MAX_VALUE bytes cannot be held.
     */
    private int size;

    public int getSize() {
        return size;
    }
}
