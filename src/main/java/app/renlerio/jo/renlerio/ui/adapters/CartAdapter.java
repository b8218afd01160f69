/*
 * Shows cart entries as rows from adapter_cart, with name, price, short description, image and the
 * quantity from LongTermManager's cart. It forwards detail, delete, plus and minus taps to
 * OnItemClick. There is no catch around the whole bind. Only the price parse and the detail and
 * delete callbacks are guarded, so other failures propagate out of onBindViewHolder. Plus and
 * minus are live only for enabled items. A disabled row is greyed and covered by the shadow
 * overlay.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.annotation.SuppressLint;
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
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    /**
     * The caller's list, stored as passed; getItemCount reads its live size, so changes need an
     * adapter notify call.
     */
    private ArrayList<CategoriesModel> getProducts;
    private OnItemClick itemClick;
    /**
     * Used for the price label resource and as the Glide request context.
     */
    public Context context;
    public LayoutInflater inflater;
    public String type;

    /**
     * Instantiates a new Cart adapter.
     *
     * @param context     the context
     * @param getProducts the get products
     */
    public CartAdapter(Context context, ArrayList<CategoriesModel> getProducts, OnItemClick itemClick) {
        this.context = context;
        this.getProducts = getProducts;
        this.itemClick = itemClick;

        // Created once from the constructor context and reused for every row, so rows inflate with
        // that context rather than the parent's.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_cart, parent, false);
        return new MyViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The holder must have a valid adapter position here, since get(-1) throws and this method
        // catches nothing around it. The same element is also re-read by index in the steps below,
        // and this captured reference is what the plus and minus listeners use.
        final CategoriesModel categoriesModel = getProducts.get(holder.getAdapterPosition());
        // A null model or null name leaves the name view untouched.
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getName() != null) {
            holder.itemName.setText(getProducts.get(holder.getAdapterPosition()).getName());
        }
        // Price must parse as a float. Example: "12" shows as "12.00" followed by R.string.jod.
        // A price that does not parse shows no price instead of ending the bind.
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getPrice() != null) {
            try {
                holder.itemPrice.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(getProducts.get(holder.getAdapterPosition()).getPrice()), context.getResources().getString(R.string.jod)));
            } catch (NumberFormatException e) {
                holder.itemPrice.setText("");
            }
        }

        // "%s" formatting passes the description through unchanged.
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getShortDescription() != null) {
            holder.shortDescriptionTextView.setText(String.format(Locale.getDefault(), "%s", getProducts.get(holder.getAdapterPosition()).getShortDescription()));
        }


        // Only a non-null image starts a Glide load; there is no placeholder in this adapter.
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getImage() != null) {
            Glide.with(context).load(getProducts.get(holder.getAdapterPosition()).getImage()).into(holder.itemImage);
        }
        if (getProducts.get(holder.getAdapterPosition()) != null) {
            // The quantity comes from the stored cart, not from the model, so it reflects cart
            // changes once the row is rebound.
            holder.buyerQuantity.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(getProducts.get(holder.getAdapterPosition())));
        }

        holder.detailLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The model and position are looked up at tap time; if the row is gone, the
                    // lookup or the callback can throw, and the error is printed and dropped.
                    itemClick.itemClick(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same lookup and error handling as the detail tap.
                    itemClick.delete(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Quantity changes are wired only for enabled items. Disabled items show greyed icons and
        // the shadow overlay, and lose any listeners a recycled holder had.
        if (categoriesModel != null && categoriesModel.isEnabled()) {

            holder.decrementImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClick.min(categoriesModel, holder.getAdapterPosition());

                }
            });
            holder.incrementImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClick.plus(categoriesModel, holder.getAdapterPosition());
                }
            });

            holder.incrementImageButton.setImageResource(R.drawable.vector_plus);
            holder.decrementImageButton.setImageResource(R.drawable.vector_min);
            holder.shadowImageView.setVisibility(View.GONE);

        } else {
            // Recycled holders may still carry listeners from an enabled item, so both are cleared
            // before greying the icons.
            holder.decrementImageButton.setOnClickListener(null);
            holder.incrementImageButton.setOnClickListener(null);
            holder.incrementImageButton.setImageResource(R.drawable.vector_plus_dis);
            holder.decrementImageButton.setImageResource(R.drawable.vector_min_dis);
            holder.shadowImageView.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        return getProducts.size();
    }


    /**
     * Every callback gets a model and an adapter position. Delete and detail read both at tap
     * time, while plus and minus use the model captured at bind.
     */
    public interface OnItemClick {

        void itemClick(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void delete(CategoriesModel categoriesModel, int position);

    }

    /**
     * View holder for a cart row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Item image.
         */
        public ImageView itemImage,hiddenPanel;
        /**
         * The Item name.
         */
        public TextView itemName, itemPrice;
        public TextView discPriceJd;
        /**
         * The Decrement image button.
         */
        public ImageView decrementImageButton;
        /**
         * The Increment image button.
         */
        public ImageView incrementImageButton;
        /**
         * Overlay made visible for disabled items and hidden for enabled ones on every bind.
         */
        public ImageView shadowImageView;
        /**
         * Tapping it calls OnItemClick.delete with the row's current model and position.
         */
        public ImageView deleteImageView;
        /**
         * The Buyer quantity.
         */
        public TextView buyerQuantity, shortDescriptionTextView;
        /**
         * The Detail linear layout.
         */
        public LinearLayout detailLinearLayout;


        /**
         * Instantiates a new MyViewHolder.
         *
         * @param itemView the item view
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemName = itemView.findViewById(R.id.itemName);
            itemPrice = itemView.findViewById(R.id.itemPrice);
            discPriceJd = itemView.findViewById(R.id.discPriceJd);
            decrementImageButton = itemView.findViewById(R.id.decrementImageButton);
            incrementImageButton = itemView.findViewById(R.id.incrementImageButton);
            shadowImageView = itemView.findViewById(R.id.shadowImageView);
            deleteImageView = itemView.findViewById(R.id.deleteImageView);
            buyerQuantity = itemView.findViewById(R.id.buyerQuantity);
            shortDescriptionTextView = itemView.findViewById(R.id.shortDescriptionTextView);

            detailLinearLayout = itemView.findViewById(R.id.detailLinearLayout);
        }
    }
}
