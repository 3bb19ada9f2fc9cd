package smart.tool.app.msoffice.data.model;

import smart.tool.app.msoffice.base.BaseItem;

public class FolderItem extends BaseItem {
    /**
     * Folder entries carry only the empty defaults handed to BaseItem here.
     */
    public FolderItem() {
        super("", "", 0L, null);
    }
}
