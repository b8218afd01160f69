/*
 * Shows a cart list in which each CategoriesModel chooses its own row kind. Items whose view type
 * is TOP get a header with only an image, and every other item gets a cart row with name, price,
 * counter, image, a delete button and plus and min buttons. Taps on the detail area, delete, plus
 * and min go to the OnItemClick callback with the item and the holder's adapter position at tap
 * time; the adapter never edits the list itself. Plus and min are wired only for enabled items,
 * while disabled ones get greyed icons and a visible shadow overlay.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class ReadyCartsAdapter extends RecyclerView.Adapter<ReadyCartsAdapter.ViewHolder> {
    /**
     * Compared against each item's getItemViewType; any other value, such as 0 or 2, yields a cart
     * row.
     */
    public static final int TOP = 1;
    private ArrayList<CategoriesModel> getProducts;
    private OnItemClick itemClick;
    public Context context;
    public LayoutInflater inflater;
    public String type;

    public ReadyCartsAdapter(Context context, ArrayList<CategoriesModel> getProducts, OnItemClick itemClick) {
        this.context = context;
        this.getProducts = getProducts;
        this.itemClick = itemClick;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType read from the item, so an item reporting 1
        // inflates the header layout and anything else the cart layout.
        if (viewType == TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_model_header, parent, false);
            return new TopViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ready_carts, parent, false);
            return new PrimeViewHolder(view);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull ReadyCartsAdapter.ViewHolder holder, int position) {
        // A holder's type is the one it was created for, so the cast matches the class built in
        // onCreateViewHolder.
        if (holder.getItemViewType() == TOP) {
            TopViewHolder topHomeViewHolder = (TopViewHolder) holder;
            if (getProducts.get(topHomeViewHolder.getAdapterPosition()).getImage() != null)
                Glide.with(context).load(getProducts.get(topHomeViewHolder.getAdapterPosition()).getImage()).into(topHomeViewHolder.homeItemImage);

        } else {
            final PrimeViewHolder primeViewHolder = (PrimeViewHolder) holder;
            // Captured once so the plus and min listeners below pass this exact item, whereas the
            // detail and delete listeners re-read the list at tap time.
            final CategoriesModel categoriesModel = getProducts.get(primeViewHolder.getAdapterPosition());

            primeViewHolder.itemName.setText(getProducts.get(primeViewHolder.getAdapterPosition()).getName());
            // The null check guards only the price; the name line above already dereferences the
            // same item, so a null item throws there first. A missing or unparsable price shows
            // no price.
            try {
                if (getProducts.get(primeViewHolder.getAdapterPosition()) != null && getProducts.get(primeViewHolder.getAdapterPosition()).getPrice() != null)
                    primeViewHolder.itemPrice.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(getProducts.get(primeViewHolder.getAdapterPosition()).getPrice()), context.getResources().getString(R.string.jod)));
                else
                    primeViewHolder.itemPrice.setText("");
            } catch (NumberFormatException e) {
                primeViewHolder.itemPrice.setText("");
            }
            primeViewHolder.buyerQuantity.setText(String.format(Locale.getDefault(), "%s", getProducts.get(primeViewHolder.getAdapterPosition()).getCounter()));

            // Listeners are set anew on each bind, replacing those left by an earlier item on a
            // recycled holder.
            primeViewHolder.detailLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The adapter position is -1 while an adapter update is pending or after
                        // the row is removed, so get throws and the catch prints the trace instead
                        // of calling back.
                        itemClick.itemClick(getProducts.get(primeViewHolder.getAdapterPosition()), primeViewHolder.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            primeViewHolder.deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        itemClick.delete(getProducts.get(primeViewHolder.getAdapterPosition()), primeViewHolder.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Clearing cancels any pending load and empties the view, so a recycled holder does
            // not keep the previous item's image.
            if (getProducts.get(primeViewHolder.getAdapterPosition()).getImage() != null)
                Glide.with(context).load(getProducts.get(primeViewHolder.getAdapterPosition()).getImage()).into(primeViewHolder.itemImage);
            else
                Glide.with(context).clear(primeViewHolder.itemImage);

            // Enabled items get live plus/min listeners and normal icons. The disabled branch
            // clears them, so a holder recycled from an enabled row no longer responds to taps.
            if(categoriesModel != null && categoriesModel.isEnabled())
            {
                primeViewHolder.decrementImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the item captured at bind time together with the position current
                        // at tap time.
                        itemClick.min(categoriesModel, primeViewHolder.getAdapterPosition());
                    }
                });
                primeViewHolder.incrementImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick.plus(categoriesModel, primeViewHolder.getAdapterPosition());

                    }
                });
                primeViewHolder.incrementImageButton.setImageResource(R.drawable.vector_plus);
                primeViewHolder.decrementImageButton.setImageResource(R.drawable.vector_min);
                // The shadow overlay is hidden for enabled items and shown for disabled ones in
                // the branch below.
                primeViewHolder.shadowImageView.setVisibility(View.GONE);
            }
            else {
                primeViewHolder.decrementImageButton.setOnClickListener(null);
                primeViewHolder.incrementImageButton.setOnClickListener(null);
                primeViewHolder.incrementImageButton.setImageResource(R.drawable.vector_plus_dis);
                primeViewHolder.decrementImageButton.setImageResource(R.drawable.vector_min_dis);
                primeViewHolder.shadowImageView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts headers and cart rows alike, since both live in the same list.
        return getProducts.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The row kind comes from the model itself, read per position, so the list decides where
        // headers appear; a null item throws here.
        return getProducts.get(position).getItemViewType();
    }

    /**
     * Common base so one adapter type can hold both the header and the cart holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class TopViewHolder extends ViewHolder {
        ImageView homeItemImage;

        public TopViewHolder(View itemView) {
            super(itemView);
            homeItemImage = itemView.findViewById(R.id.homeItemImage);

        }

    }

    /**
     * Holds the cart row's views, looked up once per inflated row.
     */
    public static class PrimeViewHolder extends ViewHolder {

        public ImageView itemImage, hiddenPanel;
        public ImageView deleteImageButton, shadowImageView;
        public TextView itemName, itemPrice, discPriceJd, buyerQuantity;
        public ImageView decrementImageButton, incrementImageButton;
        public LinearLayout detailLinearLayout;

        public PrimeViewHolder(View v) {
            super(v);
            itemImage = itemView.findViewById(R.id.itemImage);
            deleteImageButton = itemView.findViewById(R.id.deleteImageButton);

            shadowImageView = itemView.findViewById(R.id.shadowImageView);

            itemName = itemView.findViewById(R.id.itemName);
            itemPrice = itemView.findViewById(R.id.itemPrice);

            discPriceJd = itemView.findViewById(R.id.discPriceJd);
            decrementImageButton = itemView.findViewById(R.id.decrementImageButton);
            incrementImageButton = itemView.findViewById(R.id.incrementImageButton);
            buyerQuantity = itemView.findViewById(R.id.buyerQuantity);
            detailLinearLayout = itemView.findViewById(R.id.detailLinearLayout);

        }

    }

    /**
     * Implemented by the list's owner. Each method receives the tapped item and the holder's
     * adapter position at that moment, and any change to the list and its notify calls is left to
     * the implementer.
     */
    public interface OnItemClick {
        void itemClick(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void delete(CategoriesModel categoriesModel, int position);

    }

}
