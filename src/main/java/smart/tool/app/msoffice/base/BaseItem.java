/*
 * A mutable holder shared by file and folder entries. RemoteDataSource builds a FileItem or
 * FolderItem with no arguments and fills these four fields through the setters, while the
 * four-argument constructor sets them all at once. No value is checked, so any field may be null.
 */
package smart.tool.app.msoffice.base;

import android.net.Uri;

/**
 * A file-system entry: its title (the name shown), path, last-modified time in milliseconds and
 * Uri.
 */
public class BaseItem {
    private String title;
    private String path;
    private long date;
    private Uri uri;

    public BaseItem(String title, String path, long date, Uri uri) {
        this.title = title;
        this.path = path;
        this.date = date;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
