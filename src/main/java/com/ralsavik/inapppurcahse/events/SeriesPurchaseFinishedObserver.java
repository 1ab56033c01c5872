package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class SeriesPurchaseFinishedObserver extends Observable
{
    private static SeriesPurchaseFinishedObserver self;

    public static SeriesPurchaseFinishedObserver getSharedInstance() {
        if(self == null) {
            self = new SeriesPurchaseFinishedObserver();
        }
        return self;
    }

    private SeriesPurchaseFinishedObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
