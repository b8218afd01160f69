/*
 * Shows a list of CategoriesModel items as rows with a name, a formatted price, the cart count and
 * a favourite heart, and hands every tap back to an OnItemClick listener. The cart count and the
 * heart's visibility come from the shared LongTermManager singleton, so they are read again each
 * time a row is bound. Each click callback receives the model captured at bind time together with
 * the row position read at click time. Binding the final row also calls last() on the listener.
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

/**
 * Holds no selection or cart state of its own; the list it is given is read directly, so changes
 * to that list need a notify call before getItemCount and binding see them.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {


    private ArrayList<CategoriesModel> mainItemDataObject;
    private Context context;
    private OnItemClick itemClick;

    public SearchAdapter(Context context, ArrayList<CategoriesModel> mainItemDataObject, OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = mainItemDataObject;
        this.itemClick = itemClick;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {

            // The item is read through getAdapterPosition() rather than the position argument; if
            // that returns NO_POSITION (-1), get() throws and the catch below ends binding for
            // this row.
            final CategoriesModel categoriesModel = mainItemDataObject.get(holder.getAdapterPosition());

            if (categoriesModel != null && categoriesModel.getName() != null)
                holder.titleTextView.setText(categoriesModel.getName());

            // A price of 3.5 shows as "3.50" followed by the currency string, with the decimal
            // separator taken from the device locale. A price that fails to parse throws, and the
            // catch stops the rest of the binding.
            if (categoriesModel!= null && categoriesModel.getPrice() != null) {
                holder.priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoriesModel.getPrice()), context.getResources().getString(R.string.jod)));
            }
            // This line runs even when categoriesModel is null, so whatever the manager returns
            // for null is shown.
            holder.counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoriesModel));

            // Any non-null favourite entry picks the filled heart; the other drawable covers both
            // an unfavourited item and a null model.
            if (categoriesModel != null && categoriesModel.getUserFavoriteItem() != null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            }
            // The heart is shown only while a user model is stored. INVISIBLE keeps its space in
            // the layout, so rows line up whether or not someone is signed in.
            if (LongTermManager.getInstance().getUserModel() != null) {
                holder.hartImageView.setVisibility(View.VISIBLE);
            } else {
                holder.hartImageView.setVisibility(View.INVISIBLE);
            }
            // These four listeners are replaced on every bind, so a recycled row never reports the
            // model it showed earlier.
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

            holder.minImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.min(categoriesModel, holder.getAdapterPosition());
                }
            });
            holder.plusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.plus(categoriesModel, holder.getAdapterPosition());
                }
            });
            // This runs on every bind of the last row, including rebinds after scrolling, so
            // last() can be called many times for the same list.
            if (holder.getAdapterPosition() == mainItemDataObject.size() - 1) {
                itemClick.last();
            }
            // Glide loads the image asynchronously; the row may appear before its background image
            // does.
            if (mainItemDataObject.get(holder.getAdapterPosition()).getImage() != null)
                Glide.with(context).load(mainItemDataObject.get(holder.getAdapterPosition()).getImage()).into(holder.backgroundImageView);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }


    /**
     * Caches the views of adapter_categories_item once, so binding does not search the layout
     * again for each row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        RelativeLayout categoryMainRelativeLayout;
        ImageView backgroundImageView, hartImageView, minImageView, plusImageView;
        TextView priceTextView, counterTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryMainRelativeLayout = itemView.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = itemView.findViewById(R.id.hartImageView);
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            minImageView = itemView.findViewById(R.id.minImageView);
            plusImageView = itemView.findViewById(R.id.plusImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            counterTextView = itemView.findViewById(R.id.counterTextView);
        }
    }

    /**
     * Every callback except last() receives the model and the row's position at the moment of the
     * tap, which may be NO_POSITION (-1) if the row was removed.
     */
    public interface OnItemClick {
        void itemClick(CategoriesModel categoriesModel, int position);

        void liked(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void last();
    }
}
