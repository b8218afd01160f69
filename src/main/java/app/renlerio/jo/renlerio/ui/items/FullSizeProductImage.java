/*
 * Shows one product image at full size. When the view is created, the fragment finds its image
 * view. If arguments exist, it loads the string stored under "image_url" into that view with
 * Glide, showing the app drawable as a placeholder, and opens a progress dialog around that step.
 */
package app.renlerio.jo.renlerio.ui.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.custom.Progress;
import app.renlerio.jo.renlerio.ui.fragments.BaseFragment;

import com.bumptech.glide.Glide;

public class FullSizeProductImage extends BaseFragment {

    private ImageView fullSizeImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_size_product_image, container, false);

        initializeViews(view);

        // This dismiss runs after initializeViews, so it closes the dialog shown there at once,
        // before the image has loaded.
        Progress.dismiss();
        return view;
    }

    private void initializeViews(View view) {
        fullSizeImageView = view.findViewById(R.id.fullSizeImageView);
        // With no arguments nothing is loaded and no progress dialog is opened, so the view keeps
        // whatever the layout gives it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Progress.showProgressDialog(getActivity(), getString(R.string.please_wait), "");
            // Glide is tied to the hosting activity, so the fragment must be attached when this
            // runs.
            Glide.with(getActivity())
                    .load(bundle.getString("image_url"))
                    .placeholder(R.drawable.ic_renlerio)
                    .into(fullSizeImageView);
        }
    }
}
