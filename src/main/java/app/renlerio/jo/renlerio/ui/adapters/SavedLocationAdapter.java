/*
 * Lists saved locations. Each row shows a capitalized name, a street-and-building line with a
 * reverse-geocoded suffix from locationG, and whether the location matches the saved default id
 * from LongTermManager. onBindViewHolder wires six click targets to four OnItemClick callbacks:
 * the heart to like, the default-address text and the row to itemClick, the edit text and edit
 * image to selected, and delete to delete. Each callback gets the bound LocationModel and the
 * position read at tap time.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SavedLocationAdapter extends RecyclerView.Adapter<SavedLocationAdapter.MyViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public String type;
    private ArrayList<LocationModel> locationModelArrayList;
    private OnItemClick itemClick;

    public SavedLocationAdapter(Context context, ArrayList<LocationModel> locationModelArrayList, SavedLocationAdapter.OnItemClick itemClick) {
        this.context = context;
        this.locationModelArrayList = locationModelArrayList;
        this.itemClick = itemClick;
        // The inflater is made once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_location, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The model is captured so callbacks report this row's location even if the list changes.
        // A null entry is skipped entirely, and a recycled holder keeps its old text and
        // listeners.
        final LocationModel locationModel = locationModelArrayList.get(holder.getAdapterPosition());
        if (locationModel != null) {

            try {
                // capitalizeFirstLetter runs twice, and a null result shows as an empty name.
                holder.homeTextView.setText(Util.capitalizeFirstLetter(locationModel.getName()) != null ? Util.capitalizeFirstLetter(locationModel.getName()) : "");
                // Builds "street, building" followed by locationG's suffix. For example, street
                // "Rainbow St", building "12" and a suffix ", Amman" give "Rainbow St, 12, Amman".
                // A null street or building becomes an empty string, so the ", " between them is
                // always present.
                holder.detailsTextView.setText(String.format(Locale.getDefault(), "%s, %s%s", locationModel.getStreetName() != null ? locationModel.getStreetName() : "", locationModel.getBuilding() != null ? locationModel.getBuilding() : "", locationG(locationModel)));

                // This throws into the catch if the saved id is null, which skips the styling and
                // every click listener for the row.
                if (LongTermManager.getInstance().getSavedLocationId().equalsIgnoreCase(locationModel.getId())) {
                    // A case-insensitive id match marks the default: a filled heart and the
                    // default-address label. Other rows get the empty heart and the label that
                    // offers to set them as default.
                    holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
                    holder.defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.default_address)));
                } else {
                    holder.hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_off);
                    holder.defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.set_as_default_address)));
                }

                holder.hartImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.like(locationModel, holder.getAdapterPosition());

                    }
                });

                // The default-address text and the whole row (below) both report itemClick, so a
                // handler receives the same call from either.
                holder.defaultAddressTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.itemClick(locationModel, holder.getAdapterPosition());
                    }
                });

                // The edit text and the edit image both report selected.
                holder.editTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.selected(locationModel, holder.getAdapterPosition());

                    }
                });



                holder.editImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.selected(locationModel, holder.getAdapterPosition());
                    }
                });


                holder.itemLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.itemClick(locationModel, holder.getAdapterPosition());

                    }
                });
                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.delete(locationModel, holder.getAdapterPosition());
                    }
                });
            } catch (Exception ex) {
                // An exception skips the rest of this row's setup; text already set stays.
                ex.getMessage();
            }

        }

    }

    /**
     * Reverse-geocodes the location's lat/lon to one address and returns ", " followed by its
     * thoroughfare, locality and sub-admin area, with null parts as empty strings.
     * Geocoder.getFromLocation runs synchronously on the calling thread, once for each row bound.
     */
    private String locationG(LocationModel location) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // maxResults is 1, so only addresses.get(0) is read.
            List<Address> addresses = geocoder.getFromLocation(Double.valueOf(location.getLat()), Double.valueOf(location.getLon()), 1);
            String city = "", country = "", street;
            street = addresses.get(0).getThoroughfare() != null ? addresses.get(0).getThoroughfare() : "";
            city = addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() : "";
            country = addresses.get(0).getSubAdminArea() != null ? addresses.get(0).getSubAdminArea() : "";

            // The three parts are joined with no separator, after a single leading ", ". For
            // example, street = "Rainbow St", city = "Amman" and country = "Amman" give ", Rainbow
            // StAmmanAmman".
            return String.format(Locale.getDefault(), ", %s%s%s", street, city, country);
        } catch (Exception e) {
            // Any failure yields an empty suffix, so the details line ends after the building.
            // Failures include an empty result list (get(0) throws), a null list, a coordinate
            // Double.valueOf can't take, or an I/O error from the geocoder.
            e.printStackTrace();
            return "";
        }
    }


    @Override
    public int getItemCount() {
        // Null entries are counted but skipped by onBindViewHolder.
        return locationModelArrayList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It looks up the
     * row's views once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView homeTextView, detailsTextView, editTextView, defaultAddressTextView;
        private ImageView selectedImageView, hartImageView, editImageView, deleteImageView;
        private LinearLayout itemLinearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            homeTextView = itemView.findViewById(R.id.homeTextView);
            detailsTextView = itemView.findViewById(R.id.detailsTextView);
            editTextView = itemView.findViewById(R.id.editTextView);
            defaultAddressTextView = itemView.findViewById(R.id.defaultAddressTextView);
            selectedImageView = itemView.findViewById(R.id.selectedImageView);
            hartImageView = itemView.findViewById(R.id.hartImageView);
            editImageView = itemView.findViewById(R.id.editImageView);
            deleteImageView = itemView.findViewById(R.id.deleteImageView);
            itemLinearLayout = itemView.findViewById(R.id.itemLinearLayout);
        }
    }

    /**
     * Each callback gets the bound LocationModel and the position read at tap time, which can be
     * RecyclerView.NO_POSITION while the row is being removed.
     */
    public interface OnItemClick {

        void itemClick(LocationModel locationModel, int position);

        void selected(LocationModel locationModel, int position);

        void like(LocationModel locationModel, int position);

        void delete(LocationModel locationModel, int position);
    }
}
