package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class CollateralPurchaseFinishedObserver extends Observable
{
    private static CollateralPurchaseFinishedObserver self;

    public static CollateralPurchaseFinishedObserver getSharedInstance() {
        if(self == null) {
            self = new CollateralPurchaseFinishedObserver();
        }
        return self;
    }

    private CollateralPurchaseFinishedObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
