/*
 * Shows photos in a list or grid, one image per photo, loaded by Glide from the photo's source.
 * getView reuses rows through a holder kept in each row's tag, so a recycled row skips the view
 * lookup. setPhotos replaces the held list and addPhotos appends to it. Each is followed by
 * notifyDataSetChanged so the view redraws.
 */
package solvalio.com.vn.frame.facebook.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.FBPhoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<FBPhoto> photos;
    LayoutInflater inflater;

    public PhotoAdapter(BaseActivity context) {
        this.context = context;
        this.photos = new ArrayList<FBPhoto>();
        inflater = LayoutInflater.from(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FBPhoto getPhoto(int position){
        return photos.get(position);
    }

    public void setPhotos(List<FBPhoto> photos) {
        // Kept by reference, not copied, so a later addPhotos adds into the caller's own list. A
        // null list makes getCount throw.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void addPhotos(List<FBPhoto> photos) {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (null == convertView) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.bt, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.k2);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // Every bind starts a fresh Glide load into the holder's ImageView, and Glide drops any
        // earlier load on that view, so a reused row doesn't end up with another photo. The image
        // is center-cropped, and a copy at one tenth of its size shows first. The same drawable
        // fills the view while loading and if the load fails.
        Glide.with(context).load(photos.get(position).getSource()).centerCrop().thumbnail(.1f).placeholder(R.drawable
                .kg).error(R.drawable.kg).into(holder.image);
        return convertView;
    }

    private class PhotoViewHolder {
        public ImageView image;
    }
}
