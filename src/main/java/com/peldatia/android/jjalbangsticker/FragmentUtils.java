/*
 * Runs the app's fragment add, replace, lookup and back-stack pops through a caller's
 * FragmentManager. Add and replace tag each fragment with its class name and hand the transaction
 * to commit, which may record it on the back stack. findFragment later looks the fragment up by
 * that same tag.
 */
package com.peldatia.android.jjalbangsticker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions shared by the tabs. Each fragment is tagged with its class name, which is
 * how findFragment finds it again.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        commit(fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName()), addToBackStack);
    }

    public static void replaceFragment(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        commit(fm.beginTransaction().replace(containerId, fragment, fragment.getClass().getName()), addToBackStack);
    }

    /**
     * The back-stack entry gets no name, so no name-based pop can target it; popAllBackStack's
     * null-name inclusive pop clears it along with the rest.
     */
    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack)
            transaction.addToBackStack(null);
        // commit only schedules the transaction, so a findFragment call made straight afterwards
        // can still return null until the manager runs its pending transactions.
        transaction.commit();
    }

    /**
     * The added fragment of that class, or null when there is none.
     */
    public static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass) {
        return fm.findFragmentByTag(fragmentClass.getName());
    }

    /**
     * A null name with the inclusive flag pops every entry.
     */
    public static void popAllBackStack(FragmentManager fm) {
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
