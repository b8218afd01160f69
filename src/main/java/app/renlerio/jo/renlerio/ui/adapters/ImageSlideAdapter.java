/*
 * Pager adapter for the home slider: each page inflates an image row and loads its URL with Glide.
 * Pages with no URL are hidden.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageSlideAdapter extends PagerAdapter {

    Context context;
    /**
     * Must not be null, since getCount reads its size with no check.
     */
    ArrayList<NavDrawerModel> products;


    public ImageSlideAdapter(Context context, ArrayList<NavDrawerModel> products) {
        this.context = context;
        this.products = products;

    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // Each page gets a new inflated view; none are reused.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = layoutInflater.inflate(R.layout.adapter_image_slider_row, container, false);
        final ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (products != null && products.get(position) != null &&
                products.get(position).getImage() != null &&
                products.get(position).getImage().getImageUrl() != null) {
            // Loads with App.getContext() rather than the stored context.
            Glide.with(App.getContext())
                    .load(products.get(position).getImage().getImageUrl())
                    .into(imageView);
        } else {
            // INVISIBLE keeps the page's size, so paging and the indicator still count the blank
            // slide.
            imageView.setVisibility(View.INVISIBLE);
        }


        // The view is added to the container and also returned as the page key. isViewFromObject
        // compares them by identity, and destroyItem casts the key back to a View to remove it.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
