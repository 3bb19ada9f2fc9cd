package smart.tool.app.msoffice.data.model;

import smart.tool.app.msoffice.base.BaseItem;

public class FolderItem extends BaseItem {
    /**
     * Starts with the empty defaults handed to BaseItem here; BaseItem's setters fill it.
     */
    public FolderItem() {
        super("", "", 0L, null);
    }
}
