/*
 * Supplies one TextView per effect name to the editor's effect list. The list position doubles as
 * the item id, so a tap reports which effect case to run.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jss.sketchphotoeditor.R;

/** The 13 effects of the editor's bottom list; positions are ApplyFilterTask's cases. */
public class EffectListAdapter extends BaseAdapter {
    /**
     * The order matters: index i is both the list position and the id that getItemId returns for
     * it.
     */
    private static final String[] NAMES = { "Black & White", "Pencil", "Contrast", "Color Sketch",
            "Color Pencil", "Deep Color", "Color Noise", "Edges", "Soft", "Vivid", "Pin Light",
            "Vivid Invert", "Cross" };
    private final Context context;

    public EffectListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so HorizontalListView's performItemClick passes the effect index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given; HorizontalListView always passes null, so there each
        // item is inflated anew. The root of effect_item must be a TextView or the cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.effect_item, parent, false));
        view.setText(NAMES[position]);
        return view;
    }
}
