/*
 * Shows CategoriesModel products as cards from adapter_categories_item, with name, price, the cart
 * count from LongTermManager, a favourite heart and a Glide image. Taps on the card, heart, plus
 * and minus icons go to OnItemClick with the bound model and the holder's position at tap time.
 * The heart is only visible while a user model is stored, and quantity icons only work for enabled
 * items. The whole bind sits in one catch, so a failing step leaves the rest of that row unbound
 * instead of crashing the list.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class BestSellerAdapter extends RecyclerView.Adapter<BestSellerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CategoriesModel> mainItemDataObject;
    private BestSellerAdapter.OnItemClick itemClick;

    public BestSellerAdapter(Context context, ArrayList<CategoriesModel> mainItemDataObject, BestSellerAdapter.OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = mainItemDataObject;
        this.itemClick = itemClick;
    }

    @Override
    public BestSellerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_categories_item, parent, false);
        return new BestSellerAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final BestSellerAdapter.ViewHolder holder, int position) {
        try {
            // Captured here and reused by every listener below, so a tap reports the model bound
            // in this pass while the position is re-read at tap time.
            CategoriesModel categoriesModel = mainItemDataObject.get(holder.getAdapterPosition());

            // When the name is null the title view is not written at all.
            if (categoriesModel != null && categoriesModel.getName() != null) {
                holder.titleTextView.setText(categoriesModel.getName());
            }

            if (categoriesModel != null && categoriesModel.getPrice() != null) {
                // The price string is parsed with Float.valueOf and shown with two decimals plus
                // the R.string.jod text, for example "12.5" becomes "12.50 " followed by that
                // text. A price that does not parse throws NumberFormatException into the outer
                // catch, which skips the counter, heart, listeners and image for this row.
                holder.priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoriesModel.getPrice()), context.getResources().getString(R.string.jod)));
            }
            // The count comes from the cart stored in LongTermManager for this model, not from the
            // model itself.
            holder.counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoriesModel));


            // A non-null getUserFavoriteItem marks the item as a favourite; any other case,
            // including a null model, gets the other heart drawable.
            if (categoriesModel != null && categoriesModel.getUserFavoriteItem() != null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            }
            // With no stored user the heart is INVISIBLE but keeps its space, so the card layout
            // stays the same whether or not anyone is signed in.
            if (LongTermManager.getInstance().getUserModel() != null) {
                holder.hartImageView.setVisibility(View.VISIBLE);
            } else {
                holder.hartImageView.setVisibility(View.INVISIBLE);
            }
            holder.hartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClick.liked(categoriesModel, holder.getAdapterPosition());

                }
            });
            holder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.itemClick(categoriesModel, holder.getAdapterPosition());
                }
            });
            // Plus and minus listeners are attached only for enabled items. Disabled items get
            // greyed icons, a visible shadow overlay and no listeners.
            if (categoriesModel != null && categoriesModel.isEnabled()) {

                holder.minImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        itemClick.min(categoriesModel, holder.getAdapterPosition());

                    }
                });
                holder.plusImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        itemClick.plus(categoriesModel, holder.getAdapterPosition());
                    }
                });

                holder.plusImageView.setImageResource(R.drawable.vector_plus);
                holder.minImageView.setImageResource(R.drawable.vector_min);
                holder.shadowImageView.setVisibility(View.GONE);

            } else {
                // Holders are recycled, so listeners from an earlier enabled item are cleared
                // here; otherwise a disabled row could still change the quantity.
                holder.minImageView.setOnClickListener(null);
                holder.plusImageView.setOnClickListener(null);
                holder.plusImageView.setImageResource(R.drawable.vector_plus_dis);
                holder.minImageView.setImageResource(R.drawable.vector_min_dis);
                holder.shadowImageView.setVisibility(View.VISIBLE);
            }

            // A non-null image is loaded as given. A null image gets the bundled placeholder,
            // center-cropped and sized to 200 by 200 pixels.
            if (mainItemDataObject.get(holder.getAdapterPosition()).getImage() != null) {
                Glide.with(context).load(mainItemDataObject.get(holder.getAdapterPosition()).getImage()).into(holder.backgroundImageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.no_imagesm)
                        .centerCrop()
                        .override(200, 200)

                        .into(holder.backgroundImageView);

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }


    /**
     * Every callback receives the model captured at bind time and the adapter position read when
     * the tap happened.
     */
    public interface OnItemClick {

        void itemClick(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void liked(CategoriesModel categoriesModel, int position);
    }

    /**
     * Caches the card's views once per inflated layout so each bind avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView hartImageView, backgroundImageView, minImageView, shadowImageView, plusImageView;
        TextView titleTextView, priceTextView, counterTextView;
        RelativeLayout categoryMainRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            categoryMainRelativeLayout = itemView.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = itemView.findViewById(R.id.hartImageView);
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            minImageView = itemView.findViewById(R.id.minImageView);
            shadowImageView = itemView.findViewById(R.id.shadowImageView);
            plusImageView = itemView.findViewById(R.id.plusImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            counterTextView = itemView.findViewById(R.id.counterTextView);
        }
    }
}
