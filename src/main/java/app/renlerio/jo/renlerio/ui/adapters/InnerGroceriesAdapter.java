/*
 * Binds a list of categories, each with a title, a background image and a heart icon. The heart's
 * look follows whether the item has a user favourite, and the heart is shown only while
 * LongTermManager holds a user model. Heart taps and row taps go to the caller through
 * OnItemClick. Any change that results, such as marking a favourite, shows only after the caller
 * updates the list and notifies the adapter.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class InnerGroceriesAdapter extends RecyclerView.Adapter<InnerGroceriesAdapter.ViewHolder> {

    private Context context;
    private OnItemClick itemClick;

    /**
     * Used directly, not copied, and read by getItemCount with no check, so it must not be null.
     */
    private ArrayList<CategoriesModel> mainItemDataObject;

    public interface OnItemClick {
        void itemClick(int position);
        void liked(CategoriesModel categoriesModel, int position);

    }

    public InnerGroceriesAdapter(Context ctx, ArrayList<CategoriesModel> args , OnItemClick onItemClick) {
        this.context = ctx;
        this.mainItemDataObject = args;
        this.itemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inner_groceries, parent, false);
        return new InnerGroceriesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        try {
            // The title is set only when there is a name, so a reused row whose item has no name
            // keeps the previous text.
            if (mainItemDataObject.get(holder.getAdapterPosition())!= null && mainItemDataObject.get(holder.getAdapterPosition()).getName()!= null){
                holder.titleTextView.setText(mainItemDataObject.get(holder.getAdapterPosition()).getName());
            }
            // A non-null getUserFavoriteItem picks one heart icon and null picks the other. Both
            // branches set it, so reused rows don't carry the old state.
            if(mainItemDataObject.get(holder.getAdapterPosition()).getUserFavoriteItem()!= null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            }
            // Whether the heart shows depends on global login state, not on the item. INVISIBLE
            // keeps its space.
            if (LongTermManager.getInstance().getUserModel() != null){
                holder.hartImageView.setVisibility(View.VISIBLE);
            }else {
                holder.hartImageView.setVisibility(View.INVISIBLE);
            }

            holder.hartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model and position are both read at tap time. If the item was removed,
                    // the position is -1 and the tap is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClick.liked(mainItemDataObject.get(holder.getAdapterPosition()) , holder.getAdapterPosition());
                }
            });
            holder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position read at tap time.
                    itemClick.itemClick(holder.getAdapterPosition());
                }
            });
            // Whatever getImage returns goes to Glide as is. With no image, a placeholder is
            // centre-cropped at 200 by 200 px. Either way the view is reloaded, so a recycled row
            // doesn't show the old picture.
            if (mainItemDataObject.get(holder.getAdapterPosition())!= null && mainItemDataObject.get(holder.getAdapterPosition()).getImage()!= null){
                Glide.with(context).load(mainItemDataObject.get(holder.getAdapterPosition()).getImage()).into(holder.backgroundImageView);
            }else{
                Glide.with(context).load(R.drawable.no_imagesm).centerCrop().override(200,200).into(holder.backgroundImageView);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView hartImageView,backgroundImageView;
        RelativeLayout categoryMainRelativeLayout;
        TextView titleTextView;

        public ViewHolder(View v) {
            super(v);
            categoryMainRelativeLayout = v.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = v.findViewById(R.id.hartImageView);
            backgroundImageView = v.findViewById(R.id.backgroundImageView);
            titleTextView = v.findViewById(R.id.titleTextView);
        }
    }
}
