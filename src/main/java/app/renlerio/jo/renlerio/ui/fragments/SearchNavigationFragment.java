/*
 * Shows a search screen where typing asks the server for suggestions and submitting asks for a
 * full search, with results shown in a three-column grid. onCreateView builds the views, then
 * gettingDataByBundle wires the listeners. Both request paths call
 * BusinessOperator.searchAutoCompleteApi only when Util.textIs of the query's first character
 * matches the stored app language, and both pass non-empty results to implementAdapter.
 * implementAdapter rebuilds the grid adapter and keeps the result list, which the favorite toggle
 * later updates in place by position. Cart changes and detail navigation go through the hosting
 * NavigationMainActivity, which onAttach requires.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.custom.Progress;
import app.renlerio.jo.renlerio.core.custom.UIUtil;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.SearchSubModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.GroceriesAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchNavigationFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView notFoundTextView;
    /**
     * Built anew by implementAdapter for every non-empty result, so it stays null until the first
     * successful search and always belongs to the latest result list.
     */
    protected GroceriesAdapter searchAdapter;

    private SearchView searchView;
    protected OnBackInterFace backInterFace;
    private List<SearchSubModel> searchSubModels;

    private ArrayAdapter<String> newsAdapter;
    private AutoCompleteTextView searchEditText;
    private ArrayList<String> intList;
    protected AddProductObjectInterFace addProductObjectInterFace;
    /**
     * Holds the result list last shown in the grid; addRemoveFavorite replaces entries in it by
     * adapter position.
     */
    private ArrayList<CategoriesModel> categoriesModelArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Must run before gettingDataByBundle, which dereferences searchView and, through the
        // request callbacks, notFoundTextView.
        setUpViews(view);
        gettingDataByBundle();
        return view;
    }

    protected void setUpViews(View view) {
        searchView = view.findViewById(R.id.cityNameSearchView);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Results fill three columns per row, so the fourth result starts the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        notFoundTextView = view.findViewById(R.id.notFoundTextView);
    }

    protected void gettingDataByBundle() {
        searchView.setQueryHint(getString(R.string.search));

        // Expanding the search view is delayed by 100 ms and posted back to the UI thread, so it
        // happens after the fragment's view is attached; a fragment left by then has no activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setIconified(false);
                    }
                });
            }
        }, 100);

        // search_src_text is the appcompat SearchView's own AutoCompleteTextView, reached here to
        // restyle its text field and drop-down.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setBackgroundColor(Color.WHITE);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setDropDownBackgroundResource(android.R.color.white);
        // With a threshold of 1, the drop-down can filter and show after a single typed character.
        searchEditText.setThreshold(1);
        // The drop-down anchor id may not resolve to a view, so the resizing listener is only
        // added when it does.
        View dropDownAnchor = searchView.findViewById(searchEditText.getDropDownAnchor());
        if (dropDownAnchor != null) {
            dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // anchor's horizontal position on screen plus the drop-down offset
                    int[] location = new int[2];
                    dropDownAnchor.getLocationOnScreen(location);
                    // For example, an anchor at x = 40 with a zero offset on a 1080-pixel-wide
                    // screen gives a side margin of 40 and a drop-down width of 1080 - 80 = 1000.
                    int sideMargin = location[0] + searchEditText.getDropDownHorizontalOffset();
                    // screen width
                    Rect rect = new Rect();
                    getActivity().getWindowManager().getDefaultDisplay().getRectSize(rect);
                    int screenWidth = rect.width();
                    // set popup width, leaving the same margin on both sides
                    searchEditText.setDropDownWidth(screenWidth - sideMargin * 2);
                }
            });
        }
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion replaces the typed text and runs a full search, with the
                // same language check and progress dialog as a submitted query.
                String selection = (String) parent.getItemAtPosition(position);
                searchEditText.setText(String.format(Locale.getDefault(), "%s", selection));
                // A suggestion that is blank after trimming is put into the field but never
                // searched.
                if (!TextUtils.isEmpty(selection.trim())) {
                    apiCall(selection);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Hides the soft keyboard before searching so the progress dialog and results are
                // not covered.
                if (searchView != null) {

                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchView.getWindowToken(), 0);


                    if (!TextUtils.isEmpty(query.trim())) {
                        apiCall(query);
                    }
                }
                // Returning false leaves the query-submit event unconsumed, so the SearchView also
                // carries out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // There is no delay or cancelling between keystrokes: typing "milk" sends four
                // requests, for "m", "mi", "mil" and "milk", and whichever answers last sets the
                // grid.
                if (!TextUtils.isEmpty(newText.trim())) {
                    autoCompleteApiCall(newText);
                }
                return false;
            }
        });
        // Focus and the keyboard come 100 ms later, matching the delay used to expand the search
        // view above.
        openKeyBord(searchView);
    }

    //******* Auto complete Api ********// 

    protected void autoCompleteApiCall(String query) {
        // Only the first character decides the language check. Callers pass text that is non-blank
        // after trimming, so it has at least one character, though that character may be a leading
        // space.
        if (!TextUtils.isEmpty(query.substring(0, 1))) {
            String currentLang = LongTermManager.getInstance().getLanguage();
            // The match ignores case. On a mismatch no request is sent, and the user gets a
            // message instead.
            if (Util.textIs(query.substring(0, 1)).equalsIgnoreCase(currentLang)) {
                BusinessOperator.searchAutoCompleteApi(query, new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                        try {
                            // A null or empty answer shows the not-found text but leaves the
                            // previous adapter in place, so earlier results stay in the grid
                            // beneath it.
                            notFoundTextView.setVisibility(dataObject != null && dataObject.size() > 0 ? View.GONE : View.VISIBLE);
                            if (dataObject != null && dataObject.size() > 0) {
                                implementAdapter(dataObject);

                            }

                        } catch (Exception e) {
                            // Exceptions thrown while updating the views are printed and otherwise
                            // ignored, so a failed update leaves the screen as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorModel errorModel) {
                        Progress.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.error_happend), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // The message is the R.string.lang text followed by R.string.end when the stored
                // language is "ar", and by R.string.ensd for any other language.
                Util.msg(context, String.format(Locale.getDefault(), "%s %s", context.getString(R.string.lang), currentLang.equalsIgnoreCase("ar") ? context.getString(R.string.end) : context.getString(R.string.ensd)));
            }
        }
    }


    //******* Search Api ********//
    protected void apiCall(String query) {
        // Same language check as autoCompleteApiCall. This path also blocks the screen with a
        // progress dialog, which the success and error callbacks both dismiss.
        String currentLang = LongTermManager.getInstance().getLanguage();
        if (Util.textIs(query.substring(0, 1)).equalsIgnoreCase(currentLang)) {
            Progress.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.searching));
            BusinessOperator.searchAutoCompleteApi(query, new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        Progress.dismiss();
                        // As with suggestions, an empty answer only shows the not-found text and
                        // keeps whatever the grid last showed.
                        notFoundTextView.setVisibility(dataObject != null && dataObject.size() > 0 ? View.GONE : View.VISIBLE);
                        if (dataObject != null && dataObject.size() > 0) {
                            implementAdapter(dataObject);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    Progress.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.error_happend), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Util.msg(context, String.format(Locale.getDefault(), "%s %s", context.getString(R.string.lang), currentLang.equalsIgnoreCase("ar") ? context.getString(R.string.end) : context.getString(R.string.ensd)));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Both interfaces are set from the host activity before super.onAttach. Hosting this
        // fragment in any other activity throws a ClassCastException here.
        backInterFace = (NavigationMainActivity) context;
        addProductObjectInterFace = (NavigationMainActivity) context;
        super.onAttach(context);
    }

    /**
     * The view is taken as final so the delayed runnable can use it. The null check inside covers
     * a null argument.
     */
    private void openKeyBord(final View editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fragment left by then has no activity.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editText != null) {
                            editText.requestFocus();
                            UIUtil.showKeyboard(getContext(), editText);
                        }
                    }
                });
            }
        }, 100);
    }

    // if already a favorite, remove it
    // if not, add it
    private void addRemoveFavorite(CategoriesModel categoriesModel, int position) {
        // A null favorite item means the product is not yet a favorite, so it is added; otherwise
        // that favorite item is sent for removal.
        if (categoriesModel.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(categoriesModel.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                @Override
                public void onSuccess(CategoriesModel dataObject) {
                    try {
                        // The model returned by the server, which carries the new favorite item,
                        // replaces the list entry so the next click takes the removal branch.
                        categoriesModelArrayList.set(position, dataObject);
                        searchAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        // Only the message is read, so a failed update is silently dropped.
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
                        // Removal clears the favorite item on the existing model, since the
                        // server's answer is a list and is not stored.
                        categoriesModel.setUserFavoriteItem(null);
                        categoriesModelArrayList.set(position, categoriesModel);
                        searchAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        }
    }

    /**
     * Callers only pass non-empty lists, and the size check repeats that rule, so an empty answer
     * never clears the grid.
     */
    private void implementAdapter(final ArrayList<CategoriesModel> dataObject) {
        try {
            if (dataObject.size() > 0) {
                // Kept so addRemoveFavorite can swap entries by the positions the adapter reports.
                categoriesModelArrayList = dataObject;
                searchAdapter = new GroceriesAdapter(context, categoriesModelArrayList, new GroceriesAdapter.OnItemClick() {
                    @Override
                    public void itemClick(CategoriesModel caregory, int position) {
                        try {
                            // Uses the result list this adapter was built with, so the position
                            // matches the tapped cell.
                            if (dataObject.get(position) != null) {
                                DetailsFragment categoryLevelOneFragment = new DetailsFragment();
                                Bundle bundle = new Bundle();
                                // DetailsFragment receives the tapped model under
                                // HomeFragment.EXTRA_CATEGORY_MAIN_SUP, and the activity swaps it
                                // in with the model's name as title.
                                bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                                ((NavigationMainActivity) context).swapFragmentsWithAnimation(categoryLevelOneFragment, dataObject.get(position).getName(), bundle);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }

                    @Override
                    public void plus(CategoriesModel caregory, int position) {
                        try {
                            // The cart change goes through the host activity, then only the tapped
                            // cell is redrawn, with the model passed as the change payload.
                            addProductObjectInterFace.addProduct(caregory);
                            searchAdapter.notifyItemChanged(position, caregory);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void min(CategoriesModel caregory, int position) {
                        try {
                            // Mirrors plus: the host activity removes the product from the cart,
                            // and the single cell is refreshed with the same payload.
                            addProductObjectInterFace.removeProduct(caregory);
                            searchAdapter.notifyItemChanged(position, caregory);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void liked(CategoriesModel categoriesModel, int position) {
                        try {
                            // Switches between adding and removing the favorite depending on
                            // whether the model already carries a favorite item.
                            addRemoveFavorite(categoriesModel, position);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });

                // A new adapter is set for every non-empty result instead of refreshing the old
                // one, so the grid always reflects the latest list.
                recyclerView.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
