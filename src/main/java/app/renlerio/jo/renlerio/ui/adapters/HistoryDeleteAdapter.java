/*
 * Shows products as rows from adapter_cart_delete with name, price, a quantity line and an image,
 * and wires detail, plus, minus and delete taps to an OnItemClick. The LayoutInflater is built
 * once in the constructor and reused by onCreateViewHolder. onBindViewHolder fills each row from
 * the product at the holder's adapter position, attaches the four listeners, then hides plus,
 * minus and delete, so as bound only the detail tap is reachable. Each listener reads the product
 * and position again at tap time and prints and drops any exception.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryDeleteAdapter extends RecyclerView.Adapter<HistoryDeleteAdapter.MyViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public String type;
    private HistoryDeleteAdapter.OnItemClick itemClick;
    /**
     * Kept by reference; rows follow the caller's list after it notifies the adapter.
     */
    private ArrayList<CategoriesModel> getProducts;

    public HistoryDeleteAdapter(Context context, ArrayList<CategoriesModel> getProducts, HistoryDeleteAdapter.OnItemClick itemClick) {
        this.context = context;
        this.getProducts = getProducts;
        this.itemClick = itemClick;
        // One inflater serves every row and is made from the adapter's context, so rows take that
        // context's theme rather than the parent's.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.adapter_cart_delete, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Every step looks the product up again by the holder's adapter position; a null element
        // skips the name, price and quantity steps.
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getName() != null) {
            holder.itemName.setText(getProducts.get(holder.getAdapterPosition()).getName());
        }
        if (getProducts.get(holder.getAdapterPosition()) != null && getProducts.get(holder.getAdapterPosition()).getPrice() != null) {
            // A price that does not parse as a float shows no price instead of ending the bind.
            try {
                // Two decimals plus the R.string.jod text, so a price of 3 shows as "3.00"
                // followed by that text in the device locale's format.
                holder.itemPrice.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(getProducts.get(holder.getAdapterPosition()).getPrice()), context.getResources().getString(R.string.jod)));
            } catch (NumberFormatException e) {
                holder.itemPrice.setText("");
            }
        }
        if (getProducts.get(holder.getAdapterPosition()) != null) {
            // The quantity reads as the qty label followed by the counter, e.g. "Qty 3".
            holder.buyerQuantity.setText(String.format(Locale.getDefault(), "%s %s", context.getResources().getString(R.string.qty), getProducts.get(holder.getAdapterPosition()).getCounter()));
        }
        // The picture is loaded through Glide only when the product has an image set.
        if (getProducts.get(holder.getAdapterPosition()).getImage() != null) {
            Glide.with(context).load(getProducts.get(holder.getAdapterPosition()).getImage()).into(holder.itemImage);
        }
        // The detail tap reads the product at the adapter position current when tapped, not the
        // one captured at bind.
        holder.detailLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    try {
                        itemClick.itemClick(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.incrementImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the adapter position is RecyclerView.NO_POSITION (-1), get throws before
                    // the callback runs, and the catch prints and drops it.
                    itemClick.plus(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.decrementImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    itemClick.min(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hiding happens after the listeners are set, so they stay attached; making a button
        // visible again is enough for its callback to fire.
        holder.decrementImageButton.setVisibility(View.GONE);
        holder.incrementImageButton.setVisibility(View.GONE);
        holder.deleteImageButton.setVisibility(View.GONE);
        holder.deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    itemClick.delete(getProducts.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }            }
        });
    }

    @Override
    public int getItemCount() {
        return getProducts.size();
    }

    /**
     * Caches the row's views from adapter_cart_delete once per inflated row so each bind reuses
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public TextView itemName;
        public TextView itemPrice;
        public TextView discPriceJd;
        public TextView buyerQuantity;
        public ImageView deleteImageButton;
        public ImageView decrementImageButton;
        public ImageView incrementImageButton;
        public LinearLayout detailLinearLayout;
        public ImageView hiddenPanel;

        public MyViewHolder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.itemImage);
            deleteImageButton = view.findViewById(R.id.deleteImageButton);
            itemName = view.findViewById(R.id.itemName);
            itemPrice = view.findViewById(R.id.itemPrice);
            discPriceJd = view.findViewById(R.id.discPriceJd);
            decrementImageButton = view.findViewById(R.id.decrementImageButton);
            incrementImageButton = view.findViewById(R.id.incrementImageButton);
            buyerQuantity = view.findViewById(R.id.buyerQuantity);
            detailLinearLayout = view.findViewById(R.id.detailLinearLayout);
        }
    }

    /**
     * Every callback gets the product and the adapter position as read when the tap happened.
     */
    public interface OnItemClick {
        void itemClick(CategoriesModel productModel, int position);

        void delete(CategoriesModel productModel, int position);

        void plus(CategoriesModel productModel, int position);

        void min(CategoriesModel productModel, int position);
    }
}
