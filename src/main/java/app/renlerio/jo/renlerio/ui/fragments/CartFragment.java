/*
 * Shows the shopping cart stored in LongTermManager as a RecyclerView list, with coloured quantity
 * and total labels, and lets the user change counts, delete lines, clear the whole cart or go on
 * to checkout. onAttach casts the host activity into the navigation and cart-editing callbacks,
 * onCreateView binds views and listeners, and onResume refreshes the favourites link, rebuilds the
 * adapter and repaints the totals. Each cart edit goes through addProductObjectInterFace; the
 * fragment then re-reads the cart from LongTermManager into the adapter's list and calls
 * countCartPrice, so the stored cart decides what is shown. Checkout is refused while disabled
 * items remain or the cart total is under 20.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.CartAdapter;
import app.renlerio.jo.renlerio.ui.adapters.ItemsDisabledAdapter;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Locale;

public class CartFragment extends BaseFragment implements View.OnClickListener {

    private Button goShoppingButton, checkOutButton;

    //RecyclerViewCart
    private CartAdapter productDetailsAdapter;
    /**
     * The one list instance handed to CartAdapter; remove and deleteAnItem clear and refill it in
     * place so the existing adapter sees the new contents without being rebuilt.
     */
    private ArrayList<CategoriesModel> cartCategoryArrayList;
    private RecyclerView recyclerView;

    //Views
    private RelativeLayout navigationRelativeLayout;
    /**
     * Despite its name this ImageView is the clear-cart button: its click asks for confirmation
     * and then empties the whole cart.
     */
    private ImageView searchRelativeLayout;
    private TextView quantityTextView, totalTextView, toolbarTitle;
    /**
     * Lottie animation played once after the cart has been cleared.
     */
    private LottieAnimationView cartImageView;

    private LinearLayout emptyCartLinearLayout, checkoutLinearLayout, favItemsLinearLayout;
    private NavigationListeners navigationDrawer;

    /**
     * Set from the host activity in onAttach; every add, remove and delete of cart products goes
     * through it. If the cast there fails it stays null, and calls on it throw inside the
     * surrounding try blocks.
     */
    private AddProductObjectInterFace addProductObjectInterFace;


    /**
     * No cart data is loaded here; onResume fills the list. initializeViews must run before
     * setUpListeners because the listeners are set on the fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        initializeViews(view);
        addTitle();
        setUpListeners();
        return view;
    }

    private void addTitle() {
        try {
            toolbarTitle.setText(context.getResources().getString(R.string.my_cart));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs on every return to this screen and is also called directly after the cart is cleared,
     * so each step rebuilds its state from LongTermManager rather than from fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        favItemsState();
        initAdapter();
        countCartPrice();
    }

    private void initializeViews(View view) {
        //Views
        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        emptyCartLinearLayout = view.findViewById(R.id.emptyCartLinearLayout);
        favItemsLinearLayout = view.findViewById(R.id.favItemsLinearLayout);
        checkoutLinearLayout = view.findViewById(R.id.checkoutLinearLayout);
        toolbarTitle = view.findViewById(R.id.title);
        quantityTextView = view.findViewById(R.id.quantityTextView);
        totalTextView = view.findViewById(R.id.totalTextView);
        //RecyclerViews
        recyclerView = view.findViewById(R.id.recyclerView);
        //Buttons
        goShoppingButton = view.findViewById(R.id.goShoppingButton);
        checkOutButton = view.findViewById(R.id.checkOutButton);
        cartImageView = view.findViewById(R.id.cartImageView);

        // Without a layout manager the RecyclerView lays out no rows, so it is set once here
        // before any adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        favItemsLinearLayout.setOnClickListener(this);
        goShoppingButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
    }

    /**
     * Rebuilds both labels from LongTermManager. For the quantity line, an 8-character label and a
     * count of "3" give "label (3)", 12 chars; the first span 0–10 covers the label, space and
     * "(", the second 10–11 covers "3", and the closing ")" keeps the view's default colour.
     */
    private void countCartPrice() {
        try {
            String quantity = context.getResources().getString(R.string.quantity);

            SpannableString quantitySpannableString = new SpannableString(String.format(Locale.getDefault(), "%s (%s)", quantity, LongTermManager.getInstance().getCartCategoryArrayListBySize()));
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.new_blue));
            ForegroundColorSpan foregroundSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_backs));

            quantitySpannableString.setSpan(foregroundSpan, 0, quantity.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quantitySpannableString.setSpan(foregroundSpan1, quantity.length() + 2, quantitySpannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quantityTextView.setText(quantitySpannableString);

            String total = context.getResources().getString(R.string.total);

            // The price string is parsed with Float.valueOf and printed with two decimals followed
            // by the currency string; a non-numeric price throws NumberFormatException, which the
            // catch below swallows, leaving both labels unchanged or only the quantity updated.
            SpannableString totalSpannableString = new SpannableString(String.format(Locale.getDefault(), "%s %s", total, String.format(Locale.getDefault(), "%.2f %s", Float.valueOf(LongTermManager.getInstance().getCartCategoryArrayListPrice()), context.getResources().getString(R.string.jod))));
            ForegroundColorSpan totalForegroundSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.new_blue));
            ForegroundColorSpan totalForegroundSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_backs));

            // With a 5-character label and price "12.5", the text is "label 12.50 " plus the
            // currency; the first span 0–6 covers the label and its space, and the second colours
            // everything after it to the end.
            totalSpannableString.setSpan(totalForegroundSpan, 0, total.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalSpannableString.setSpan(totalForegroundSpan1, total.length() + 1, totalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalTextView.setText(totalSpannableString);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The size is compared as a string, so only a null cart or the exact text "0" shows the empty
     * state; otherwise a new CartAdapter and row callbacks are built on every call.
     */
    private void initAdapter() {
        try {
            if (LongTermManager.getInstance().getCartCategoryArrayList() == null || LongTermManager.getInstance().getCartCategoryArrayListBySize().equalsIgnoreCase("0")) {
                emptyCartLinearLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                checkoutLinearLayout.setVisibility(View.GONE);
            } else {
                placeHolderBack(true);
                cartCategoryArrayList = LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant();

                productDetailsAdapter = new CartAdapter(context, cartCategoryArrayList, new CartAdapter.OnItemClick() {
                    @Override
                    public void itemClick(CategoriesModel model, int position) {
                        // Opens DetailsFragment with the tapped model parcelled under
                        // HomeFragment's key, titled with the model's name.
                        if (model != null) {
                            try {
                                DetailsFragment detailsFragment = new DetailsFragment();
                                Bundle itemBundle = new Bundle();
                                itemBundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, model);
                                ((NavigationMainActivity) context).swapFragmentsWithAnimation(detailsFragment, model.getName(), itemBundle);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }

                    @Override
                    public void plus(final CategoriesModel model, final int position) {
                        try {
                            // The counter is raised on the shared model before addProduct receives
                            // it; passing the model as payload to notifyItemChanged redraws just
                            // that row before the totals are repainted.
                            model.setCounter(model.getCounter() + 1);
                            addProductObjectInterFace.addProduct(model);
                            productDetailsAdapter.notifyItemChanged(position, model);
                            countCartPrice();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void min(final CategoriesModel categoriesModel, final int position) {
                        try {
                            // At a count of 1 a decrement would take the line out of the cart, so
                            // the user confirms first; higher counts go straight to remove.
                            if (categoriesModel.getCounter() == 1) {
                                showRenlerioAlertDialogWithCancel(context.getString(R.string.alert), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.delete_all_), new BaseActivity.Click() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                        try {
                                            remove(categoriesModel, position);
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }
                                }, true);
                            } else {
                                remove(categoriesModel, position);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void delete(final CategoriesModel categoriesModel, final int position) {
                        // Deleting a whole line always asks for confirmation, whatever its count.
                        showRenlerioAlertDialogWithCancel(context.getString(R.string.alert), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.delete_all_), new BaseActivity.Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                                try {
                                    deleteAnItem(categoriesModel, position);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        }, true);
                    }
                });

                recyclerView.setAdapter(productDetailsAdapter);
                productDetailsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Order matters: the stored cart is changed first, then the row and totals are refreshed, and
     * only then is the adapter list refilled from LongTermManager, so a line whose count reached
     * zero drops out. An empty result switches to the empty-cart layout.
     */
    private void remove(CategoriesModel categoriesModel, int position) {
        addProductObjectInterFace.removeProduct(categoriesModel);
        productDetailsAdapter.notifyItemChanged(position, categoriesModel);
        countCartPrice();
        cartCategoryArrayList.clear();
        cartCategoryArrayList.addAll(LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant());
        productDetailsAdapter.notifyDataSetChanged();
        if (cartCategoryArrayList.size() == 0) {
            placeHolderBack(false);
        }
    }

    /**
     * Toggles three views as a group: true shows the list and checkout bar and hides the empty
     * message, false the reverse.
     */
    private void placeHolderBack(boolean isDataAvailable) {
        if (isDataAvailable) {
            emptyCartLinearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            checkoutLinearLayout.setVisibility(View.VISIBLE);
        } else {
            emptyCartLinearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            checkoutLinearLayout.setVisibility(View.GONE);
        }


    }

    /**
     * A position of -1 comes from the bulk deletion in showDisabledItems, where no row index is
     * known, so the whole list is refreshed instead of one row.
     */
    private void deleteAnItem(CategoriesModel categoriesModel, int position) {
        try {
            addProductObjectInterFace.deleteItem(categoriesModel);
            if (position > -1) {
                productDetailsAdapter.notifyItemChanged(position, categoriesModel);
            } else {
                productDetailsAdapter.notifyDataSetChanged();
            }
            countCartPrice();
            cartCategoryArrayList.clear();
            cartCategoryArrayList.addAll(LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant());
            productDetailsAdapter.notifyDataSetChanged();
            if (cartCategoryArrayList.size() == 0) {
                placeHolderBack(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Both callback fields come from the same NavigationMainActivity cast; a failed cast is
     * swallowed and leaves both null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Asks ItemsOperator for the favourites list; the favourites link is shown only for a
     * successful, non-empty result and hidden on an empty result or error.
     */
    private void favItemsState() {
        ItemsOperator.getFavoriteItems(new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
            @Override
            public void onSuccess(ArrayList<CategoriesModel> categoriesModels) {
                if (categoriesModels != null && categoriesModels.size() > 0) {
                    favItemsLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    favItemsLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorModel error) {
                favItemsLinearLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Opens a dialog listing the cart entries whose isEnabled() is false; OK deletes each of them
     * from the cart, cancel just closes it.
     */
    private void showDisabledItems() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.view_item_views_disabled);
            TextView okTextView = dialog.findViewById(R.id.okTextView);
            TextView dateTextView = dialog.findViewById(R.id.dateTextView);
            TextView cancelTextView = dialog.findViewById(R.id.cancelTextView);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            dialog.setCancelable(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter gets callbacks that do nothing, so rows in this dialog cannot change the
            // cart.
            ItemsDisabledAdapter itemsDisplayDetailsAdapter = new ItemsDisabledAdapter(context, getList(), "", new AddProductObjectInterFace() {
                @Override
                public void addProduct(CategoriesModel categoriesModel) {

                }

                @Override
                public void removeProduct(CategoriesModel categoriesModel) {

                }

                @Override
                public void removeAllProducts() {

                }

                @Override
                public void deleteItem(CategoriesModel categoriesModel) {

                }
            });
            recyclerView.setAdapter(itemsDisplayDetailsAdapter);
            itemsDisplayDetailsAdapter.notifyDataSetChanged();
            cancelTextView.setOnClickListener((View v) -> dialog.dismiss());
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getList builds a new list when the loop starts, so deleteAnItem changes the
                    // stored cart, not the list being iterated; one failed deletion is caught and
                    // the loop moves on.
                    for (CategoriesModel categoriesModel : getList()) {
                        try {
                            deleteAnItem(categoriesModel, -1);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    dialog.dismiss();
                    dialog.cancel();
                    Util.Toast(context, Util.getString(R.string.done));
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only entries with isEnabled() false, in cart order; an empty cart gives an empty
     * list.
     */
    private ArrayList<CategoriesModel> getList() {
        ArrayList<CategoriesModel> categoriesModels = new ArrayList<>();
        for (int value = 0; value < LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().size(); value++) {
            if (!LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().get(value).isEnabled()) {
                categoriesModels.add(LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().get(value));
            }
        }
        return categoriesModels;
    }

    /**
     * Returns true when at least one cart entry has isEnabled() false, which onClick uses to block
     * checkout.
     */
    private boolean isEnabledCheckCartState() {
        ArrayList<CategoriesModel> categoriesModels = new ArrayList<>();
        for (int value = 0; value < LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().size(); value++) {
            if (!LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().get(value).isEnabled()) {
                categoriesModels.add(LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant().get(value));
            }
        }
        return categoriesModels.size() > 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goShoppingButton:
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).displayView(0);
                }
                break;
            case R.id.checkOutButton:
                // A missing user model sends the user to the login screen. A logged-in user with
                // disabled items sees the removal dialog first; otherwise the price string must
                // parse to at least 20, so "19.99" shows the minimum-order alert and "20" opens
                // SavedAddressFragment.
                if (LongTermManager.getInstance().getUserModel() != null) {
                    if (isEnabledCheckCartState()) {
                        showDisabledItems();
                    } else {
                        if (Double.valueOf(LongTermManager.getInstance().getCartCategoryArrayListPrice()) >= 20) {
                            SavedAddressFragment savedAddressFragment = new SavedAddressFragment();
                            if (getContext() != null) {
                                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(savedAddressFragment, context.getResources().getString(R.string.saved_address));
                            }
                        } else {
                            showRenlerioAlertDialog(context.getString(R.string.we), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.min), new BaseActivity.Click() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                        }
                    }
                } else {
                    MainLogInScreen.start(context);
                }
                break;
            case R.id.favItemsLinearLayout:
                FavoriteFragment favoriteFragment = new FavoriteFragment();
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(favoriteFragment, context.getResources().getString(R.string.favorite_items));
                }
                break;
            case R.id.navigationRelativeLayout:
                try {
                    navigationDrawer.onClickNavigation();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                // After confirmation removeAllProducts empties the cart and onResume is called
                // directly to rebuild the list, labels and empty state before the animation plays.
                showRenlerioAlertDialogWithCancel(context.getString(R.string.alert), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.delete_all), new BaseActivity.Click() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        try {
                            addProductObjectInterFace.removeAllProducts();
                            onResume();
                            cartImageView.playAnimation();
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }
                }, true);
                break;
        }

    }
}
