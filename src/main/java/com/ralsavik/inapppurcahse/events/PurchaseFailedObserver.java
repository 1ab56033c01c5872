package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class PurchaseFailedObserver extends Observable
{
    private static PurchaseFailedObserver self;

    public static PurchaseFailedObserver getSharedInstance() {
        if(self == null) {
            self = new PurchaseFailedObserver();
        }
        return self;
    }

    private PurchaseFailedObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
