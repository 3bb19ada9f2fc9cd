/*
 * Immutable record of a file's path, name, size and modification value, with no setters. The
 * no-arg constructor yields empty strings and zeros.
 */
package smart.tool.app.msoffice.data.model;

public class FileInfo {
    private String path = "";
    private String name = "";
    private long size = 0;
    private long modified = 0;

    public FileInfo() {
        this("", "", 0L, 0L);
    }

    public FileInfo(String path, String name, long size, long modified) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }
}
