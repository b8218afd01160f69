/*
 * Inflates adapter_smart_items_view for each model and shows its title and image resource. Each
 * tap is passed to OnItemClick as the row's position at tap time. The list is the caller's own
 * ArrayList, so after changing it the caller must notify the adapter.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.BuyModel.SmartRenlerioModel;

import java.util.ArrayList;

/**
 * Shows SmartRenlerioModel rows with a title and an image, and reports taps by position.
 */
public class SmartRenlerioAdapter extends RecyclerView.Adapter<SmartRenlerioAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored as passed; getItemCount reads its live size.
     */
    private ArrayList<SmartRenlerioModel> mainItemDataObject;
    private OnItemClick itemClick;

    public SmartRenlerioAdapter(Context context, ArrayList<SmartRenlerioModel> mainItemDataObject, OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = mainItemDataObject;
        this.itemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_smart_items_view, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Uses getAdapterPosition rather than the position argument; if it is NO_POSITION
            // (-1), get throws, and the catch below leaves the row unbound.
            holder.titleTextView.setText(mainItemDataObject.get(holder.getAdapterPosition()).getTitle());
            // getImage is used as a drawable resource id and set as the view's background, not its
            // image source.
            holder.itemImageImageView.setBackgroundResource(mainItemDataObject.get(holder.getAdapterPosition()).getImage());

            holder.itemSmartRenlerioLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves made after binding; it
                    // can be -1 if the row is being removed, and that value is passed on
                    // unchanged.
                    itemClick.itemClick(holder.getAdapterPosition());
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }


    public interface OnItemClick {
        void itemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemSmartRenlerioLinearLayout;
        ImageView itemImageImageView;
        TextView titleTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            itemSmartRenlerioLinearLayout = itemView.findViewById(R.id.itemSmartRenlerioLinearLayout);
            itemImageImageView = itemView.findViewById(R.id.itemImageImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }
}
