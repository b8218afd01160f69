/*
 * Shows products as cards from adapter_realty_main_filter, each titled with its brand's name, and
 * reports the tapped product to the Clicks listener given to the constructor. onBindViewHolder
 * sets the title from the model at the holder's adapter position and attaches a listener that
 * fetches the model again when the card is tapped.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /**
     * Kept by reference, so rows follow the caller's list after it notifies the adapter.
     */
    private ArrayList<CategoriesModel> models;
    private Context context;
    private FilterAdapter.Clicks clicks;

    public FilterAdapter(Context context, ArrayList<CategoriesModel> popularModels, Clicks clicks) {
        this.models = popularModels;
        this.context = context;
        this.clicks = clicks;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_realty_main_filter, parent, false);
        return new FilterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterAdapter.ViewHolder holder, int position) {
        // An exception while binding, such as from the list lookup, is caught and dropped, so the
        // remaining step of this bind is skipped.
        try {
            // A model with a null brand shows an empty title, so a recycled row never keeps another
            // brand.
            holder.titleTextView.setText(models.get(holder.getAdapterPosition()).getBrand() != null ? models.get(holder.getAdapterPosition()).getBrand().getName() : "");
            holder.mainRootCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the model by the current adapter position when tapped; a tap
                    // during a pending layout has no position (-1) and is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The model is fetched at tap time rather than captured at bind, so after a
                    // list change and a notify the listener reports the item now at this row.
                    clicks.click(models.get(holder.getAdapterPosition()));
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageImageView;
        TextView titleTextView;
        CardView mainRootCardView;

        public ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            mainRootCardView = view.findViewById(R.id.mainRootCardView);
            imageImageView = view.findViewById(R.id.imageImageView);
        }
    }

    /**
     * Gets the tapped model itself; no position is passed.
     */
    public interface Clicks {
        void click(CategoriesModel brandsModel);
    }
}
