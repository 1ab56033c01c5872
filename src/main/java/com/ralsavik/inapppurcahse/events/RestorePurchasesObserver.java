/*
 * A single shared Observable that passes a restore-purchases state object to its observers;
 * setChanged runs first because notifyObservers sends nothing otherwise.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class RestorePurchasesObserver extends Observable
{
    private static RestorePurchasesObserver self;

    public static RestorePurchasesObserver getSharedInstance() {
        if(self == null) {
            self = new RestorePurchasesObserver();
        }
        return self;
    }

    private RestorePurchasesObserver() {}

    public void raiseNotification(Object state) {

        setChanged();

        notifyObservers(state);
    }
}
