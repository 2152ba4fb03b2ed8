package com.brirodor.base.utils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirodor.base.BaseFragment;

/**
 * Fragment transactions on a container view. "from" is the fragment shown now, or null.
 */
public class FragmentUtils {

    /**
     * Adds "to" to the container and hides "from".
     */
    public static void addFragment(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, int containerId) {
        if (to == null || from == to) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        transaction.add(containerId, to);
        transaction.commit();
    }

    /**
     * Puts "to" in the container in place of "from". Nothing happens when "to" is already shown.
     */
    public static void replaceFragment(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, int containerId) {
        if (to == null || from == to) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, to);
        transaction.commit();
    }
}
