/*
 * Shows one catalogue item's details: name, description, price, image, a cart counter with plus
 * and minus buttons, and a favourite heart. Below that is a horizontal list of related items.
 * onCreate reads the item and a from-scan flag from the launching intent into fields. Every later
 * step reads those fields, and the related list is fetched asynchronously either by the item's
 * brand or by the first word of its name. Cart changes go through the LongTermManager singleton,
 * and favourite changes go through ItemsOperator calls whose successful results update the local
 * models.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.InnerGroceriesAdapter;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the boolean that says the screen was opened from a scan. It is read
     * back in gettingDataByBundle.
     */
    public static String FROM_SCAN = "FROM_SCAN";
    /**
     * When true, the heart becomes tappable and the related list is searched by name instead of by
     * brand.
     */
    private boolean fromScan;
    private RecyclerView homeCategoryRecyclerView;
    private ProgressBar progressBar;
    private ImageView menuSelectorImageView;
    protected ImageView searchRelativeLayout;
    protected RelativeLayout navigationRelativeLayout;
    protected NavigationListeners navigationDrawer;
    private InnerGroceriesAdapter homeAdapter;
    private ImageView backgroundImageView;
    private ImageView minImageView, plusImageView, hartImageView;
    private ImageView shadowImageView;
    private TextView priceTextView, titleTextView, descriptionTextView;
    private TextView toolbarTitle;
    /**
     * The item on display, taken from the intent. It is replaced by the server's result after a
     * successful add to favourites.
     */
    private CategoriesModel categoryMainSup;
    private TextView counterTextView;
    private int counter = 0;
    /**
     * Backing list of the related-items adapter. Favourite responses overwrite entries in it by
     * position.
     */
    private ArrayList<CategoriesModel> categoriesModelArrayList;

    /**
     * The context is cast to AppCompatActivity, so callers must pass an activity or the cast
     * throws ClassCastException.
     */
    public static void start(Context context, CategoriesModel data, boolean fromScan) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, data);
        intent.putExtra(FROM_SCAN, fromScan);
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the inherited context field each time the screen returns to the foreground.
        // The onCreate steps read this field before the first onResume runs.
        context = DetailsActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before anything touches them, and the intent must be
        // read before the title, the fetch and the bindings use categoryMainSup and fromScan.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_details);
        initializeViews();
        gettingDataByBundle();
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        implementation();
        priceView();
        // Shows the heart as the item is; only a tap on it runs likeView's add or remove.
        hartImageView.setBackgroundResource(categoryMainSup != null && categoryMainSup.getUserFavoriteItem() != null ? R.drawable.ic_favourite_items : R.drawable.raduos_orange_hart);

    }

    protected void gettingDataByBundle() {
        try {
            Intent extras = getIntent();
            if (extras != null) {
                // Null when the extra is absent. Every later step checks for that before reading
                // the item, except the id checks at the end of implementation.
                categoryMainSup = extras.getParcelableExtra(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
                fromScan = extras.getBooleanExtra(FROM_SCAN, false);
            }

        } catch (Exception ex) {
            // Exceptions are discarded here and in the other catch blocks, so a failure leaves the
            // fields at their defaults instead of crashing.
            ex.getMessage();
        }
    }

    private void addTitle() {
        try {
            // Falls back to an empty title when the item or its name is missing.
            if (categoryMainSup != null && categoryMainSup.getName() != null)
                toolbarTitle.setText(categoryMainSup.getName());
            else
                toolbarTitle.setText("");

        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    private void initializeViews() {
        // One try covers all lookups, so an exception stops every lookup after it, and those
        // fields stay null.
        try {
            progressBar = findViewById(R.id.progressBar);
            menuSelectorImageView = findViewById(R.id.menuSelectorImageView);
            minImageView = findViewById(R.id.minImageView);
            plusImageView = findViewById(R.id.plusImageView);
            homeCategoryRecyclerView = findViewById(R.id.homeCategoryRecyclerView);
            // Nested scrolling is turned off so the horizontal list does not compete with the
            // page's scrolling.
            homeCategoryRecyclerView.setNestedScrollingEnabled(false);
            homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            navigationRelativeLayout = findViewById(R.id.navigationRelativeLayout);
            searchRelativeLayout = findViewById(R.id.searchRelativeLayout);
            // The search control is kept in the layout but hidden. INVISIBLE still reserves its
            // space.
            searchRelativeLayout.setVisibility(View.INVISIBLE);
            hartImageView = findViewById(R.id.hartImageView);
            shadowImageView = findViewById(R.id.shadowImageView);
            backgroundImageView = findViewById(R.id.backgroundImageView);
            toolbarTitle = findViewById(R.id.title);
            titleTextView = findViewById(R.id.titleTextView);
            descriptionTextView = findViewById(R.id.descriptionTextView);
            priceTextView = findViewById(R.id.priceTextView);
            counterTextView = findViewById(R.id.counterTextView);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void implementation() {
        try {
            if (categoryMainSup != null && categoryMainSup.getName() != null)
                titleTextView.setText(categoryMainSup.getName());
            if (categoryMainSup != null && categoryMainSup.getDescription() != null)
                descriptionTextView.setText(categoryMainSup.getDescription());
            // Formats to two decimals in the device locale, followed by the currency string. For
            // example, a price of 3.5 shows as 3.50 then the currency text, and a comma decimal
            // separator appears in locales that use one.
            if (categoryMainSup != null && categoryMainSup.getPrice() != null)
                priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoryMainSup.getPrice()), context.getResources().getString(R.string.jod)));
            else
                priceTextView.setVisibility(View.GONE);
            // With no image URL, the background keeps whatever the layout gives it.
            if (categoryMainSup != null && categoryMainSup.getImage() != null)
                Glide.with(context)
                        .load(categoryMainSup.getImage())
                        .into(backgroundImageView);
            // Only enabled items get working plus and minus buttons. Disabled items show the
            // shadow overlay and greyed icons and get no cart listeners.
            if (categoryMainSup != null && categoryMainSup.isEnabled()) {
                shadowImageView.setVisibility(View.GONE);
                plusImageView.setImageResource(R.drawable.vector_plus);
                minImageView.setImageResource(R.drawable.vector_min);
                minImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Asks the cart manager for the list with one entry of this item
                            // removed. A null result leaves the stored cart unchanged.
                            ArrayList<CategoriesModel> categoriesModelArrayList = LongTermManager.getInstance().getCartCategoryArrayListCountByRemoveId(categoryMainSup);
                            if (categoriesModelArrayList != null)
                                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModelArrayList);
                            // Refreshes the counter after each change so it matches the stored
                            // cart.
                            priceView();
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                });
                plusImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The cart starts out null, so the first add creates the list. Each
                            // tap appends the same model again, so the count grows by one entry
                            // per tap.
                            if (LongTermManager.getInstance().getCartCategoryArrayList() == null) {
                                ArrayList<CategoriesModel> cartArrayList = new ArrayList<>();
                                cartArrayList.add(categoryMainSup);
                                LongTermManager.getInstance().setCartCategoryArrayList(cartArrayList);
                            } else {
                                ArrayList<CategoriesModel> cartArrayList = LongTermManager.getInstance().getCartCategoryArrayList();
                                cartArrayList.add(categoryMainSup);
                                LongTermManager.getInstance().setCartCategoryArrayList(cartArrayList);
                            }

                            priceView();
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                });
            } else {
                shadowImageView.setVisibility(View.VISIBLE);
                plusImageView.setImageResource(R.drawable.vector_plus_dis);
                minImageView.setImageResource(R.drawable.vector_min_dis);
            }

            // The heart is only tappable when the screen came from a scan and the item has an id.
            // Otherwise it just shows the state set in onCreate.
            if (fromScan) {
                if (categoryMainSup.getId() != null)
                    hartImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (categoryMainSup != null) {
                                    // Flips the local like flag before likeView picks the request
                                    // from the favourite entry.
                                    categoryMainSup.setLike(!categoryMainSup.isLike());
                                    likeView();
                                }
                            } catch (Exception ex) {
                                ex.getMessage();
                            }

                        }
                    });
            }
            // The heart is shown only to a signed-in user for an item with an id. It is INVISIBLE
            // rather than GONE, so the layout does not shift.
            if (LongTermManager.getInstance().getUserModel() != null && categoryMainSup.getId() != null) {
                hartImageView.setVisibility(View.VISIBLE);
            } else {
                hartImageView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void priceView() {
        try {
            // Shows whatever count the cart manager reports for this item's id.
            counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoryMainSup));

        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * The icon and the request are chosen by whether a favourite entry exists. Null gets the filled
     * icon and sends an add; otherwise the orange ring is set and a remove is sent. The add's
     * result replaces categoryMainSup, and the remove clears its favourite entry.
     */
    private void likeView() {
        // The icon is switched before the request and is not restored when the request fails,
        // because both onError handlers are empty.
        if (categoryMainSup.getUserFavoriteItem() == null) {
            hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
            ItemsOperator.addToFavorites(categoryMainSup.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                @Override
                public void onSuccess(CategoriesModel data) {
                    try {
                        categoryMainSup = data;
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        } else {
            hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
            ItemsOperator.removeFavorites(categoryMainSup.getUserFavoriteItem(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> data) {
                    try {
                        categoryMainSup.setUserFavoriteItem(null);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        }
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
    }

    private void apiGetCategoriesTree() {
        // Shown before either branch. Every exit path, including the null-name return and both
        // error callbacks, hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // An item with an id, opened from a normal browse, loads items of the same brand. Scanned
        // items, and items without an id, fall through to a name search.
        if (categoryMainSup != null && categoryMainSup.getId() != null && !fromScan) {
            BusinessOperator.searchByBrandIdApi(categoryMainSup.getBrandId(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        Collections.reverse(dataObject);
                        implementAdapter(dataObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            // A missing name means nothing can be searched, so the method stops with an empty
            // related list.
            String text = null;
            if (categoryMainSup != null && categoryMainSup.getName() != null)
                text = categoryMainSup.getName();
            if (text == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // search by the first word of the name only
            if (text.contains(" "))
                text = text.substring(0, text.indexOf(" "));
            BusinessOperator.searchAutoCompleteApi(text, new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        // Both searches reverse the server order before display, so the last
                        // result returned is shown first.
                        Collections.reverse(dataObject);
                        implementAdapter(dataObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * An empty result leaves any previous adapter and list in place.
     */
    private void implementAdapter(ArrayList<CategoriesModel> dataObject) {
        try {
            if (dataObject.size() > 0) {
                categoriesModelArrayList = dataObject;
                homeAdapter = new InnerGroceriesAdapter(context, categoriesModelArrayList, new InnerGroceriesAdapter.OnItemClick() {
                    @Override
                    public void itemClick(int position) {
                        try {
                            if (dataObject.get(position) != null)
                                DetailsActivity.start(context, dataObject.get(position), false);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }

                    @Override
                    public void liked(CategoriesModel categoriesModelLike, int position) {
                        try {
                            addRemoveFavorite(categoriesModelLike, position);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }

                });
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The position is captured at tap time and used when the response arrives, so it assumes the
     * list has not been replaced in the meantime.
     */
    private void addRemoveFavorite(final CategoriesModel data, int position) {
        if (data.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(data.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                @Override
                public void onSuccess(CategoriesModel model) {
                    try {
                        // The server's model replaces the entry so the adapter can show its new
                        // favourite state. Failures are ignored and the row keeps its old state.
                        categoriesModelArrayList.set(position, model);
                        homeAdapter.notifyItemChanged(position);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });

        } else {
            ItemsOperator.removeFavorites(data.getUserFavoriteItem(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> models) {
                    try {
                        // No model comes back from a remove, so the local entry is cleared by hand
                        // and written back at the same position.
                        data.setUserFavoriteItem(null);
                        categoriesModelArrayList.set(position, data);
                        homeAdapter.notifyItemChanged(position);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the navigation control closes the screen. Clicks on the hidden search control reach
        // this method but do nothing.
        if (v.getId() == R.id.navigationRelativeLayout) {
            try {
                finish();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

    }
}
