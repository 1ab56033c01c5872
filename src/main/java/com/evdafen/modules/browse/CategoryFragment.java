/*
 * Shows one category as a grid of series tiles and opens SubCategoryActivity for a tapped tile.
 * setUpView runs once from onViewCreated with null, which only installs the grid layout, and again
 * whenever BrowseFragment passes a category; it then prepends a synthetic All Items series that
 * merges every series' collaterals. The tapped Series is handed over as a parcelable intent extra
 * keyed by its class's simple name.
 */
package com.evdafen.modules.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.models.Category;
import com.evdafen.models.Collateral;
import com.evdafen.models.Series;
import com.evdafen.utility.AppUtility;
import com.evdafen.utility.AutoGridLayoutManager;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements CategoryAdapter.CategoryAdapterListener {

    public static final String FRAGMENT_TAG = "CategoryFragmentTag";

    @BindView(R.id.category_list) RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setUpView(null);
    }

    public void setUpView(Category category){
        // BrowseFragment can call this before the view exists; without bound views it returns
        // without doing anything.
        if (recyclerView == null)
            return;
        // Column width in dp, 120 on phones and 170 on tablets, converted to pixels before it
        // reaches AutoGridLayoutManager.
        int width = 120;
        if (AppUtility.isTablet(getActivity())){
            width = 170;
        }
        AutoGridLayoutManager layoutManager = new AutoGridLayoutManager(getActivity(), AppUtility.dpToPx(width));
        recyclerView.setLayoutManager(layoutManager);

        // With no category or no series, the new layout manager is set but the previous adapter
        // stays.
        if (category != null && category.series != null) {
            ArrayList<Series> series = new ArrayList<>();
            // All Items takes position 0, so a category with 3 series gives 4 tiles.
            series.add(getAllItemsSeries(category));
            series.addAll(category.series);
            CategoryAdapter rcAdapter = new CategoryAdapter(series, this);
            recyclerView.setAdapter(rcAdapter);
        }
    }


    private ArrayList<Collateral> getSampleCollaterals(){
        ArrayList<Collateral> collaterals = new ArrayList<>();

        for (int i = 0; i < 30; i++){
            Collateral collateral = new Collateral();

            collateral.collateralTitle = "Fate of a Nation";
            collateral.collateralSubtitle = "Arab Israeli Wars, Six Day War, 1967";
            collateral.collateralThumbPath = "http://content.example/test/CMS/application/uploads/cover/download_(1).jpeg";
            collateral.collateralPrice = "$23.99";

            collaterals.add(collateral);
        }

        return collaterals;
    }

    private void startNextActivity(Series series) {
        Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
        // SubCategoryActivity reads the extra under this same key and gets a copy rebuilt by
        // Series.CREATOR.
        intent.putExtra(Series.class.getSimpleName(), series);
        startActivity(intent);
    }

    private Series getAllItemsSeries(Category category) {
        Series series = new Series();
        series.collaterals = new ArrayList<>();

        // For two series holding 2 and 3 collaterals the result holds 5, duplicates kept; with no
        // series the name stays null, and a series with null collaterals makes addAll throw
        // NullPointerException.
        for (int i = 0;  i< category.series.size(); i++) {
            series.seriesName = "All Items";
            series.seriesImagePath = "";
            series.collaterals.addAll(category.series.get(i).collaterals);
        }
        return series;
    }

    private ArrayList<Series> getSampleSeriesList() {
        ArrayList<Series> allSeries = new ArrayList<>();

        for (int i  = 0; i <= 5; i++) {
            Series series = new Series();
            series.seriesName = "Asia";
            series.seriesImagePath = "https://placehold.it/350x150";
            series.collaterals = getSampleCollaterals();
            allSeries.add(series);
        }

        return allSeries;
    }

    @Override
    public void onItemClick(Series series) {
        if (series != null) {
            startNextActivity(series);
        }
    }
}
