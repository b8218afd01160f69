/*
 * Shows the items of a recipe, each with a name, a price and a count, plus minus and plus buttons.
 * The buttons don't change the count themselves: they pass the bound model and its current
 * position to OnItemClick. The new count appears only after the caller updates the model and
 * rebinds the row.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeItemModel;

import java.util.ArrayList;
import java.util.Locale;

public class ItemRecipeAdapter extends RecyclerView.Adapter<ItemRecipeAdapter.ViewHolder> {

    private Context context;
    private ItemRecipeAdapter.OnItemClick itemClick;

    /**
     * Used directly, not copied, and read by getItemCount with no check, so it must not be null.
     */
    private ArrayList<RecipeItemModel> mainItemDataObject;

    /**
     * itemClick has no caller in this class; only min and plus are wired to views.
     */
    public interface OnItemClick {
        void itemClick(RecipeItemModel recipeItemModel, int position);
        void min(RecipeItemModel recipeItemModel,int position);
        void plus(RecipeItemModel recipeItemModel ,int position);

    }

    public ItemRecipeAdapter (Context ctx, ArrayList<RecipeItemModel> args , ItemRecipeAdapter.OnItemClick onItemClick) {
        this.context = ctx;
        this.mainItemDataObject = args;
        this.itemClick = onItemClick;
    }
    @NonNull
    @Override
    public ItemRecipeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recipe_items , parent, false);
        return new ItemRecipeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        try {
            // The model is captured at bind time, so both button handlers get this model even if
            // the row's position changes later.
            final RecipeItemModel recipeItemModel = mainItemDataObject.get(holder.getAdapterPosition());
            if (recipeItemModel != null){
                if (recipeItemModel.getItem() != null && recipeItemModel.getItem().getName()!= null){
                    holder.itemNameTextView.setText(recipeItemModel.getItem().getName());
                }
                // A null price leaves the previous text, even on a recycled row.
                if (recipeItemModel.getItem() != null && recipeItemModel.getItem().getPrice()!= null){
                    // Formats with the device locale and two decimals. For example, a price of 1.5
                    // shows as the R.string.pr text, then 1.50 (or 1,50 in locales that use a
                    // comma), then the R.string.jod text.
                    holder.priceTextView.setText(String.format(Locale.getDefault(), "%s %.2f %s",
                            context.getResources().getString(R.string.pr) , Float.valueOf(recipeItemModel.getItem().getPrice()) ,
                            context.getResources().getString(R.string.jod)));
                }
                // The displayed count changes only through a rebind, since the button handlers
                // below don't touch it.
                holder.buyerQuantity.setText(recipeItemModel.getCount());
                holder.decrementImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, while the model is the one captured at
                        // bind.
                        itemClick.min(recipeItemModel , holder.getAdapterPosition());

                    }
                });
                holder.incrementImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.plus(recipeItemModel , holder.getAdapterPosition());
                    }
                });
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

        private TextView itemNameTextView,priceTextView,buyerQuantity;
        private ImageView decrementImageButton , incrementImageButton ;

        public ViewHolder(View v) {
            super(v);
            itemNameTextView = v.findViewById(R.id.itemNameTextView);
            priceTextView = v.findViewById(R.id.priceTextView);
            buyerQuantity = v.findViewById(R.id.buyerQuantity);
            decrementImageButton = v.findViewById(R.id.decrementImageButton);
            incrementImageButton = v.findViewById(R.id.incrementImageButton);


        }
    }
}
