package com.brirodor.base;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the fragments swapped in and out by FragmentUtils.
 */
public class BaseFragment extends Fragment {
}
