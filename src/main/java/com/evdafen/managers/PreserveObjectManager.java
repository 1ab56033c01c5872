/*
 * Keeps series, categories, featured items and advertisements in a PreservedObject store, each
 * type under its own simple class name as key and saved as a Parcel. Every method builds a fresh
 * PreservedObject with isParceable set and reads entries back through each model's CREATOR. Series
 * are edited one entry at a time, using the entry's list position plus one as the store index. A
 * collateral is added to, replaced in or removed from its series' list, and a series is dropped
 * when its last collateral goes. Category, featured and advertisement lists are replaced wholesale
 * on each save.
 */
package com.evdafen.managers;

import android.content.Context;
import android.os.Parcel;

import com.evdafen.models.Advertisement;
import com.evdafen.models.Category;
import com.evdafen.models.Collateral;
import com.evdafen.models.FeaturedItem;
import com.evdafen.models.Series;
import com.ralsavik.preservedobject.PreservedObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Manager for saving actual responses into Preserve Objects
 */

public class PreserveObjectManager {

    /**
     * Single instance, created on the first getSharedInstance call; the manager holds no other
     * state, since every method opens its own PreservedObject.
     */
    private static PreserveObjectManager preserveObjectManager;

    /**
     * Private so that instances come only from getSharedInstance.
     */
    private PreserveObjectManager() {
    }

    /**
     * This method is responsible for creating instance of PreserveObjectManager
     *
     * @return instance of PreserveObjectManager
     */
    public static PreserveObjectManager getSharedInstance() {
        if (preserveObjectManager == null) {
            preserveObjectManager = new PreserveObjectManager();
        }
        return preserveObjectManager;
    }

    /**
     * This method is responsible for removing Collateral from Preserved objects
     *
     * @param context
     * @param collateral Collateral to be deleted
     */
    public void deleteCollateral(Context context, Collateral collateral) {
        // get all series from response
        ArrayList<Series> result = getAllSeriesFromPreserveObject(context);
        // A null list means nothing is stored under the Series key, so there is nothing to delete.
        if (result != null) {
            // iterate through all series
            for (int i = 0; i < result.size(); i++) {
                // matching collateral series id with selected series for deletion
                if (result.get(i).seriesId.trim().equals(collateral.series_id.trim())) {
                    // if selected series has only one collateral, remove the complete object of series
                    if (result.get(i).collaterals.size() == 1) {
                        // Removing the last collateral drops the whole series entry rather than
                        // keeping a series with an empty list. The index passed is the list
                        // position plus one, e.g. position 0 goes to the store as 1, the same
                        // offset used when a series is updated.
                        removeSeriesFromPreserveObjectAtIndex(context, i + 1);
                    } else {
                        // remove selected collateral from records of particular Series
                        removeCollateralFromSeriesObjectAtIndex(context, collateral, result.get(i), i + 1);
                    }
                    // Only the first series whose trimmed id matches is changed; if none matches,
                    // the store is left as it was.
                    break;
                }
            }
        }
    }

    /**
     * This method is responsible for removing Collateral from Series object with respected preserve object index
     *
     * @param context
     * @param collateral collateral to be deleted
     * @param series     series object containing collateral
     * @param index      preserve object index of series
     */
    private void removeCollateralFromSeriesObjectAtIndex(Context context, Collateral collateral, Series series, int index) {
        // The series passed in was decoded from the store by getAllSeriesFromPreserveObject, so
        // editing its list changes nothing stored until it is written back below.
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;

        int length = series.collaterals.size();
        // Removes only the first collateral whose trimmed id matches; if none matches, the series
        // is rewritten unchanged.
        for (int i = 0; i < length; i++) {
            if (series.collaterals.get(i).collateralID.trim().equals(collateral.collateralID.trim())) {
                series.collaterals.remove(i);
                break;
            }
        }
        // Overwrites the entry at the given store index with the re-parcelled series, so the
        // caller must pass the list-position-plus-one index at which it found the series.
        preservedObject.updateObjectForKeyAtIndex(series.getParcel(), Series.class.getSimpleName(), index);
    }

    /**
     * This method is responsible for retrieving Series object of a collateral
     *
     * @param collateral
     * @param context
     * @return a series object of that particular collateral
     */
    public Series getSeriesObjectOfCollateral(Collateral collateral, Context context) {
        // Searches the series held inside stored categories, not the stored Series entries, so it
        // can find a series that has no saved collateral.
        return getSeriesBySeriesID(collateral.series_id, context);
    }

    /**
     * This method is responsible for retrieving Series object by series id
     *
     * @param seriesID
     * @param context
     * @return Series, or null when no stored category holds it
     */
    public Series getSeriesBySeriesID(String seriesID, Context context) {
        Series series = null;
        ArrayList<Category> allCategories = getAllCategoriesFromPreserved(context);
        // With no categories saved, no series can be found.
        if (allCategories == null) return null;
        for (int j = 0; j < allCategories.size(); j++) {
            for (int k = 0; k < allCategories.get(j).series.size(); k++) {
                series = allCategories.get(j).series.get(k);
                // Both ids are trimmed before comparing, so " 12" and "12 " match. The first
                // match, in stored category order and then series order, wins.
                if (series.seriesId.trim().equals(seriesID.trim())) {
                    return series;
                }
            }
        }
        return null;
    }

    /**
     * This method is responsible for removing Series at particular index from preserve object
     *
     * @param context
     * @param index   index of series in preserve object
     */
    private void removeSeriesFromPreserveObjectAtIndex(Context context, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Deletes the single series entry at the given store index; callers pass the list position
        // plus one.
        preservedObject.removeObjectForKeyAtIndex(Series.class.getSimpleName(), index);
    }

    /**
     * This method is responsible for retrieving all Collaterals from preserve object
     *
     * @param context
     * @return array of collaterals
     */
    public Collateral[] getAllCollateralsFromPreserve(Context context) {
        // Stays null when no series are stored, so callers can tell nothing stored (null) from
        // stored series with no collaterals (empty array).
        Collateral[] result = null;
        ArrayList<Series> allSeries = getAllSeriesFromPreserveObject(context);
        if (allSeries != null) {
            // The first pass counts collaterals so the array can be sized exactly; e.g. series
            // holding 2 and 3 collaterals give an array of 5.
            int count = 0;
            for (int i = 0; i < allSeries.size(); i++) {
                count += allSeries.get(i).collaterals.size();
            }
            result = new Collateral[count];
            int index = 0;
            // The second pass copies them in series order, then in collateral order within each
            // series, with index running from 0 to count - 1.
            for (int k = 0; k < allSeries.size(); k++) {
                for (int j = 0; j < allSeries.get(k).collaterals.size(); j++) {
                    result[index] = allSeries.get(k).collaterals.get(j);
                    index++;
                }
            }
        }
        return result;
    }

    /**
     * This method is responsible for retrieving all Series from preserve object
     *
     * @param context
     * @return list of Series
     */
    public ArrayList<Series> getAllSeriesFromPreserveObject(Context context) {
        Series[] result;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Reads every item saved under the Series key; a null result means the key holds nothing.
        Object[] parcels = preservedObject.getDataForKey(Series.class.getSimpleName());
        if (parcels != null) {
            result = new Series[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                // Each item must be a Parcel written by Series.getParcel; Series.CREATOR decodes
                // it into a new Series.
                Parcel parcel = (Parcel) parcels[i];
                Series series = Series.CREATOR.createFromParcel(parcel);
                result[i] = series;
            }
        } else {
            result = null;
        }
        if (result != null) {
            // Wraps the array in a new ArrayList so callers can change it. The methods of this
            // class treat list position i as store index i + 1.
            return new ArrayList<>(Arrays.asList(result));
        }
        return null;
    }

    /**
     * This method is responsible for adding or updating Collateral in preserve object
     *
     * @param context
     * @param collateral Collateral to be added or updated
     * @param series     Series of collateral, or null when no stored category holds it
     */
    public void addCollateralToPreserveObject(Context context,
                                              Collateral collateral,
                                              Series series) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // get all series from preserve object
        ArrayList<Series> seriesArray = getAllSeriesFromPreserveObject(context);
        // checking if collateral 's Series is in array of series and returns its index
        int indexOfSeriesFromArray = checkSeriesOfCollateralExistsInSeriesArray(collateral, seriesArray);
        // Three cases: the collateral's series is already stored, the caller supplied a series, or
        // neither.
        if (indexOfSeriesFromArray != -1) {
            // series found in array
            final Series result = seriesArray.get(indexOfSeriesFromArray);
            // checking if collateral is exists in particular series and returns its index
            int indexOfCollateralFromSeries = doesCollateralExistInSeries(result, collateral);
            // A collateral with the same trimmed id replaces the old one and keeps its position;
            // otherwise the new one goes at the end.
            if (indexOfCollateralFromSeries != -1) {
                // if collateral exists then update it
                result.collaterals.set(indexOfCollateralFromSeries, collateral);
            } else {
                // if collateral not exists then add it to records of series
                result.collaterals.add(collateral);
            }
            // Writes the edited series back at its list position plus one; e.g. the third stored
            // series (position 2) is updated at index 3.
            preservedObject.updateObjectForKeyAtIndex(result.getParcel(), Series.class.getSimpleName(), indexOfSeriesFromArray + 1);
        } else if (series != null) {
            // if series not exists in preserve objects then add its records to preserve
            addSeriesInPreserveWithCollateral(context, getDuplicateSeriesObject(series), collateral);
        } else {
            // a series that no stored category holds is added with the collateral's series id alone
            Series unknownSeries = new Series();
            // Only the id is set, so every other field keeps what a new Series holds; the
            // collateral list is set in addSeriesInPreserveWithCollateral.
            unknownSeries.seriesId = collateral.series_id;
            addSeriesInPreserveWithCollateral(context, unknownSeries, collateral);
        }
    }

    /**
     * This method is responsible for copying series object properties
     *
     * @param seriesModel Series whose properties copy in new object
     * @return new object of Series with properties of passed object
     */
    private Series getDuplicateSeriesObject(Series seriesModel) {
        // Copies the listed fields into a new Series but not its collaterals, so the series passed
        // in is not altered when addSeriesInPreserveWithCollateral replaces the list.
        Series series = new Series();
        series.appStoreProductId = seriesModel.appStoreProductId;
        series.isActive = seriesModel.isActive;
        series.isPurchased = seriesModel.isPurchased;
        series.numberOfIssues = seriesModel.numberOfIssues;
        series.parentId = seriesModel.parentId;
        series.playStoreProductId = seriesModel.playStoreProductId;
        series.seriesId = seriesModel.seriesId;
        series.seriesImagePath = seriesModel.seriesImagePath;
        series.seriesName = seriesModel.seriesName;
        series.seriesParentId = seriesModel.seriesParentId;
        series.seriesPrice = seriesModel.seriesPrice;
        return series;
    }

    /**
     * This method is responsible for checking if Series of Collateral Exists in Series Array
     *
     * @param collateral  Collateral whose series going to check
     * @param seriesArray array of Series in which series of collateral to be check
     * @return -1 if series not found in array else index of series in array
     */
    private int checkSeriesOfCollateralExistsInSeriesArray(Collateral collateral, ArrayList<Series> seriesArray) {
        // A null list, meaning nothing is stored, is treated as no match.
        if (seriesArray != null) {
            for (int i = 0; i < seriesArray.size(); i++) {
                // Compares trimmed ids and returns the list position of the first match.
                if (seriesArray.get(i).seriesId.trim().equals(collateral.series_id.trim())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * This method is responsible to check if collateral is exists in passed Series
     *
     * @param result     Series to check if collateral is exists
     * @param collateral Collateral to check if exists in series
     * @return -1 if not found else the its index in collaterals array of series
     */
    protected int doesCollateralExistInSeries(Series result, Collateral collateral) {
        // Linear scan by trimmed collateral id that returns the first match, so a later entry with
        // the same id is never reached.
        for (int j = 0; j < result.collaterals.size(); j++) {
            if (collateral.collateralID.trim().equals(result.collaterals.get(j).collateralID.trim())) {
                return j;
            }
        }
        return -1;
    }

    /**
     * This method is responsible for finding particular collateral object in preserve object
     *
     * @param context
     * @param collateralID id of collateral
     * @return collateral object that has same id, else null
     */
    public Collateral getCollateralWithIdFromPreserve(Context context, String collateralID) {
        Collateral[] collaterals = getAllCollateralsFromPreserve(context);
        if (collaterals != null) {
            for (Collateral collateral : collaterals) {
                // Only the stored id is trimmed and the argument is compared as given, so an
                // argument with surrounding spaces never matches.
                if (collateral.collateralID.trim().equals(collateralID)) {
                    return collateral;
                }
            }
        }
        return null;
    }

    /**
     * This method is responsible for adding new Series with its collateral to preserve object
     *
     * @param context
     * @param series     Series to be added
     * @param collateral collateral for Series
     */
    private void addSeriesInPreserveWithCollateral(Context context, Series series, Collateral collateral) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Whatever collaterals the series held are replaced by a new list holding only this
        // collateral.
        ArrayList<Collateral> collaterals = new ArrayList<>();
        collaterals.add(collateral);
        series.collaterals = collaterals;
        // Adds a new entry under the Series key without checking for a stored series with the same
        // id; addCollateralToPreserveObject makes that check before calling.
        preservedObject.addObjectForKey(series.getParcel(), Series.class.getSimpleName());
    }

    /**
     * This method is responsible for adding all Categories into preserve object
     *
     * @param context
     * @param categories array of Categories to be added in preserve
     */
    public void addAllCategoriesInPreserved(Context context, ArrayList<Category> categories) {
        // A null list leaves the stored categories as they are, while an empty list clears them.
        if (categories == null) return;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Old categories are removed first, so each call replaces the whole set rather than adding
        // to it.
        preservedObject.removeAllObjectsForKey(Category.class.getSimpleName());
        for (Category category : categories) {
            preservedObject.addObjectForKey(category.getParcel(), Category.class.getSimpleName());
        }
    }

    /**
     * This method is responsible for retrieving all Categories from preserve object
     *
     * @param context
     * @return array of Category
     */
    public ArrayList<Category> getAllCategoriesFromPreserved(Context context) {
        Category[] result;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Decoded the same way as series: each stored Parcel goes through Category.CREATOR, and
        // the result is null when nothing is stored under the Category key.
        Object[] parcels = preservedObject.getDataForKey(Category.class.getSimpleName());
        if (parcels != null) {
            result = new Category[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                Parcel parcel = (Parcel) parcels[i];
                Category category = Category.CREATOR.createFromParcel(parcel);
                result[i] = category;
            }
        } else {
            result = null;
        }
        if (result != null) {
            return new ArrayList<>(Arrays.asList(result));
        }
        return null;
    }

    /**
     * This method is responsible for adding all Featured Items into preserve object
     *
     * @param context
     * @param featured array of Featured items to be added in preserve
     */
    public void addAllFeaturedInPreserved(Context context, ArrayList<FeaturedItem> featured) {
        // Same replace-all rule as categories: null leaves the stored items alone, and any list
        // clears them first.
        if (featured == null) return;

        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeAllObjectsForKey(FeaturedItem.class.getSimpleName());
        for (FeaturedItem featuredItem : featured) {
            preservedObject.addObjectForKey(featuredItem.getParcel(), FeaturedItem.class.getSimpleName());
        }
    }

    /**
     * This method is responsible for retrieving all featured items from preserve object
     *
     * @param context
     * @return array of FeaturedItem
     */
    public ArrayList<FeaturedItem> getAllFeaturedFromPreserved(Context context) {
        ArrayList<FeaturedItem> result = null;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        Object[] parcels = preservedObject.getDataForKey(FeaturedItem.class.getSimpleName());
        if (parcels != null) {
            // Builds the list directly rather than through an array; the result is null, not an
            // empty list, when nothing is stored.
            result = new ArrayList<>();
            for (Object parcelable : parcels) {
                Parcel parcel = (Parcel) parcelable;
                FeaturedItem featuredItem = FeaturedItem.CREATOR.createFromParcel(parcel);
                result.add(featuredItem);
            }
        }
        return result;
    }

    /**
     * This method is responsible for adding all Advertisements into preserve object
     *
     * @param context
     * @param ads array of Advertisements to be added in preserve
     */
    public void addAllAdvertisementInPreserved(Context context, ArrayList<Advertisement> ads) {
        if (ads == null) return;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Clears stored advertisements before adding, so the store holds exactly the passed list,
        // in its order.
        preservedObject.removeAllObjectsForKey(Advertisement.class.getSimpleName());
        for (Advertisement adv : ads) {
            preservedObject.addObjectForKey(adv.getParcel(), Advertisement.class.getSimpleName());
        }
    }

    /**
     * This method is responsible for retrieving all advertisements from preserve object
     *
     * @param context
     * @return array of Advertisement
     */
    public ArrayList<Advertisement> getAllAdvertisementFromPreserved(Context context) {
        Advertisement[] result;
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        // Null when the Advertisement key holds nothing; otherwise one decoded Advertisement for
        // each stored Parcel, in stored order.
        Object[] parcels = preservedObject.getDataForKey(Advertisement.class.getSimpleName());
        if (parcels != null) {
            result = new Advertisement[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                Parcel parcel = (Parcel) parcels[i];
                Advertisement adv = Advertisement.CREATOR.createFromParcel(parcel);
                result[i] = adv;
            }
        } else {
            result = null;
        }
        if (result != null) {
            return new ArrayList<>(Arrays.asList(result));
        }
        return null;
    }

    /**
     * This method us responsible for clearing all preserved objects
     *
     * @param context
     */
    public void clearPreservedObjects(Context context) {
        // Removes all four keys this class writes; called on logout by SharedPreferenceManager.
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.removeAllObjectsForKey(Advertisement.class.getSimpleName());
        preservedObject.removeAllObjectsForKey(FeaturedItem.class.getSimpleName());
        preservedObject.removeAllObjectsForKey(Category.class.getSimpleName());
        preservedObject.removeAllObjectsForKey(Series.class.getSimpleName());
    }
}
