package com.ralsavik.database_manager;

import java.util.Observable;

public class UpgradeDetectedObserver extends Observable
{
    private static UpgradeDetectedObserver self;

    public static UpgradeDetectedObserver getSharedInstance() {
        if(self == null) {
            self = new UpgradeDetectedObserver();
        }
        return self;
    }

    private UpgradeDetectedObserver() {}

    public void raiseNotification(Object state) {

        // setChanged() must come first, otherwise notifyObservers() treats the object as unchanged
        // and calls no observer.
        setChanged();

        notifyObservers(state);
    }
}
