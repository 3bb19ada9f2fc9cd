package smart.tool.app.msoffice.aaaaaaa_splash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;

/**
 * Grid adapter for the promoted apps, one item_app cell per entry: the name, and the icon loaded
 * from its icon link. A null list (AppLinkFetcher.parseItems gives null for a malformed entry)
 * shows nothing. The flag is true for the exit screen's grid and false for the home grid; both
 * use the same cell.
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppItem> items;

    public AppListAdapter(Context context, ArrayList<AppItem> items, boolean exitList) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ImageView icon = view.findViewById(R.id.ivAppIcon);
        TextView name = view.findViewById(R.id.txtAppName);
        AppItem item = items.get(position);
        name.setText(item.getAppName());
        Glide.with(context).load(item.getIconLink()).into(icon);
        return view;
    }
}
