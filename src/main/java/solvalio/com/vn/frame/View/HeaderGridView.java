/*
 * Lets a GridView show full-width header rows above its items. Any adapter set on the grid is
 * wrapped in HeaderAdapter, which puts headers.size() × columns cells in front of the wrapped
 * items. Each header view sits in a FrameLayout that measures itself at the grid's content width
 * instead of the cell width it is given. The other cells of that row are invisible fillers that
 * copy the container's height. The column count is read in setAdapter and checked again after
 * every measure pass; a change, or a header added once an adapter is set, makes the wrapper notify
 * the grid so that all positions are recomputed.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose header views each take a whole row. A header row counts as getNumColumns()
 * positions: the header cell and empty cells of the same height, so item positions start after it.
 */
public class HeaderGridView extends GridView {
    /**
     * Header containers in row order. HeaderAdapter reads this list on every call, so headers
     * added before setAdapter need no notification.
     */
    private final List<FrameLayout> headers = new ArrayList<>();
    private HeaderAdapter wrapper;
    /**
     * Kept at 1 or more, so a zero or negative getNumColumns() can neither make header rows vanish
     * nor divide by zero in getView.
     */
    private int columns = 1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Headers can only be added. The view is wrapped so that the grid's cell-width spec can be
     * replaced by the full row width.
     */
    public void addHeaderView(View view) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The grid's measured width less its horizontal padding, taken exactly: for
                // example 1080 − 16 − 16 = 1048 px. While the grid has no width yet this is 0 or
                // less, and the spec passed in is kept.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
            }
        };
        container.addView(view);
        headers.add(container);
        // Every item position shifts by one header row, so an attached wrapper must tell the grid;
        // with no wrapper yet there is nothing to update.
        if (wrapper != null)
            wrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a first guess; onMeasure corrects it once the grid has worked out its columns.
        columns = Math.max(1, getNumColumns());
        // A null adapter leaves no wrapper, so later header or column changes notify nothing.
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so that getNumColumns() reflects the width just measured,
        // as with auto-fit columns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int n = Math.max(1, getNumColumns());
        // Notify only on a real change. notifyDataSetChanged requests a new layout, so notifying
        // on every pass would never settle.
        if (n != columns) {
            columns = n;
            if (wrapper != null)
                wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Maps grid positions to header cells and wrapped items. With 2 headers and 3 columns,
     * positions 0–5 are header cells and position 6 is item 0 of the wrapped adapter.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's change and invalidation events, because the grid
            // observes only this wrapper.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Computed on each call rather than stored, so new headers and column changes take effect
         * without rebuilding the wrapper.
         */
        private int headerCells() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        /**
         * Header cells are disabled, so not every item is enabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // No view type is added for headers. Their cells report
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which AbsListView does not recycle, so containers
            // and fillers never come back as convertView.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells())
                return adapter.getView(position - headerCells(), convertView, parent);
            // Division gives the header row and the cell within it. With 3 columns, position 4 is
            // row 4 / 3 = 1 and cell 4 % 3 = 1, so it gets a filler for header 1.
            final FrameLayout header = headers.get(position / columns);
            // The first cell of a row returns the same stored container every time.
            if (position % columns == 0)
                return header;
            // A new filler is made on each call. Taking the header container's measured height
            // keeps every cell in the row the same height.
            View filler = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            // INVISIBLE keeps the filler's space in the row but draws nothing.
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
