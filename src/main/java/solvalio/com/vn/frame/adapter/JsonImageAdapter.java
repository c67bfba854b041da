/*
 * Shows local images in a RecyclerView as square tiles that toggle selection on click. Each bind
 * loads the file at getImageSD(), sets the tile's selected state from the ImageTable flag and
 * attaches a click handler. The handler writes the new flag into the model and into the view
 * directly, without notifying. An item that lacks json view text and has getNeedJson() of 1
 * refuses selection and shows an error dialog instead.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.SquareItemLayout;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.ImageDisplayUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class JsonImageAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<ImageTable> images;

    public JsonImageAdapter(Context context, List<ImageTable> images)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept, and getImages hands the same list back, so selection flags
        // set here are visible to the caller.
        this.images = images;
    }

    public class JsonViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        SquareItemLayout squareLayout;

        public JsonViewHolder(View v)
        {
            super(v);

            image = (ImageView) v.findViewById(R.id.ll);
            squareLayout = (SquareItemLayout) v.findViewById(R.id.gt);
        }
    }

    public List<ImageTable> getImages()
    {
        return images;
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((JsonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createJsonViewHolder(parent, viewType);
    }

    public JsonViewHolder createJsonViewHolder(ViewGroup parent, int viewtype)
    {
        ViewGroup group = (ViewGroup)inflater.inflate(R.layout.ck, parent, false);
        JsonViewHolder holder = new JsonViewHolder(group);
        return holder;
    }

    public void bindViewHolder(JsonViewHolder holder, final int position)
    {
        ImageDisplayUtils.displayFile(holder.image, new File(images.get(position).getImageSD()), R.drawable.kg, 0, 0, 0);

        // Cleared first so a recycled tile that was selected for another item does not stay
        // highlighted.
        holder.squareLayout.setSelected(false);

        if (images.get(position).isSelect() == 1)
            holder.squareLayout.setSelected(true);

        // The handler reads the position captured at bind time.
        holder.squareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null, empty or the literal text null all count as having no json view.
                        if (images.get(position).getJsonView() == null || images.get(position).getJsonView().isEmpty() || images.get(position).getJsonView().equals("null"))
                        {
                            // A getNeedJson() value of 1 blocks selection with the error dialog.
                            // The cast requires the context to be a BaseActivity.
                            if (images.get(position).getNeedJson() == 1)
                            {
                                ((BaseActivity)context).showErrorDialog(context.getResources().getString(R.string.ff));
                            }
                            else
                            {
                                // Any flag other than 0 flips to 0, the same as the branch for
                                // items that have a json view.
                                if (images.get(position).isSelect() == 0)
                                {
                                    images.get(position).setSelect(1);
                                    view.setSelected(true);
                                }
                                else
                                {
                                    images.get(position).setSelect(0);
                                    view.setSelected(false);
                                }
                            }
                        }
                        else
                        {
                            // Items with a json view toggle freely: 0 becomes 1, and anything else
                            // becomes 0.
                            if (images.get(position).isSelect() == 0)
                            {
                                images.get(position).setSelect(1);
                                view.setSelected(true);
                            }
                            else
                            {
                                images.get(position).setSelect(0);
                                view.setSelected(false);
                            }
                        }
                    }
                }
        );
    }
}
