/*
 * Supplies a BaseAdapter whose rows each show the same sample text in a different font loaded from
 * the app's assets. setFontFiles stores the file names and fills a parallel typeface list.
 * getCount follows the file array, and getView picks the typeface at the row's position. Rows
 * reuse their inflated view through a holder kept in the view's tag. Until setFontFiles is called
 * the adapter reports no rows.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends BaseAdapter {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private String[] fontFiles;
    List<Typeface> typefaces;
    private String sampleText;

    public FontAdapter(BaseActivity activity, String sampleText) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // An empty array keeps getCount at zero before any fonts are set.
        this.fontFiles = new String[0];
        this.typefaces = new ArrayList<>();
        this.sampleText = sampleText;
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getFontFile(int i) {
        return this.fontFiles[i];
    }

    /**
     * Every typeface is built here, up front, and a missing asset throws from createFromAsset.
     * The typeface list is rebuilt on each call. getView reads them by the same position as
     * fontFiles.
     */
    public void setFontFiles(String[] fontFiles) {
        this.fontFiles = fontFiles;
        this.typefaces.clear();

        for (int i = 0; i < fontFiles.length; i++) {
            // Each name is taken relative to the fontsList asset folder.
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontsList/" + fontFiles[i]);
            this.typefaces.add(font);
        }
        notifyDataSetChanged();
    }

    public String[] getFontFiles() {
        // Returns the stored array itself, so changes made through it show up in getCount and
        // getFontFile.
        return fontFiles;
    }

    @Override
    public int getCount() {
        return this.fontFiles.length;
    }

    @Override
    public Object getItem(int i) {
        return this.getFontFile(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {

        FontViewHolder viewHolder;

        // A row is inflated only when no recycled view is offered. Its label is cached in a holder
        // stored as the view's tag, which the else branch reads back.
        if (convertView == null) {
            viewHolder = new FontViewHolder();
            convertView = inflater.inflate(R.layout.e2, container, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.na);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) convertView.getTag();
        }

        // Text and typeface are set on every call, since a recycled row still carries the font of
        // its previous position.
        viewHolder.label.setText(this.sampleText);

        viewHolder.label.setTypeface(this.typefaces.get(position));

        return convertView;

    }

    private class FontViewHolder {
        public TextView label;
    }
}
