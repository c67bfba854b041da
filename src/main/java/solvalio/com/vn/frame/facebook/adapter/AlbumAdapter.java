/*
 * Shows albums in a list, one text row per album carrying the album's name. getView builds each
 * row once and keeps its TextView in a holder stored as the row's tag, so a recycled row skips the
 * view lookup. setAlbums swaps in a new list and addAlbums appends to the held one. Both then call
 * notifyDataSetChanged so the list redraws.
 */
package solvalio.com.vn.frame.facebook.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.FBAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<FBAlbum> albums;
    LayoutInflater inflater;

    public AlbumAdapter(BaseActivity context) {
        this.context = context;
        this.albums = new ArrayList<FBAlbum>();
        inflater = LayoutInflater.from(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FBAlbum getAlbum(int position){
        return albums.get(position);
    }

    public void setAlbums(List<FBAlbum> photos) {
        // The list is kept by reference, not copied, so a later addAlbums adds into the caller's
        // own list. A null list makes getCount throw.
        this.albums = photos;
        notifyDataSetChanged();
    }

    public void addAlbums(List<FBAlbum> albums) {
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an album's id changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (null == convertView) {
            holder = new AlbumViewHolder();
            // Passing false inflates with the parent's layout params but leaves the row
            // unattached; the list view adds the returned row itself.
            convertView = inflater.inflate(R.layout.bs, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.k3);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // Set on every call, for new and recycled rows alike, so a reused row never keeps the
        // previous album's name.
        holder.title.setText(albums.get(position).getName());
        return convertView;
    }

    private class AlbumViewHolder {
        public TextView title;
    }
}
