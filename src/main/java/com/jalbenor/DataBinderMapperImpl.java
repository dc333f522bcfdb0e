/*
 * Maps layout resources to their generated data binding classes for the data binding runtime. The
 * layout resource id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, and getDataBinder switches on that constant, checks the root view's
 * tag and then builds the binding. getLayoutId goes the other way, from a tag string to the layout
 * resource id, through InnerLayoutIdLookup. convertBrIdToString names binding variable ids, and
 * collectDependencies adds the base adapters mapper. All tables are static and are filled once,
 * when the class loads.
 */
package com.jalbenor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import app.upgrade.ui.ActivityDowngradeBinding;
import app.upgrade.ui.ActivitySubscriotionNagBinding;
import app.upgrade.ui.FragmentUpgratePromocodeValidatedBinding;
import app.upgrade.ui.LayoutUpgradeRemoveAdsOnlyBinding;
import app.upgrade.ui.PromocodeValidationBinding;
import app.upgrade.ui.UpgradeStartFullBinding;
import app.upgrade.ui.UpgradeStatusBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has
     * to mean that the layout is not one of these seven.
     */
    private static final int LAYOUT_ACTIVITYDOWNGRADE = 1;

    private static final int LAYOUT_ACTIVITYSUBSCRIOTIONNAG = 2;

    private static final int LAYOUT_FRAGMENTUPGRADELOGINCOMPLETED = 3;

    private static final int LAYOUT_FRAGMENTUPGRADEPROMOCODE = 4;

    private static final int LAYOUT_FRAGMENTUPGRADESTART = 5;

    private static final int LAYOUT_FRAGMENTUPGRATEPROMOCODEVALIDATED = 6;

    private static final int LAYOUT_LAYOUTUPGRADEREMOVEADSONLY = 7;

    /**
     * Keys are R.layout ids and values are the constants above; the capacity of 7 matches the
     * seven puts below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_downgrade, LAYOUT_ACTIVITYDOWNGRADE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscriotion_nag, LAYOUT_ACTIVITYSUBSCRIOTIONNAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_upgrade_login_completed, LAYOUT_FRAGMENTUPGRADELOGINCOMPLETED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_upgrade_promocode, LAYOUT_FRAGMENTUPGRADEPROMOCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_upgrade_start, LAYOUT_FRAGMENTUPGRADESTART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_upgrate_promocode_validated, LAYOUT_FRAGMENTUPGRATEPROMOCODEVALIDATED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_upgrade_remove_ads_only, LAYOUT_LAYOUTUPGRADEREMOVEADSONLY);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId gives 0 here, fails the > 0 test and falls through to return null
        // without reading the tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // A view from one of these layouts must carry a tag of the form "layout/<name>_0"; a
            // missing tag fails before any case is tried.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new java.lang.RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag of its own layout with the _0 suffix. Any other tag
            // throws IllegalArgumentException naming the expected layout, so a view inflated from
            // a different layout is rejected.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYDOWNGRADE: {
                    if ("layout/activity_downgrade_0".equals(tag)) {
                        return new ActivityDowngradeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_downgrade is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSUBSCRIOTIONNAG: {
                    if ("layout/activity_subscriotion_nag_0".equals(tag)) {
                        return new ActivitySubscriotionNagBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_subscriotion_nag is invalid. Received: " + tag);
                }
                // The binding class here is UpgradeStatusBinding, not a class named after the
                // layout; the same mismatch holds for the next two cases, so the case body decides
                // the class, not the layout name.
                case  LAYOUT_FRAGMENTUPGRADELOGINCOMPLETED: {
                    if ("layout/fragment_upgrade_login_completed_0".equals(tag)) {
                        return new UpgradeStatusBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upgrade_login_completed is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUPGRADEPROMOCODE: {
                    if ("layout/fragment_upgrade_promocode_0".equals(tag)) {
                        return new PromocodeValidationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upgrade_promocode is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUPGRADESTART: {
                    if ("layout/fragment_upgrade_start_0".equals(tag)) {
                        return new UpgradeStartFullBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upgrade_start is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUPGRATEPROMOCODEVALIDATED: {
                    if ("layout/fragment_upgrate_promocode_validated_0".equals(tag)) {
                        return new FragmentUpgratePromocodeValidatedBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upgrate_promocode_validated is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTUPGRADEREMOVEADSONLY: {
                    if ("layout/layout_upgrade_remove_ads_only_0".equals(tag)) {
                        return new LayoutUpgradeRemoveAdsOnlyBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_upgrade_remove_ads_only is invalid. Received: " + tag);
                }
            }
        }
        // Null means this mapper does not handle the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked. For a known layout with a tag present, this
            // method still ends at return null, the same as for an unknown layout.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new java.lang.RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // For example, "layout/activity_downgrade_0" gives R.layout.activity_downgrade, and any
        // string not in the map gives 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0, 1 or 2.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper is the only dependency returned, so the runtime can also
        // consult the layouts that library maps.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Ids 0, 1 and 2 map to "_all", "copy" and "viewmodel"; the table has exactly three
         * entries.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "copy");
            sKeys.put(2, "viewmodel");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keys are the same tag strings that getDataBinder compares against, so adding a layout
         * means updating this map, INTERNAL_LAYOUT_ID_LOOKUP and the switch together.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

        static {
            sKeys.put("layout/activity_downgrade_0", R.layout.activity_downgrade);
            sKeys.put("layout/activity_subscriotion_nag_0", R.layout.activity_subscriotion_nag);
            sKeys.put("layout/fragment_upgrade_login_completed_0", R.layout.fragment_upgrade_login_completed);
            sKeys.put("layout/fragment_upgrade_promocode_0", R.layout.fragment_upgrade_promocode);
            sKeys.put("layout/fragment_upgrade_start_0", R.layout.fragment_upgrade_start);
            sKeys.put("layout/fragment_upgrate_promocode_validated_0", R.layout.fragment_upgrate_promocode_validated);
            sKeys.put("layout/layout_upgrade_remove_ads_only_0", R.layout.layout_upgrade_remove_ads_only);
        }
    }
}
