/*
 * Lists TimeModel slots, each showing a "from - to" range and a price, with rows striped by
 * position and a selected row drawn in blue over the stripe. The adapter never changes selection
 * itself: it only reads isSelected() from each model and reports taps to OnItemClick. The list
 * needs a notify call after its selection changes before the new colours are drawn.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;

import java.util.ArrayList;
import java.util.Locale;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.MyViewHolder> {
    private ArrayList<TimeModel> timeModelArrayList;
    public Context context;
    public LayoutInflater inflater;
    public String type;
    private OnItemClick itemClick;

    public TimeAdapter(Context context, ArrayList<TimeModel> timeModelArrayList, OnItemClick itemClick) {
        this.context = context;
        this.timeModelArrayList = timeModelArrayList;
        this.itemClick = itemClick;
        // The inflater is created once from the constructor's context and reused for every row in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);

    }


    @Override
    public TimeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_time, parent, false);
        return new TimeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimeAdapter.MyViewHolder holder, int position) {
        // A null entry skips all binding, including the click listener.
        final TimeModel timeModel = timeModelArrayList.get(holder.getAdapterPosition());

        if (timeModel != null) {
            try {

                // A missing time becomes an empty string, so a from time of 9:00 with no to time
                // shows "9:00 - ".
                holder.fromTimeToTimeTextView.setText(String.format(Locale.getDefault(), "%s - %s"
                        , timeModel.getFromTime() != null ? timeModel.getFromTime() : ""
                        , timeModel.getToTime() != null ? timeModel.getToTime() : ""));

                // Locale.CANADA fixes the decimal point regardless of the device locale, so "7.5"
                // shows as "7.50" followed by the currency string. A null price is shown as 2.00.
                holder.priceTextView.setText(String.format(Locale.CANADA, "%.2f %s",
                        timeModel.getPrice() != null ? Float.valueOf(timeModel.getPrice()) : 2.0f, context.getResources().getString(R.string.jod)));

                // Even positions (0, 2, 4) get the gray stripe and darker text, and odd positions
                // get white. Both branches set both colours, so a recycled row never keeps the
                // previous row's stripe.
                if (holder.getAdapterPosition() % 2 == 0) {

                    holder.mainLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.new_gray_));
                    holder.fromTimeToTimeTextView.setTextColor(context.getResources().getColor(R.color.new_grays_color_bolds));

                } else {
                    holder.mainLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.fromTimeToTimeTextView.setTextColor(context.getResources().getColor(R.color.new_gray_color));
                }


                // Selection is applied after the stripe colours so it overrides them. An
                // unselected row takes the stripe of its position.
                if (timeModel.isSelected()) {
                    holder.mainLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
                    holder.fromTimeToTimeTextView.setTextColor(context.getResources().getColor(R.color.White));
                }
                holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens, so it follows any moves made
                        // after binding and is NO_POSITION if the row was removed.
                        itemClick.itemClick(timeModel, holder.getAdapterPosition());
                    }
                });

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public int getItemCount() {
        return timeModelArrayList.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView fromTimeToTimeTextView;
        private LinearLayout mainLinearLayout;
        private TextView priceTextView;


        public MyViewHolder(View itemView) {
            super(itemView);
            fromTimeToTimeTextView = itemView.findViewById(R.id.fromTimeToTimeTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            fromTimeToTimeTextView = itemView.findViewById(R.id.fromTimeToTimeTextView);
            mainLinearLayout = itemView.findViewById(R.id.mainLinearLayout);

        }
    }

    public interface OnItemClick {

        void itemClick(TimeModel timeModel, int pos);

    }
}
