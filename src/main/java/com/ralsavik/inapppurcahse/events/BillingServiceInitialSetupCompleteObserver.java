package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class BillingServiceInitialSetupCompleteObserver extends Observable
{
    private static BillingServiceInitialSetupCompleteObserver self;

    public static BillingServiceInitialSetupCompleteObserver getSharedInstance() {
        if(self == null) {
            self = new BillingServiceInitialSetupCompleteObserver();
        }
        return self;
    }

    private BillingServiceInitialSetupCompleteObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
