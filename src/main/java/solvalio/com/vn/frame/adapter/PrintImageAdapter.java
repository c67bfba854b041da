/*
 * Holds the images picked for printing, plus a trailing add-more placeholder while there is room.
 * addImages and row removal both drop the trailing entry, change the list, then call
 * addPlaceholder. addPlaceholder re-appends the placeholder only below the size limit and always
 * notifies. Removal also tells the hosting activity which position went, and tapping the
 * placeholder starts DialogSelectImage for a result.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.dialog.DialogSelectImage;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.ImageDisplayUtils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Images chosen for printing. The entry whose getImageSD() is "solvalio" is the add-more
 * placeholder, kept last when present.
 */
public class PrintImageAdapter extends RecyclerView.Adapter
{
    LayoutInflater inflater;
    private final BaseActivity activity;
    private List<ImageTable> images;
    /**
     * Public limit that sets the placeholder threshold. At any value other than 50, it hides every
     * remove button.
     */
    public int maxCount = 50;

    public PrintImageAdapter(BaseActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.images = new ArrayList<ImageTable>();

        inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);

        // Starting with a placeholder keeps the list non-empty, which addImages depends on when it
        // removes the last entry.
        ImageTable image = new ImageTable();
        image.setImageSD("solvalio");
        this.images.add(image);
    }

    public int getSelectedCount()
    {
        int count = 0;
        // Counts every non-placeholder entry; three images plus a placeholder give 3.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (!images.get(i).getImageSD().equals("solvalio")) count++;
        }
        return count;
    }

    public class PrintViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        LinearLayout removeButton;

        public PrintViewHolder(View view)
        {
            super(view);

            image = (ImageView) view.findViewById(R.id.n6);
            removeButton = (LinearLayout) view.findViewById(R.id.n7);
        }
    }

    public ImageTable getImage(int index)
    {
        return images.get(index);
    }

    public void addImages(List<ImageTable> images)
    {
        // The last entry is removed unconditionally; it is the placeholder only when
        // addPlaceholder last appended one.
        int lastIndex = this.images.size()-1;
        this.images.remove(lastIndex);
        this.images.addAll(images);

        addPlaceholder();
    }

    public void addPlaceholder()
    {
        // With maxCount 50, a list of 48 entries gets a placeholder and reaches 49, while a list
        // of 49 or more gets none. The notify below runs either way.
        if (images.size() < maxCount-1)
        {
            ImageTable image = new ImageTable();
            image.setImageSD("solvalio");
            this.images.add(image);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    public PrintViewHolder createPrintViewHolder(ViewGroup parent, int viewtype)
    {
        ViewGroup group = (ViewGroup)inflater.inflate(R.layout.dw, parent, false);
        PrintViewHolder holder = new PrintViewHolder(group);
        return holder;
    }

    public void bindViewHolder(PrintViewHolder holder, final int position)
    {
        // The placeholder row shows the h0 drawable with no remove button; real rows load their
        // file instead.
        if (images.get(position).getImageSD().equals("solvalio"))
        {
            holder.removeButton.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.h0);
        }
        else
        {
            holder.removeButton.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayFile(holder.image, new File(images.get(position).getImageSD()), R.drawable.kg, 0, 0, 0);
        }

        // This check comes after the branch above, so it overrides VISIBLE on real rows too.
        if (maxCount != 50)
        {
            holder.removeButton.setVisibility(View.GONE);
        }

        holder.removeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The trailing placeholder is stripped first so addPlaceholder below
                        // leaves exactly one. Removing the last entry leaves earlier indices,
                        // including position, unchanged.
                        if (images.get(images.size()-1).getImageSD().equals("solvalio"))
                        {
                            images.remove(images.size()-1);
                        }

                        // position is the one captured at bind. Print_Activity and
                        // WorldPrintActivity receive the same index; other activity types are not
                        // told.
                        images.remove(position);
                        if (activity instanceof Print_Activity)
                        {
                            ((Print_Activity)activity).removeItemAt(position);
                        }
                        else if(activity instanceof WorldPrintActivity){
                            ((WorldPrintActivity)activity).removeView(position);
                        }
                        // add placeholder when have any remove
                        addPlaceholder();
                    }
                }
        );

        holder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the placeholder reacts to taps, opening DialogSelectImage with
                        // request code 444.
                        if (getImage(position).getImageSD().equals("solvalio"))
                        {
                            Intent intent = new Intent(activity, DialogSelectImage.class);
                            activity.startActivityForResult(intent, 444);
                        }
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((PrintViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPrintViewHolder(parent, viewType);
    }
}
