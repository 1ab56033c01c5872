package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class PurchaseSuccessfulObserver extends Observable
{
    private static PurchaseSuccessfulObserver self;

    public static PurchaseSuccessfulObserver getSharedInstance() {
        if(self == null) {
            self = new PurchaseSuccessfulObserver();
        }
        return self;
    }

    private PurchaseSuccessfulObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
