/*
 * Lists past orders as cards from sup_adapter_home_category, each titled with the order's creation
 * time as formatted by DateUtil.getFullDateTime. onBindViewHolder attaches a click listener that
 * opens HistoryOrderActivity with the tapped order's id and creation time, then sets the title.
 * The adapter keeps only the context and the list passed to its constructor.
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
import app.renlerio.jo.renlerio.core.helpers.DateUtil;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderModel;
import app.renlerio.jo.renlerio.ui.activities.HistoryOrderActivity;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {


    private ArrayList<OrderModel> historyOrderListingList;
    private Context context;

    public HistoryAdapter(Context context, ArrayList<OrderModel> historyOrderListingList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.historyOrderListingList = historyOrderListingList;

    }

    @Override
    public int getItemCount() {
        return historyOrderListingList.size();

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // creating ViewHolder
        // inflating recycle view item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sup_adapter_home_category, parent, false);
        return new HistoryAdapter.ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {


        // The listener is attached on every bind before the title is set, so a card whose order
        // lacks data still gets a listener, which then does nothing.
        holder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The order opens only when the list is non-empty and the order has both an id
                    // and a creation time; the id is looked up by the adapter position at tap
                    // time, the creation time by the position captured at bind.
                    if (historyOrderListingList != null && historyOrderListingList.size() > 0
                            && historyOrderListingList.get(holder.getAdapterPosition()).getId() != null
                            && historyOrderListingList.get(position).getCreatedAt() != null) {

                        HistoryOrderActivity.start(context, historyOrderListingList
                                .get(holder.getAdapterPosition()).getId(), historyOrderListingList
                                .get(position).getCreatedAt());

                    }
                } catch (Exception e) {
                    // An exception from the lookups or from starting the activity is dropped, so
                    // the tap simply has no effect.
                    e.getMessage();
                }

            }
        });
        // The title is written only when the order and its creation time exist; otherwise the text
        // view keeps what the layout or an earlier bind left in it.
        if (historyOrderListingList != null && historyOrderListingList.size() > 0 && historyOrderListingList.get(holder.getAdapterPosition()) != null
                && historyOrderListingList.get(holder.getAdapterPosition()).getCreatedAt() != null) {
            holder.titleTextView.setText(String.format(Locale.getDefault(), "%s", DateUtil.getFullDateTime(historyOrderListingList.get(holder.getAdapterPosition()).getCreatedAt())));
        }

    }


    /**
     * Caches the card's views once per inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout categoryMainRelativeLayout;
        private ImageView backgroundImageView;
        private TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            categoryMainRelativeLayout = itemView.findViewById(R.id.categoryMainRelativeLayout);
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }
}
