/*
 * Shows a tab bar with one tab per category from the host HomeActivity's LatestDataModel, and
 * feeds the chosen category to the child CategoryFragment looked up by tag. After binding,
 * initView shows the first category and wires the tab listener; with no model or an empty category
 * list nothing is set up.
 */
package com.evdafen.modules.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.models.Category;
import com.evdafen.models.LatestDataModel;
import com.evdafen.modules.featured.HomeActivity;

import java.util.ArrayList;

public class BrowseFragment extends Fragment {

    @BindView(R.id.tab_bar_view) TabBarView tabBarView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView, which uses tabBarView.
        ButterKnife.bind(this, view);
        initView();
    }

     public void initView(){
         // Throws ClassCastException if the host activity is not a HomeActivity.
         HomeActivity activity = (HomeActivity) getActivity();
         LatestDataModel dataModel = activity.getLatestDataModel();
         // This guard is what makes categories.get(0) below safe.
         if (dataModel != null && dataModel.categories != null && dataModel.categories.size() > 0){
            initialiseTabView(dataModel.categories);
         }
     }
    
    private void initialiseTabView(final ArrayList<Category> categories){
        ArrayList<String> tabTitles = getTitlesFromCategories(categories);
        setCategoryOnView(categories.get(0));
        tabBarView.setTabLayout(tabTitles, new TabBarView.TabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                setCategoryOnView(categories.get(index));
            }
        });

    }
    
    private void setCategoryOnView(Category category){
        // If no child fragment carries that tag, the category is dropped without error.
        Fragment categoryFragment = getChildFragmentManager().findFragmentByTag(CategoryFragment.FRAGMENT_TAG);
        if (categoryFragment != null){
            ((CategoryFragment)categoryFragment).setUpView(category);
        }
    }
    
    private ArrayList<String> getTitlesFromCategories(ArrayList<Category> categories){
        ArrayList<String> titles = new ArrayList<>();
        // Titles keep the order of categories, so tab index 2 maps to categories.get(2).
        for (int i=0; i<categories.size(); i++){
            titles.add(categories.get(i).categoryName);
        }
        return titles;
    }
}
