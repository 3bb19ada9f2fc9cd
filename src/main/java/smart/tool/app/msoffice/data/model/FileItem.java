/*
 * BaseItem subclass that starts from empty defaults and adds a size and a name, which are filled
 * in through setters after construction.
 */
package smart.tool.app.msoffice.data.model;

import smart.tool.app.msoffice.base.BaseItem;

public class FileItem extends BaseItem {
    private long size;
    private String name = "";

    public FileItem() {
        super("", "", 0L, null);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }
}
