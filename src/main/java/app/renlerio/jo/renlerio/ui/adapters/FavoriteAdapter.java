/*
 * Binds a list of wrapped products into cards from the adapter_categories_item layout, each with
 * name, price, cart count, image, a heart and plus and minus controls. onCreateViewHolder inflates
 * a card and ViewHolder looks up its views once. onBindViewHolder unwraps the entry at the
 * holder's adapter position with getItem() and fills the card from that product and from the
 * LongTermManager singleton. Every tap goes to the OnItemClick given to the constructor, with the
 * product captured at bind time and the position current when the tap happens.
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

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    private Context context;
    /**
     * Each entry is a wrapper whose getItem() is the product shown. The list is kept by reference,
     * not copied, so the caller's later changes appear once it notifies the adapter.
     */
    private ArrayList<CategoriesModel> mainItemDataObject;
    private FavoriteAdapter.OnItemClick itemClick;

    public FavoriteAdapter(Context context, ArrayList<CategoriesModel> popularModels, OnItemClick itemClick) {
        this.context = context;
        mainItemDataObject = popularModels;
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; the parent is passed
        // only so the layout params in the XML are honoured.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteAdapter.ViewHolder holder, int position) {
        try {
            // The holder's adapter position is used rather than the position argument, and
            // getItem() may yield null, which the checks below guard before each product field is
            // read.
            final CategoriesModel categoriesModel = mainItemDataObject.get(holder.getAdapterPosition()).getItem();
            if (categoriesModel != null && categoriesModel.getName() != null) {
                holder.titleTextView.setText(categoriesModel.getName());
            }
            if (categoriesModel != null && categoriesModel.getPrice() != null) {
                // The price is parsed with Float.valueOf and printed with two decimals, a space
                // and the currency text from R.string.jod; a price of 2.5 becomes "2.50" plus that
                // text, with the decimal separator of the device locale.
                holder.priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoriesModel.getPrice()), context.getResources().getString(R.string.jod)));
            }
            // The cart count for this product is read from LongTermManager on every bind, so the
            // counter tracks the shared cart and not any field of this adapter.
            holder.counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoriesModel));
            // Both branches set a drawable, so a recycled card never keeps the liked or unliked
            // look of the product it showed before.
            if (categoriesModel != null && categoriesModel.getUserFavoriteItem() != null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            }
            // The heart appears only while LongTermManager holds a user model; INVISIBLE rather
            // than GONE keeps its space, so the card layout does not shift.
            if (LongTermManager.getInstance().getUserModel() != null) {
                holder.hartImageView.setVisibility(View.VISIBLE);
            } else {
                holder.hartImageView.setVisibility((View.INVISIBLE));
            }
            // The listener captures the product from this bind but reads the adapter position at
            // tap time, which can be RecyclerView.NO_POSITION (-1) if the tap lands during a
            // pending layout.
            holder.hartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.liked(categoriesModel, holder.getAdapterPosition());
                }
            });
            holder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.itemClick(categoriesModel, holder.getAdapterPosition());
                }
            });
            if (categoriesModel != null && categoriesModel.getImage() != null) {
                // Glide loads the image into the background view asynchronously, tied to the
                // lifecycle of the adapter's context.
                Glide.with(context).load(categoriesModel.getImage()).into(holder.backgroundImageView);
            }
            // In the disabled branch the old plus and minus listeners are cleared, so a recycled
            // holder cannot fire callbacks bound to an earlier item.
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
                // GONE removes the shadow overlay so an enabled product after a disabled one on
                // this holder loses the dimmed look.
                holder.shadowImageView.setVisibility(View.GONE);
            } else {
                holder.minImageView.setOnClickListener(null);
                holder.plusImageView.setOnClickListener(null);
                holder.plusImageView.setImageResource(R.drawable.vector_plus_dis);
                holder.minImageView.setImageResource(R.drawable.vector_min_dis);
                holder.shadowImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception in the bind, for example a price Float.valueOf cannot parse, is caught
            // and dropped here, so the steps after the failing one are not applied to this card.
            e.getMessage();
        }
    }

    /**
     * Finds each view once per inflated card, so every later bind reuses the references instead of
     * searching the hierarchy.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout categoryMainRelativeLayout;
        ImageView hartImageView;
        ImageView backgroundImageView;
        ImageView minImageView;
        ImageView plusImageView;
        TextView titleTextView;
        TextView priceTextView;
        TextView counterTextView;
        ImageView shadowImageView;

        public ViewHolder(View view) {
            super(view);
            categoryMainRelativeLayout = view.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = view.findViewById(R.id.hartImageView);
            backgroundImageView = view.findViewById(R.id.backgroundImageView);
            minImageView = view.findViewById(R.id.minImageView);
            plusImageView = view.findViewById(R.id.plusImageView);
            titleTextView = view.findViewById(R.id.titleTextView);
            priceTextView = view.findViewById(R.id.priceTextView);
            counterTextView = view.findViewById(R.id.counterTextView);
            shadowImageView = view.findViewById(R.id.shadowImageView);
        }
    }

    /**
     * Each callback gets the bound product, possibly null, and the adapter position read when the
     * tap happened.
     */
    public interface OnItemClick {
        void itemClick(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void liked(CategoriesModel categoriesModel, int position);
    }
}
