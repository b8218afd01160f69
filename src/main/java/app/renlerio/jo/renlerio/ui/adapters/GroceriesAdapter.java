/*
 * Binds a list of products into cards from the adapter_categories_item layout, each showing name,
 * price, cart count, image, a heart and plus and minus controls that only enabled products get.
 * onCreateViewHolder inflates a card, ViewHolder caches its views, and onBindViewHolder fills them
 * from the product at the holder's adapter position and from the LongTermManager singleton. Each
 * list element is the product itself, not a wrapper. Taps go to the OnItemClick passed to the
 * constructor, with the product captured at bind time and the adapter position current when
 * tapped.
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

public class GroceriesAdapter extends RecyclerView.Adapter<GroceriesAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller's changes show after it notifies the adapter.
     */
    private ArrayList<CategoriesModel> mainItemDataObject;
    private GroceriesAdapter.OnItemClick itemClick;

    public GroceriesAdapter(Context context, ArrayList<CategoriesModel> popularModels, OnItemClick itemClick) {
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
        // attachToRoot is false because RecyclerView attaches the card itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroceriesAdapter.ViewHolder holder, int position) {
        try {
            // The holder's adapter position, not the position argument, picks the product; the
            // result may be null, which the checks below guard before reading its fields.
            final CategoriesModel categoriesModel = mainItemDataObject.get(holder.getAdapterPosition());
            if (categoriesModel != null && categoriesModel.getName() != null) {
                holder.titleTextView.setText(categoriesModel.getName());
            }
            if (categoriesModel != null && categoriesModel.getPrice() != null) {
                // Float.valueOf parses the price and it is printed with two decimals and the
                // R.string.jod text; 12 becomes "12.00" followed by that text, using the device
                // locale's decimal separator.
                holder.priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoriesModel.getPrice()), context.getResources().getString(R.string.jod)));
            }
            // The cart count comes from LongTermManager on each bind, so it reflects the shared
            // cart when the card is drawn.
            holder.counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoriesModel));
            // Both branches set a background, so a recycled card always shows the state of its
            // current product.
            if (categoriesModel != null && categoriesModel.getUserFavoriteItem() != null) {
                holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            } else {
                holder.hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            }
            // The heart shows only while LongTermManager holds a user model; INVISIBLE keeps the
            // space it takes so the card does not reflow.
            if (LongTermManager.getInstance().getUserModel() != null) {
                holder.hartImageView.setVisibility(View.VISIBLE);
            } else {
                holder.hartImageView.setVisibility((View.INVISIBLE));
            }
            // The product is captured at bind time while the position is read when tapped, and may
            // be RecyclerView.NO_POSITION (-1) during a pending layout.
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
            // The image is read again from the list rather than from categoriesModel. A set image
            // loads at 150x150 pixels; a missing one is replaced by the no_imagesm drawable,
            // center-cropped at 200x200, so a recycled card does not keep an earlier product's
            // picture.
            if (mainItemDataObject.get(holder.getAdapterPosition()).getImage() != null) {
                Glide.with(context).load(mainItemDataObject.get(holder.getAdapterPosition()).getImage()).override(150, 150).into(holder.backgroundImageView);
            } else {
                Glide.with(context).load(R.drawable.no_imagesm).centerCrop().override(200, 200).into(holder.backgroundImageView);
            }
            // Only enabled products get plus and minus listeners; disabled ones show the dimmed
            // icons and the shadow overlay, and lose a recycled row's listeners.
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
                // GONE hides the shadow overlay without reserving space, undoing the dimmed look a
                // disabled product left on this holder.
                holder.shadowImageView.setVisibility(View.GONE);
            } else {
                holder.minImageView.setOnClickListener(null);
                holder.plusImageView.setOnClickListener(null);
                holder.plusImageView.setImageResource(R.drawable.vector_plus_dis);
                holder.minImageView.setImageResource(R.drawable.vector_min_dis);
                holder.shadowImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception in the bind, such as an unparsable price, is caught and dropped here,
            // so the steps after it are skipped for this card.
            e.getMessage();
        }
    }

    /**
     * Looks up every view of the card once so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout categoryMainRelativeLayout;
        ImageView hartImageView;
        ImageView backgroundImageView;
        ImageView minImageView;
        ImageView plusImageView;
        ImageView shadowImageView;
        TextView titleTextView;
        TextView priceTextView;
        TextView counterTextView;

        public ViewHolder(View view) {
            super(view);
            categoryMainRelativeLayout = view.findViewById(R.id.categoryMainRelativeLayout);
            hartImageView = view.findViewById(R.id.hartImageView);
            backgroundImageView = view.findViewById(R.id.backgroundImageView);
            minImageView = view.findViewById(R.id.minImageView);
            plusImageView = view.findViewById(R.id.plusImageView);
            shadowImageView = view.findViewById(R.id.shadowImageView);
            titleTextView = view.findViewById(R.id.titleTextView);
            priceTextView = view.findViewById(R.id.priceTextView);
            counterTextView = view.findViewById(R.id.counterTextView);
        }
    }

    /**
     * Every callback receives the product captured at bind, possibly null, and the position read
     * at tap time.
     */
    public interface OnItemClick {
        void itemClick(CategoriesModel categoriesModel, int position);

        void plus(CategoriesModel categoriesModel, int position);

        void min(CategoriesModel categoriesModel, int position);

        void liked(CategoriesModel categoriesModel, int position);
    }
}
