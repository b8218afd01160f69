/*
 * Shows one main grocery category as a tab strip over a ViewPager, with one page per subcategory
 * and each page a two-column grid of that subcategory's enabled items. onCreateView reads the
 * category from the arguments and fetches its subcategories. initTaps then installs a
 * SamplePagerAdapter whose instantiateItem requests each page's items and hands them to
 * implementAdapter. Pages answer independently, so homeAdapter and categoriesModelArrayList refer
 * to whichever page assigned them last; currentPage points them at the visible page before the
 * sort and brand-filter dialogs reorder or cut that list in place. Cart and favorite taps go
 * through the hosting NavigationMainActivity and then refresh every page adapter kept in adapters.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.FilterAdapter;
import app.renlerio.jo.renlerio.ui.adapters.GroceriesAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class GroceriesFragment extends BaseFragment implements View.OnClickListener {

    public static String EXTRA_CAT_ID;
    private TabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ProgressBar progressBar;
    /**
     * Page index of the item last opened through itemClick, set just before the details screen is
     * shown.
     */
    public int mainPositions;
    protected NavigationListeners navigationDrawer;
    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    private LinearLayout filterLinearLayout, sortLinearLayout;
    /**
     * Main category taken from the arguments; when it is null, no subcategories are requested and
     * the title is left empty.
     */
    private CategoryMainSup categoryMainSup;
    /**
     * Recycler of the page whose items have just arrived; apiGetCategories sets it right before
     * implementAdapter attaches an adapter to it, so it only means something during that step.
     */
    private RecyclerView homeCategoryRecyclerView;

    /**
     * Raw response of the most recent page load, before disabled items are removed.
     */
    private ArrayList<CategoriesModel> brandsArrayList;
    private TextView toolbarTitle;
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;

    /**
     * List that the sort and filter methods work on: the visible page's list after currentPage, or
     * the tapped page's list after liked. It is null until one of them runs.
     */
    private ArrayList<CategoriesModel> categoriesModelArrayList;
    /**
     * Scratch buffer reused by filter and filterByBrand to collect matches before they replace
     * categoriesModelArrayList.
     */
    private ArrayList<CategoriesModel> categoriesModels;
    /**
     * Adapter that the sort and filter methods refresh; implementAdapter leaves it on the last
     * page to load, and currentPage moves it to the visible page.
     */
    private GroceriesAdapter homeAdapter;
    /**
     * One adapter per loaded page, reset whenever a new SamplePagerAdapter is built; updateList
     * notifies all of them.
     */
    private ArrayList<GroceriesAdapter> adapters;

    private ImageView menuSelectorImageView;




    public GroceriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.inner_fragment, container, false);
        // Order matters here: the arguments must be read before the request and the title use
        // categoryMainSup, and the views must be found before apiGetCategoriesTree shows the
        // progress bar and setUpListeners attaches to them.
        gettingDataByBundle();
        initializeViews(view);
        apiGetCategoriesTree();
        addTitle();
        setUpListeners();

        return view;
    }

    protected void gettingDataByBundle() {
        // categoryMainSup stays null when there are no arguments or no value under that key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryMainSup = bundle.getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Falls back to an empty title when no category or no name is set; any exception is swallowed.
     */
    private void addTitle() {
        try {
            if (categoryMainSup != null && categoryMainSup.getName() != null){
                toolbarTitle.setText(categoryMainSup.getName());
            }else {
                toolbarTitle.setText("");
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    private void initializeViews(View view) {
        mViewPager = view.findViewById(R.id.container);
        mSlidingTabLayout = view.findViewById(R.id.tabs);
        progressBar = view.findViewById(R.id.progressBar);
        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        filterLinearLayout = view.findViewById(R.id.filterLinearLayout);
        sortLinearLayout = view.findViewById(R.id.sortLinearLayout);
        toolbarTitle = view.findViewById(R.id.title);
    }

    /**
     * Notifies every page adapter in adapters, not only the visible one, so every loaded page
     * rebinds after a cart or favorite change.
     */
    public void updateList() {
        if (adapters != null && adapters.size() > 0) {
            for (int x = 0; x < adapters.size(); x++) {
                adapters.get(x).notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads one page's items into that page's view, which instantiateItem has already added to
     * the pager container.
     */
    private void apiGetCategories(ViewGroup container, String mainSupId, final View view, final int position) {
        // The bar is shown before the null check, so a page with a null id leaves it visible.
        progressBar.setVisibility(View.VISIBLE);
        if (mainSupId != null) {
            BusinessOperator.getShowItems(mainSupId, new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> categoriesModels) {
                    try {
                        brandsArrayList = categoriesModels;

                        progressBar.setVisibility(View.GONE);
                        // Looks the recycler up inside this page's view, not the fragment's, and
                        // stores it in the shared field that implementAdapter uses next; these two
                        // steps must stay in this order.
                        homeCategoryRecyclerView = view.findViewById(R.id.itemsRecyclerView);
                        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
                        homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                        // Only enabled items reach the adapter; position is the page index, which
                        // later feeds mainPositions.
                        implementAdapter(removeDisabled(categoriesModels), position);

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ErrorModel error) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        filterLinearLayout.setOnClickListener(this);
        sortLinearLayout.setOnClickListener(this);
    }

    /**
     * Requests the subcategories of categoryMainSup and builds the tabs from them. With no
     * category or no id nothing is requested, and the bar shown first stays visible.
     */
    private void apiGetCategoriesTree() {
        progressBar.setVisibility(View.VISIBLE);
        if (categoryMainSup != null) {
            if (categoryMainSup.getId() != null) {
                BusinessOperator.getSubCategoriesHomeMainItems(categoryMainSup.getId(), new Operator.OnServerResponseListener<ArrayList<CategoryMainSup>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoryMainSup> categoryMainSups) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            initTaps(categoryMainSups);
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ErrorModel error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Applies 5-pixel side margins to each tab view already in the strip, reached as children of
     * the strip's first child. It then installs the pager adapter and lets setupWithViewPager
     * create one tab per page, titled by getPageTitle.
     */
    private void initTaps(ArrayList<CategoryMainSup> categoryMainSupList) {

        try {
            for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
                View tab = ((ViewGroup) mSlidingTabLayout.getChildAt(0)).getChildAt(i);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                p.setMargins(5, 0, 5, 0);
                tab.requestLayout();
            }
            SamplePagerAdapter adapter = new SamplePagerAdapter(categoryMainSupList);
            mViewPager.setAdapter(adapter);
            mSlidingTabLayout.setupWithViewPager(mViewPager);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a new list in the same order and leaves the input untouched; for example, [A enabled,
     * B disabled, C enabled] gives [A, C]. A null input throws inside the caller's try block,
     * which catches it.
     */
    private ArrayList<CategoriesModel> removeDisabled(ArrayList<CategoriesModel> categoriesModels) {
        ArrayList<CategoriesModel> mArrayList = new ArrayList<>();
        for (CategoriesModel categoriesModel : categoriesModels) {
            if (categoriesModel.isEnabled()) {
                mArrayList.add(categoriesModel);
            }
        }
        return mArrayList;
    }

    /**
     * One page per subcategory, titled by its name; each page is built, and its items are fetched,
     * only when the ViewPager instantiates it.
     */
    class SamplePagerAdapter extends PagerAdapter {
        ArrayList<CategoryMainSup> categoryMainList;

        public SamplePagerAdapter(ArrayList<CategoryMainSup> categoryMainSupList) {
            categoryMainList = categoryMainSupList;
            // Starting a fresh adapters list here means updateList reaches only the adapters
            // created for this pager.
            adapters = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return categoryMainList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryMainList.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final View view = getActivity().getLayoutInflater().inflate(
                    R.layout.list_test, container, false);
            // currentPage later finds this page by this Integer tag through findViewWithTag.
            view.setTag(position);
            // The view is added before the request so that the page already exists when the answer
            // fills its recycler.
            container.addView(view);
            apiGetCategories(container, categoryMainList.get(position).getId(), view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed when
            // notifyDataSetChanged is called on this adapter, so pages are destroyed and rebuilt,
            // and their items fetched again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }
    }


    /**
     * An empty list gets no adapter, no tag and no entry in adapters, so currentPage later reads
     * null from that page.
     */
    private void implementAdapter(final ArrayList<CategoriesModel> dataObject, final int mainPosition) {
        try {
            if (dataObject.size() > 0) {
                homeAdapter =
                        new GroceriesAdapter(context, dataObject, new GroceriesAdapter.OnItemClick() {
                            @Override
                            public void itemClick(CategoriesModel categoriesModel, final int position) {
                                try {
                                    if (dataObject.get(position) != null) {
                                        DetailsFragment fragment = new DetailsFragment();
                                        // The page index recorded here is the one this adapter was
                                        // built for, not the currently visible page.
                                        mainPositions = mainPosition;
                                        Bundle bundle = new Bundle();
                                        // Attaches the main category to the item before it is
                                        // parceled into the details fragment's arguments, under
                                        // the same key this fragment reads its own category from.
                                        dataObject.get(position).setCategoryMainSup(categoryMainSup);
                                        bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                                        ((NavigationMainActivity) context).swapFragmentsWithAnimationAdd(fragment, dataObject.get(position).getName(), bundle);
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }

                            @Override
                            public void plus(CategoriesModel categoriesModel, final int position) {
                                try {
                                    // plus attaches the main category to the item before adding
                                    // it, while min passes the item on unchanged.
                                    categoriesModel.setCategoryMainSup(categoryMainSup);
                                    addProductObjectInterFace.addProduct(categoriesModel);
                                    updateList();
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }

                            @Override
                            public void min(CategoriesModel categoriesModel, final int position) {
                                try {
                                    addProductObjectInterFace.removeProduct(categoriesModel);
                                    updateList();
                                } catch (Exception e) {
                                    e.getMessage();
                                }

                            }

                            @Override
                            public void liked(CategoriesModel categoriesModel, final int position) {
                                try {
                                    // the tapped page's own list, which its adapter shows
                                    categoriesModelArrayList = dataObject;
                                    addRemoveFavorite(categoriesModel, position);
                                    updateList();
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        });
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                // The tag stores this page's list so currentPage can recover it; the sort and
                // filter methods then work on that same list object.
                homeCategoryRecyclerView.setTag(dataObject);
                homeAdapter.notifyDataSetChanged();
                // Registering the adapter lets later cart and favorite changes refresh this page
                // too.
                adapters.add(homeAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * A null favorite record means the item is not yet a favorite, so it is added; otherwise the
     * record is sent for removal. Both error callbacks are empty, so a failed request leaves the
     * list unchanged.
     */
    private void addRemoveFavorite(final CategoriesModel categoriesModel, final int position) {
        if (categoriesModel.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(categoriesModel.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                // Replaces the tapped item with the model returned by the server.
                @Override
                public void onSuccess(CategoriesModel data) {
                    try {
                        // position is the adapter position, so this stays correct only while
                        // categoriesModelArrayList has the same order as that adapter's data.
                        categoriesModelArrayList.set(position, data);
                        updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel error) {

                }
            });
        } else {
            ItemsOperator.removeFavorites(categoriesModel.getUserFavoriteItem(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> categoriesModels) {
                    try {
                        // Clears the record locally and writes the same object back at its
                        // position.
                        categoriesModel.setUserFavoriteItem(null);
                        categoriesModelArrayList.set(position, categoriesModel);
                        updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel error) {

                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        // All three interfaces come from the same NavigationMainActivity cast. If the host is
        // another activity, the cast throws, the exception is swallowed and the fields stay null,
        // so later uses fail inside the callers' try blocks.
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sort dialog: each of the four options sorts the shared list and refreshes homeAdapter, which
     * onClick points at the shown page.
     */
    private void showRenlerioAlertDialog() {
        try {
            // Nothing is shown while the activity is finishing; a context that is not an
            // AppCompatActivity throws, and the exception is swallowed.
            if (!((AppCompatActivity) context).isFinishing()) {

                final Dialog dialogAndroidAppCus = new Dialog(context);

                dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogAndroidAppCus.setContentView(R.layout.adapter_pop);

                CardView firstCardView, zCardView, secCardView, highCardView;

                TextView firstTitleTextView, ztoaTextView, secTitleTextView, highTitleTextView;

                firstCardView = dialogAndroidAppCus.findViewById(R.id.firstCardView);
                zCardView = dialogAndroidAppCus.findViewById(R.id.zCardView);
                secCardView = dialogAndroidAppCus.findViewById(R.id.secCardView);
                highCardView = dialogAndroidAppCus.findViewById(R.id.highCardView);

                firstTitleTextView = dialogAndroidAppCus.findViewById(R.id.firstTitleTextView);
                ztoaTextView = dialogAndroidAppCus.findViewById(R.id.ztoaTextView);
                secTitleTextView = dialogAndroidAppCus.findViewById(R.id.secTitleTextView);
                highTitleTextView = dialogAndroidAppCus.findViewById(R.id.highTitleTextView);

                firstTitleTextView.setText(context.getResources().getString(R.string.a_to_z));
                ztoaTextView.setText(context.getResources().getString(R.string.z_to_a));
                secTitleTextView.setText(context.getResources().getString(R.string.low_high));
                highTitleTextView.setText(context.getResources().getString(R.string.high_low));

                // Each card dismisses the dialog first, then sorts in place and notifies. A to Z
                // and low to high pass true; the two reverse options pass false.
                firstCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAndroidAppCus.dismiss();
                        sortAl(true);
                        if (homeAdapter != null) {
                            homeAdapter.notifyDataSetChanged();
                        }
                    }
                });
                zCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAndroidAppCus.dismiss();
                        sortAl(false);
                        if (homeAdapter != null) {
                            homeAdapter.notifyDataSetChanged();
                        }
                    }
                });
                secCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAndroidAppCus.dismiss();
                        sortPrice(true);
                        if (homeAdapter != null) {
                            homeAdapter.notifyDataSetChanged();
                        }
                    }
                });
                highCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAndroidAppCus.dismiss();
                        sortPrice(false);
                        if (homeAdapter != null) {
                            homeAdapter.notifyDataSetChanged();
                        }
                    }
                });

                if (dialogAndroidAppCus.getWindow() != null) {
                    // A transparent window background lets the layout's own card shapes show.
                    dialogAndroidAppCus.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialogAndroidAppCus.setCancelable(true);

                dialogAndroidAppCus.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a list with one entry per brand from a copy of the given items and shows it in a
     * dialog; tapping an entry filters the page by that entry's brand id. The input list itself is
     * not reordered.
     */
    protected void showLists(ArrayList<CategoriesModel> categoriesModels) {
        try {
            final ArrayList<CategoriesModel> list = new ArrayList<>();
            list.addAll(categoriesModels);

            Set<CategoriesModel> mySet = new LinkedHashSet<CategoriesModel>();

            // Sorting by brand id, ignoring case, puts equal ids next to each other before
            // deduplication. A null brand or brand id throws here, and the exception is swallowed,
            // so no dialog appears.
            Collections.sort(list, new Comparator<CategoriesModel>() {
                @Override
                public int compare(CategoriesModel o1, CategoriesModel o2) {
                    return o1.getBrand().getId().compareToIgnoreCase(o2.getBrand().getId());
                }
            });


            // Returns 0 only for brand ids that are equal ignoring case and 1 otherwise, so the
            // TreeSet drops an item that compares equal to one it meets while inserting. With the
            // input already sorted, the first item of each brand is kept: brands [b, A, a, c] sort
            // to [A, a, b, c], and the set keeps A, b and c.
            Comparator<Object> comparator = new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof CategoriesModel) {
                        if (o2 instanceof CategoriesModel) {
                            if (((CategoriesModel) o1).getBrand().getId().equalsIgnoreCase(((CategoriesModel) o2).getBrand().getId())) {
                                return 0;
                            }
                        }
                    }
                    return 1;
                }
            };
            Set<CategoriesModel> set = new TreeSet<CategoriesModel>(comparator);


            set.addAll(list);
            mySet.clear();
            // The LinkedHashSet keeps the tree's iteration order when the list is rebuilt below.
            mySet.addAll(set);
            if (list.size() > 0) {
                list.clear();
            }

            list.addAll(mySet);


            final Dialog dialogAndroidAppCus = new Dialog(context);
            dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAndroidAppCus.setContentView(R.layout.view_list_filter);
            RecyclerView recyclerView = dialogAndroidAppCus.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // Each tap closes the dialog before filtering, so the page refresh happens with the
            // dialog gone.
            recyclerView.setAdapter(new FilterAdapter(context, list, new FilterAdapter.Clicks() {
                @Override
                public void click(CategoriesModel categoriesModel) {
                    try {
                        dialogAndroidAppCus.dismiss();
                        filterByBrand(categoriesModel.getBrandId());
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
            }));
            dialogAndroidAppCus.setCancelable(true);

            dialogAndroidAppCus.show();

        } catch (Exception e) {
            e.getMessage();
        }
    }


    private void showRenlerioAlertDialogFilter() {
        try {
            if (!((AppCompatActivity) context).isFinishing()) {
                final Dialog dialogAndroidAppCus = new Dialog(context);

                dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogAndroidAppCus.setContentView(R.layout.filter_pop);

                final EditText fromEditText, toEditText;
                Button filterButton;

                fromEditText = dialogAndroidAppCus.findViewById(R.id.fromEditText);
                toEditText = dialogAndroidAppCus.findViewById(R.id.toEditText);
                filterButton = dialogAndroidAppCus.findViewById(R.id.filterButton);

                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String first, sec;
                        // An empty from or to field becomes "0" before filter parses it.
                        first = TextUtils.isEmpty(fromEditText.getText().toString()) ? "0" : fromEditText.getText().toString();
                        sec = TextUtils.isEmpty(toEditText.getText().toString()) ? "0" : toEditText.getText().toString();
                        filter(first, sec);
                        dialogAndroidAppCus.dismiss();
                    }
                });

                if (dialogAndroidAppCus.getWindow() != null) {
                    dialogAndroidAppCus.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialogAndroidAppCus.setCancelable(true);

                dialogAndroidAppCus.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Keeps items whose price lies between the two bounds inclusive, in either order: from 50 to
     * 10 and from 10 to 50 both keep prices 10 through 50. The list is replaced only when
     * something matches, so a range with no matches leaves the page as it was. Items that do not
     * match are removed from that list and stay gone until the page reloads. A non-numeric bound
     * or price throws NumberFormatException, which is swallowed before the list changes.
     */
    private void filter(String first, String sec) {
        try {
            // categoriesModels is a separate list from categoriesModelArrayList, so clearing the
            // latter below does not lose the matches.
            if (categoriesModels == null) {
                categoriesModels = new ArrayList<>();
            } else {
                categoriesModels.clear();
            }

            if (Float.valueOf(first) > Float.valueOf(sec)) {
                for (CategoriesModel categoriesModel : categoriesModelArrayList) {
                    if (Float.valueOf(categoriesModel.getPrice()) <= Float.valueOf(first) && Float.valueOf(categoriesModel.getPrice()) >= Float.valueOf(sec)) {
                        categoriesModels.add(categoriesModel);
                    }
                }
            } else {
                for (CategoriesModel categoriesModel : categoriesModelArrayList) {
                    if (Float.valueOf(categoriesModel.getPrice()) >= Float.valueOf(first) && Float.valueOf(categoriesModel.getPrice()) <= Float.valueOf(sec)) {
                        categoriesModels.add(categoriesModel);
                    }
                }
            }
            if (categoriesModels.size() > 0) {
                categoriesModelArrayList.clear();
                categoriesModelArrayList.addAll(categoriesModels);
                if (homeAdapter != null) {
                    homeAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Follows the same replace-only-on-a-match rule as filter, comparing brand ids while ignoring
     * case. An item with a null brand id throws, and the exception is swallowed before the list
     * changes.
     */
    private void filterByBrand(String brandId) {
        try {
            if (categoriesModels == null) {
                categoriesModels = new ArrayList<>();
            } else {
                categoriesModels.clear();
            }
            for (CategoriesModel categoriesModel : categoriesModelArrayList) {
                if (categoriesModel.getBrandId().equalsIgnoreCase(brandId)) {
                    categoriesModels.add(categoriesModel);
                }
            }
            if (categoriesModels.size() > 0) {
                categoriesModelArrayList.clear();
                categoriesModelArrayList.addAll(categoriesModels);
                if (homeAdapter != null) {
                    homeAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Sorts by name ignoring case, then reverses for Z to A: [b, A, c] becomes [A, b, c], or [c,
     * b, A] when sort is false. A null list is skipped; a null name throws, and the exception is
     * swallowed.
     */
    private void sortAl(boolean sort) {
        try {
            if (categoriesModelArrayList != null) {
                if (categoriesModelArrayList.size() > 0) {
                    Collections.sort(categoriesModelArrayList, new Comparator<CategoriesModel>() {
                        @Override
                        public int compare(CategoriesModel o1, CategoriesModel o2) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                    });
                }
            }
            if (!sort) {
                if (categoriesModelArrayList != null) {
                    Collections.reverse(categoriesModelArrayList);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Compares prices as parsed doubles, so "2.5" sorts before "10", unlike a text comparison.
     * Prices are parsed again on every comparison, and an unparsable price throws, with the
     * exception swallowed. When sort is false, the ascending result is reversed.
     */
    private void sortPrice(boolean sort) {
        try {
            if (categoriesModelArrayList != null) {
                if (categoriesModelArrayList.size() > 0) {
                    Collections.sort(categoriesModelArrayList, new Comparator<CategoriesModel>() {
                        @Override
                        public int compare(CategoriesModel o1, CategoriesModel o2) {
                            return Double.compare(Double.valueOf(o1.getPrice()), Double.valueOf(o2.getPrice()));
                        }
                    });
                }
            }
            if (!sort) {
                if (categoriesModelArrayList != null) {
                    Collections.reverse(categoriesModelArrayList);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void apiCategoriesTree() {
        if (categoryMainSup != null) {
            if (categoryMainSup.getId() != null) {
                showProgressDialog();
                BusinessOperator.getShowItems(categoryMainSup.getId(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoriesModel> model) {
                        hideProgressDialog();
                        if (model != null) {
                            if (model.size() > 0) {
                                categoriesModelArrayList.clear();
                                categoriesModelArrayList.addAll(model);
                                if (homeAdapter != null) {
                                    homeAdapter.notifyDataSetChanged();
                                }
                                showRenlerioAlertDialogFilter();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorModel error) {
                        hideProgressDialog();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Sort and filter call currentPage first so they act on the visible page; the filter
        // button opens the brand list only when that page has items.
        switch (view.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                SearchNavigationFragment instanceSearch = new SearchNavigationFragment();
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(instanceSearch, "Search");
                }
                break;
            case R.id.sortLinearLayout:
                currentPage();
                showRenlerioAlertDialog();
                break;
            case R.id.filterLinearLayout:
                currentPage();
                if (null != categoriesModelArrayList && categoriesModelArrayList.size() > 0)
                    showLists(categoriesModelArrayList);
                break;

        }
    }

    /**
     * Points homeAdapter and categoriesModelArrayList at the page shown, since the pages answer in
     * any order and the last one to answer is not always the one the user sees.
     */
    private void currentPage() {
        // getCurrentItem is boxed to an Integer equal to the tag set in instantiateItem. A page
        // that has not been instantiated yet gives null here and leaves both fields as they were.
        View page = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        if (page != null) {
            RecyclerView recyclerView = page.findViewById(R.id.itemsRecyclerView);
            // A page whose items are still loading, or came back empty, has no adapter or tag, so
            // both fields become null here; the null checks in the dialogs and sort methods allow
            // for this.
            homeAdapter = (GroceriesAdapter) recyclerView.getAdapter();
            categoriesModelArrayList = (ArrayList<CategoriesModel>) recyclerView.getTag();
        }
    }

}
