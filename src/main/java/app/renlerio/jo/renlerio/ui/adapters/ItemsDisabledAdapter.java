/*
 * Binds a list of CategoriesModel items into rows inflated from product_new_model. Each row gets
 * the item's name, its counter after the total-of-items label, its price to two decimals followed
 * by the currency string, and its image loaded through Glide. The list, a type string and an
 * AddProductObjectInterFace callback come in through the constructor and are kept as given.
 * Binding reads the item at the holder's adapter position rather than the position argument, and
 * it attaches no click listeners to the row's buttons.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class ItemsDisabledAdapter extends RecyclerView.Adapter<ItemsDisabledAdapter.MyViewHolder> {
    /**
     * The caller's list is kept by reference, not copied. Its size is the row count and each bind
     * reads from it, so edits made outside must be followed by the adapter's notify calls to show
     * up.
     */
    public List<CategoriesModel> getProducts;
    protected AddProductObjectInterFace addProductObjectInterFace;
    private int counter;
    public Context context;
    public LayoutInflater inflater;
    public String type;

    /**
     * Looks up the row's child views once when a row is inflated, so each later bind only sets
     * their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;

        public TextView itemQuantity;
        public TextView itemDiscPrice;
        public TextView discPriceJd;
        public TextView itemPrice;
        public TextView itemName;
        public ImageView hiddenPanel;
        public TextView buyerQuantity;
        public ImageButton incrementImageButton;
        public ImageButton decrementImageButton;
        public LinearLayout detailLinearLayout;
         RelativeLayout addRelativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemName = itemView.findViewById(R.id.itemName);
            itemQuantity = itemView.findViewById(R.id.itemQuantity);
            itemPrice = itemView.findViewById(R.id.itemPrice);
            itemDiscPrice = itemView.findViewById(R.id.itemDiscPrice);
            discPriceJd = itemView.findViewById(R.id.discPriceJd);
            decrementImageButton = itemView.findViewById(R.id.decrementImageButton);
            incrementImageButton = itemView.findViewById(R.id.incrementImageButton);
            buyerQuantity = itemView.findViewById(R.id.buyerQuantity);
            detailLinearLayout =itemView.findViewById(R.id.detailLinearLayout);
            hiddenPanel =itemView.findViewById(R.id.itemImage);
            addRelativeLayout =itemView.findViewById(R.id.addRelativeLayout);

        }


    }
    public ItemsDisabledAdapter(Context context, List<CategoriesModel> getProducts, String type, AddProductObjectInterFace addProductObjectInterFace) {
        this.context = context;
        this.getProducts = getProducts;
        inflater = LayoutInflater.from(context);
        this.addProductObjectInterFace = addProductObjectInterFace;
        this.type = type;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's own size params apply, with attachToRoot false
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.product_new_model, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {

            // getAdapterPosition returns -1 while an adapter update is pending, which makes get
            // throw; the catch below absorbs that.
            holder.itemName.setText(getProducts.get(holder.getAdapterPosition()).getName());
            // The label and the counter are formatted with %s, so the counter is shown as its
            // toString() form.
            holder.itemQuantity.setText(String.format(Locale.getDefault(), "%s: %s", context.getResources().getString(R.string.total_of_items),getProducts.get(holder.getAdapterPosition()).getCounter()));
            // The price string is parsed as a float; a null or non-numeric price throws here, which
            // leaves the image of this row unloaded because the catch skips the rest.
            holder.itemPrice.setText(String.format(Locale.getDefault(),"%.2f %s",Float.valueOf(getProducts.get(holder.getAdapterPosition()).getPrice()),context.getResources().getString(R.string.jod)));

            Glide.with(context).load(getProducts.get(holder.getAdapterPosition()).getImage()).override(200, 200).into(holder.itemImage);
        } catch (Exception e) {
            // Any exception ends the bind early and is dropped, so the views after the failing
            // step keep whatever a recycled holder showed before.
            e.getMessage();
        }
    }


    @Override
    public int getItemCount() {
        return getProducts.size();
    }


}
