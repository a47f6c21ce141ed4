/*
 * Observable whose notifyChanged sets the changed flag, so notifications always fire.
 */
package com.android.comlib.observer;

import java.util.Observable;

/**
 * ObservableNotifier
 */
public class ObservableNotifier extends Observable {

    public void notifyChanged(Object o) {
        setChanged();
        notifyObservers(o);
    }
}
