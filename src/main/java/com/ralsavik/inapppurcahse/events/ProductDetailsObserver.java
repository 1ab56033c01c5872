package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class ProductDetailsObserver extends Observable
{
    private static ProductDetailsObserver self;

    public static ProductDetailsObserver getSharedInstance() {
        if(self == null) {
            self = new ProductDetailsObserver();
        }
        return self;
    }

    private ProductDetailsObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
