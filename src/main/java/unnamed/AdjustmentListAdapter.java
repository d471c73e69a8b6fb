package unnamed;

import android.widget.BaseAdapter;

/** The adapter of the adjustment list; MainActivity only compares its class with the list's. */
public abstract class AdjustmentListAdapter extends BaseAdapter {
}
