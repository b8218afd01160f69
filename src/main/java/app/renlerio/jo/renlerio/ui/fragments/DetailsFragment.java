/*
 * Shows one catalogue entry (a CategoriesModel passed in the fragment arguments) with its title,
 * description, price, image, cart counter and favourite state, plus a horizontal list of related
 * entries fetched by brand id. onCreateView runs fixed steps: views are bound first, then the
 * model is read, and every later step reads that model. The field categoryMainSupMain is shared by
 * all steps and is replaced when the main heart's favourite request succeeds. The list and adapter
 * fields are set only when a non-empty related list arrives, and favourite taps on list rows
 * update them in place. The host activity, cast in onAttach, supplies back navigation, the cart
 * and fragment swapping.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.InnerGroceriesAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Acts as its own click listener for the toolbar back and search views, which onClick tells apart
 * by view id.
 */
public class DetailsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView menuSelectorImageView, minImageView, plusImageView;
    private RecyclerView homeCategoryRecyclerView;
    private InnerGroceriesAdapter homeAdapter;
    private TextView titleTextView, descriptionTextView, priceTextView, counterTextView;
    private ImageView backgroundImageView, hartImageView, shadowImageView;
    private ProgressBar progressBar;
    /**
     * Null when no arguments were passed; otherwise replaced by the server's or the locally
     * cleared model after a favourite toggle on the main heart.
     */
    private CategoriesModel categoryMainSupMain;
    /**
     * The same list instance is given to homeAdapter, so a set() on it followed by
     * notifyItemChanged updates that row on screen.
     */
    private ArrayList<CategoriesModel> categoriesModelArrayList;
    private int counter = 0;
    protected NavigationListeners navigationDrawer;
    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    private TextView toolbarTitle;
    /**
     * This field and the two around it are filled in onAttach from the same host activity object.
     */
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be bound before any step writes to them, and
        // gettingDataByBundle must run before every step that reads categoryMainSupMain.
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        initializeViews(view);
        gettingDataByBundle();
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        implementation();
        priceView();
        disabledItems();
        likeView();
        return view;
    }

    /**
     * Reads the entry stored under HomeFragment.EXTRA_CATEGORY_MAIN_SUP, the same key used when a
     * related item opens a new DetailsFragment.
     */
    protected void gettingDataByBundle() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                categoryMainSupMain = bundle.getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Falls back to an empty toolbar title when there is no model or no name.
     */
    private void addTitle() {
        try {
            if (categoryMainSupMain != null && categoryMainSupMain.getName() != null) {
                toolbarTitle.setText(categoryMainSupMain.getName());
            } else {
                toolbarTitle.setText("");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Enabled entries hide the shadow overlay and get working plus and minus buttons. Disabled or
     * missing entries show the overlay and dimmed icons. Because the view was just inflated, no
     * click handlers are attached to the buttons in that case.
     */
    private void disabledItems() {
        try {
            if (categoryMainSupMain != null && categoryMainSupMain.isEnabled()) {
                shadowImageView.setVisibility(View.GONE);
                plusImageView.setImageResource(R.drawable.vector_plus);
                minImageView.setImageResource(R.drawable.vector_min);
                minImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The cart lives in the hosting activity through
                            // AddProductObjectInterFace. The counter is refreshed right after each
                            // change.
                            addProductObjectInterFace.removeProduct(categoryMainSupMain);
                            priceView();
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }
                });
                plusImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Passes the same model object to the activity's cart, then re-reads
                            // the count so the counter shows the new total.
                            addProductObjectInterFace.addProduct(categoryMainSupMain);
                            priceView();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } else {
                shadowImageView.setVisibility(View.VISIBLE);
                plusImageView.setImageResource(R.drawable.vector_plus_dis);
                minImageView.setImageResource(R.drawable.vector_min_dis);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Uses the context field that comes from BaseFragment. If any lookup throws, the catch leaves
     * all later fields null.
     */
    private void initializeViews(View view) {
        try {
            progressBar = view.findViewById(R.id.progressBar);
            menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
            minImageView = view.findViewById(R.id.minImageView);
            plusImageView = view.findViewById(R.id.plusImageView);
            homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
            // Nested scrolling is turned off so the list does not take scroll gestures from its
            // scrolling parent.
            homeCategoryRecyclerView.setNestedScrollingEnabled(false);
            homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
            searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
            hartImageView = view.findViewById(R.id.hartImageView);
            backgroundImageView = view.findViewById(R.id.backgroundImageView);
            shadowImageView = view.findViewById(R.id.shadowImageView);
            toolbarTitle = view.findViewById(R.id.title);
            titleTextView = view.findViewById(R.id.titleTextView);
            descriptionTextView = view.findViewById(R.id.descriptionTextView);
            priceTextView = view.findViewById(R.id.priceTextView);
            counterTextView = view.findViewById(R.id.counterTextView);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each text view is written only when its value is non-null; otherwise the layout's default
     * text stays.
     */
    private void implementation() {
        try {
            if (categoryMainSupMain != null && categoryMainSupMain.getName() != null) {
                titleTextView.setText(categoryMainSupMain.getName());
            }
            if (categoryMainSupMain != null && categoryMainSupMain.getDescription() != null) {
                descriptionTextView.setText(categoryMainSupMain.getDescription());
            }
            if (categoryMainSupMain != null && categoryMainSupMain.getPrice() != null) {
                // The price goes through Float.valueOf and is formatted with two decimals,
                // followed by the currency string. For example, 3.5 shows as "3.50" and then that
                // string. The default locale picks the decimal separator. If this throws, the
                // outer catch skips the image and heart setup below.
                priceTextView.setText(String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(categoryMainSupMain.getPrice()), context.getResources().getString(R.string.jod)));
            }

            if (categoryMainSupMain != null && categoryMainSupMain.getImage() != null) {
                Glide.with(context).load(categoryMainSupMain
                        .getImage())
                        .into(backgroundImageView);
            } else {
                // A missing image URL shows the bundled placeholder, centre-cropped.
                Glide.with(context).load(R.drawable.no_imagesm)
                        .centerCrop().into(backgroundImageView);
            }
            hartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Position 0 is only a filler here: in single mode the position is never
                        // used.
                        addRemoveFavorite(categoryMainSupMain, 0, true);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            // The favourite button is only offered to signed-in users
            if (LongTermManager.getInstance().getUserModel() != null) {
                hartImageView.setVisibility(View.VISIBLE);
            } else {
                hartImageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The count comes from LongTermManager for this model. It runs once at creation and again
     * after every plus or minus tap.
     */
    private void priceView() {
        try {
            counterTextView.setText(LongTermManager.getInstance().getCartCategoryArrayListCountById(categoryMainSupMain));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The heart's background shows whether the model carries a favourite record.
     */
    private void likeView() {
        if (categoryMainSupMain.getUserFavoriteItem() != null) {
            hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
        } else {
            hartImageView.setBackgroundResource(R.drawable.raduos_orange_hart);
        }
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
    }

    private void apiGetCategoriesTree() {
        // The request only needs getBrandId, but it is skipped when the id is null, and the
        // progress bar is shown only when a request is made.
        if (categoryMainSupMain != null && categoryMainSupMain.getId() != null) {
            progressBar.setVisibility(View.VISIBLE);
            BusinessOperator.searchByBrandIdApi(categoryMainSupMain.getBrandId(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        // The list is reversed in place before display, so the last item in the
                        // server response appears first.
                        Collections.reverse(dataObject);
                        implementAdapter(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * An empty result leaves the recycler without an adapter and leaves categoriesModelArrayList
     * and homeAdapter unset. Row favourite callbacks can only happen after this method has set
     * them.
     */
    private void implementAdapter(final ArrayList<CategoriesModel> dataObject) {
        try {
            if (dataObject.size() > 0) {
                categoriesModelArrayList = dataObject;
                homeAdapter = new InnerGroceriesAdapter(context, categoriesModelArrayList, new InnerGroceriesAdapter.OnItemClick() {
                    @Override
                    public void itemClick(int position) {
                        try {
                            if (dataObject.get(position) != null) {
                                // Each tap pushes a fresh DetailsFragment, so related items stack
                                // screen on screen through the activity.
                                DetailsFragment fragment = new DetailsFragment();
                                Bundle bundle = new Bundle();
                                // The tapped item opens a new DetailsFragment using the same
                                // argument key this screen reads.
                                bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                                ((NavigationMainActivity) context).swapFragmentsWithAnimation(fragment, dataObject.get(position).getName(), bundle);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void liked(CategoriesModel categoriesModel, int position) {
                        try {
                            // Row hearts pass their adapter position so the result can replace
                            // that list element.
                            addRemoveFavorite(categoriesModel, position, false);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Chooses by favourite state. A null record means add by id, and the returned model replaces
     * the old one. Otherwise the record is sent for removal and cleared locally. isSingle picks
     * between the main view and a list row. Errors are ignored, leaving the screen unchanged.
     */
    private void addRemoveFavorite(CategoriesModel categoriesModel, int position, boolean isSingle) {
        if (categoriesModel.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(categoriesModel.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                @Override
                public void onSuccess(CategoriesModel dataObject) {
                    try {
                        if (isSingle) {
                            categoryMainSupMain = dataObject;
                            likeView();
                        } else {
                            // Only the changed row is rebound, not the whole list.
                            categoriesModelArrayList.set(position, dataObject);
                            homeAdapter.notifyItemChanged(position);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                }
            });
        } else {
            ItemsOperator.removeFavorites(categoriesModel.getUserFavoriteItem(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        if (isSingle) {
                            // The removal response list is not used; the local model is cleared
                            // and reused instead.
                            categoriesModel.setUserFavoriteItem(null);
                            categoryMainSupMain = categoriesModel;
                            likeView();
                        } else {
                            categoriesModel.setUserFavoriteItem(null);
                            categoriesModelArrayList.set(position, categoriesModel);
                            homeAdapter.notifyItemChanged(position);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // All three interfaces are the same activity. If the host is not a
            // NavigationMainActivity, the first cast throws and all three stay null.
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                // Opens the search screen through the host activity, using "Search" as the title.
                SearchNavigationFragment fragment = new SearchNavigationFragment();
                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(fragment, "Search");
                break;
        }
    }

}
