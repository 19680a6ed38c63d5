/*
 * Keeps a full list and a filtered view of it for an Android list adapter, and subclasses decide
 * which entries pass. setAllList replaces the source list and then calls initInitialEntry. filter
 * rebuilds the displayed list and notifies the registered adapter, so registerAdapter must come
 * before filter or reset. After onDistory, filter, reset and deleteEntryFromAll throw on the null
 * lists.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public abstract class FilterModel<T> {
    ArrayAdapter adapter = null;
    ArrayList<T> allList = null;
    ArrayList<T> displayedList = null;
    Activity activity = null;

    public FilterModel(Activity activity)
    {
        this.activity = activity;
        allList = new ArrayList<T>();
        displayedList = new ArrayList<T>();
    }

    public void registerAdapter(ArrayAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * A null displayedList is recreated here, but allList and adapter are not, so both must
     * already be set.
     */
    public void filter()
    {
        if(displayedList == null){
            displayedList = new ArrayList<T>();
        }
        displayedList.clear();
        for(T entry: allList)
        {
            if(isAccept(entry))
            {
                displayedList.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
        afterFilter();
    }

    protected abstract boolean isAccept(T entry);

    protected abstract void afterFilter();

    protected abstract void setInitialFilter();

    public abstract void setViewFromFilter();

    /**
     * The copy into displayedList is thrown away by filter, which clears it again after
     * setInitialFilter has restored the starting criteria.
     */
    public void reset(){
        displayedList.clear();
        displayedList.addAll(allList);
        setInitialFilter();
        filter();
    }

    public void onDistory()
    {
        allList = null;
        displayedList = null;
    }

    public ArrayList<T> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<T> list) {
        allList = list;
        initInitialEntry();
    }

    public ArrayList<T> getDisplayedList(){
        return displayedList;
    }

    public abstract void initInitialEntry();

    public Activity getActivity(){
        return activity;
    }

    public void deleteEntryFromAll(T entry){
        allList.remove(entry);
        displayedList.remove(entry);
    }
}
