/*
 * A RecyclerView adapter that draws drawer rows from NavDrawerModel items. Each row shows its
 * title, with the background and text colour set by the selected state. Its icon is chosen by
 * adapter position 0 to 7, with one variant when selected and one when not. A click passes the
 * row's model and its current position to Clicks. The adapter never changes selection itself: the
 * caller updates states and notifies it.
 */
package app.renlerio.jo.renlerio.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's own list, assigned without
     * copying, so changes made by the caller and delete act on the same list.
     */
    List<NavDrawerModel> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private Clicks clicks;

    public NavigationDrawerAdapter(Context context, List<NavDrawerModel> data, Clicks clicks) {
        this.context = context;
        this.data = data;
        this.clicks = clicks;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Removes the item and animates only that row away. The position must be within 0 to size-1,
     * or List.remove throws.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.nav_drawer_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final NavDrawerModel current = data.get(position);

        // Turns on AppCompat's loading of vector drawables from resources, so the setImageResource
        // calls below can use vector icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        holder.title.setText(current.getTitle());

        // A selected row gets the shape_reds_blue background, white text and the selected icon
        // variant for its position.
        if (current.isState()) {
            holder.rowLinearLayout.setBackgroundResource(R.drawable.shape_reds_blue);
            holder.title.setTextColor(Util.getColor(R.color.White));
            // Icons are keyed to position, not to the model. For example, position 3 shows the
            // favourite-items icon whatever its title says. Rows past index 7 get no image set
            // here.
            if (holder.getAdapterPosition() == 0) {
                holder.image.setImageResource(R.drawable.vector_cart_new_dark);
            } else if (holder.getAdapterPosition() == 1) {
                holder.image.setImageResource(R.drawable.vector_person_dark);
            } else if (holder.getAdapterPosition() == 2) {
                holder.image.setImageResource(R.drawable.vector_re_order_side);
            } else if (holder.getAdapterPosition() == 3) {
                holder.image.setImageResource(R.drawable.ic_favourite_items_off);
            } else if (holder.getAdapterPosition() == 4) {
                holder.image.setImageResource(R.drawable.vector_saved_location_on);
            } else if (holder.getAdapterPosition() == 5) {
                holder.image.setImageResource(R.drawable.ic_sidemenufavrecipeicon_on);
            } else if (holder.getAdapterPosition() == 6) {
                holder.image.setImageResource(R.drawable.vector_rate_dark);
            } else if (holder.getAdapterPosition() == 7) {
                holder.image.setImageResource(R.drawable.vector_customer_dark);
            }

        } else {
            // An unselected row gets the white shape, gray text and the unselected icon for its
            // position.
            holder.rowLinearLayout.setBackgroundResource(R.drawable.shape_selected_wight);
            holder.title.setTextColor(Util.getColor(R.color.app_text_gray));
            if (holder.getAdapterPosition() == 0) {
                holder.image.setImageResource(R.drawable.vector_cart_new_orange);
            } else if (holder.getAdapterPosition() == 1) {
                holder.image.setImageResource(R.drawable.vector_person);
            } else if (holder.getAdapterPosition() == 2) {
                holder.image.setImageResource(R.drawable.vector_re_ordersidemenuicon);
            } else if (holder.getAdapterPosition() == 3) {
                holder.image.setImageResource(R.drawable.ic_favourite_items);
            } else if (holder.getAdapterPosition() == 4) {
                holder.image.setImageResource(R.drawable.vector_saved_location);
            } else if (holder.getAdapterPosition() == 5) {
                holder.image.setImageResource(R.drawable.ic_sidemenufavrecipeicon);
            } else if (holder.getAdapterPosition() == 6) {
                holder.image.setImageResource(R.drawable.ic_rate_off);
            } else if (holder.getAdapterPosition() == 7) {
                holder.image.setImageResource(R.drawable.vector_customer);
            }

        }
        holder.rowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not at bind time, so it stays
                // correct after rows move. It is RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                clicks.Click(current, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        LinearLayout rowLinearLayout, mainLinearLayout;
        View dividerView;

        /**
         * Looks each view up once per holder, so binding does not repeat findViewById.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.rowTitle);
            image = itemView.findViewById(R.id.rowImage);
            dividerView = itemView.findViewById(R.id.dividerView);
            rowLinearLayout = itemView.findViewById(R.id.rowLinearLayout);
            mainLinearLayout = itemView.findViewById(R.id.mainLinearLayout);
        }
    }

    /**
     * Implemented by the owner of the list, which decides how selection changes.
     */
    public interface Clicks {
        void Click(NavDrawerModel category, int position);
    }

}
