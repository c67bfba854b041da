/*
 * Supplies BaseAdapter rows that each preview one colour from a list of colour strings. The list
 * passed to the constructor is kept by reference, so getCount, getColor and getView all read the
 * caller's list. getView reuses rows through a holder kept in the view's tag and changes only the
 * label's text colour.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.base.BaseActivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class FontColorAdapter extends BaseAdapter {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private List<String> colors;
    private String defaultText = "text here";

    public FontColorAdapter(BaseActivity activity, List<String> colors) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.colors = colors;
    }

    public String getColor(int i) {
        return this.colors.get(i);
    }

    public List<String> getColors() {
        return colors;
    }

    @Override
    public int getCount() {
        return this.colors.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getColor(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {

        String item = this.colors.get(position);
        ColorViewHolder viewHolder;

        // A row is inflated only when no recycled view is offered, and its label is cached as the
        // view's tag for later reuse.
        if (convertView == null) {
            viewHolder = new ColorViewHolder();
            convertView = inflater.inflate(R.layout.e1, container, false);
            viewHolder.colorLabel = (CustomFontTextView) convertView.findViewById(R.id.n_);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColorViewHolder) convertView.getTag();
        }

        // Only the colour is set here; the text comes from the inflated layout. The colour is set
        // on every call, so a recycled row takes its new position's colour. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        viewHolder.colorLabel.setTextColor(Color.parseColor(this.colors.get(position)));

        return convertView;

    }

    private class ColorViewHolder {
        public CustomFontTextView colorLabel;
    }
}
