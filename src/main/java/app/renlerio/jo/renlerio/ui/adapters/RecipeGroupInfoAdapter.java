/*
 * Shows recipes as cards, each with a title, a background image and a heart that marks favorites.
 * onBindViewHolder reads the RecipeInfoModel at the holder's adapter position and fills the views.
 * It sends card taps to itemClick and heart taps to liked, passing both the model and the current
 * position. The heart is visible only while LongTermManager holds a user model. Every row uses the
 * same layout.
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
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecipeGroupInfoAdapter extends RecyclerView.Adapter<RecipeGroupInfoAdapter.ViewHolder> {

    private OnItemClick itemClick;
    private Context context;
    private ArrayList<RecipeInfoModel> mainItemDataObject;

    public RecipeGroupInfoAdapter(Context context, ArrayList<RecipeInfoModel> mainItemDataObject, OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = mainItemDataObject;
        this.itemClick = itemClick;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // recipeInfoModel is captured here, so the click listeners below report this bound
            // item even if the list changes before the tap. Only the position is re-read at click
            // time.
            final RecipeInfoModel recipeInfoModel = mainItemDataObject.get(holder.getAdapterPosition());

            if (recipeInfoModel != null && recipeInfoModel.getName() != null)
                holder.titleTextView.setText(recipeInfoModel.getName());

            // A non-null favorite entry on the model is what marks it liked. Both branches set a
            // drawable, so a recycled holder is always reset to one of the two.
            if (recipeInfoModel != null && recipeInfoModel.getUserFavoriteItem() != null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_blue_on);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_blue_hart_off);
            }


            // INVISIBLE rather than GONE keeps the heart's space, so the card lays out the same
            // with or without a user model.
            if (LongTermManager.getInstance().getUserModel() != null) {
                holder.hartImageView.setVisibility(View.VISIBLE);
            } else {
                holder.hartImageView.setVisibility(View.INVISIBLE);
            }
            holder.hartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.liked(recipeInfoModel, holder.getAdapterPosition());
                }
            });

            holder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClick.itemClick(recipeInfoModel, holder.getAdapterPosition());
                }
            });

            // When there is no URL the image is hidden; a later item with an image shows it again
            // in a recycled holder.
            if (recipeInfoModel != null && recipeInfoModel.getImage() != null && recipeInfoModel.getImage().getImageUrl() != null) {
                Glide.with(context).load(recipeInfoModel.getImage().getImageUrl()).into(holder.backgroundImageView);
                holder.backgroundImageView.setVisibility(View.VISIBLE);
            } else
                holder.backgroundImageView.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            // Any exception, such as an out-of-range position, stops binding here and leaves the
            // remaining views as they were.
            ex.getMessage();
        }

    }

    @Override
    public int getItemCount() {
        // Null entries are counted too; binding skips their text and image.
        return mainItemDataObject.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout categoryMainRelativeLayout;
        ImageView hartImageView;
        ImageView backgroundImageView;
        TextView titleTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryMainRelativeLayout = itemView.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = itemView.findViewById(R.id.hartImageView);
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }

    /**
     * Each callback gets the bound model and the position read at tap time.
     */
    public interface OnItemClick {

        void itemClick(RecipeInfoModel recipeInfoModel, int position);

        void liked(RecipeInfoModel recipeInfoModel, int position);

        void plus(RecipeInfoModel recipeInfoModel, int position);

        void min(RecipeInfoModel recipeInfoModel, int position);
    }
}
