package app.ui.main.nav.fragments;

import com.brirodor.base.BaseFragment;
import com.brirodor.smslater.ui.main.funcs.FuncsFragment;
import com.brirodor.smslater.ui.main.rules.RulesFragment;
import com.brirodor.smslater.ui.main.vip.VipFragment;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the bottom-navigation item ids of the main screen to their fragments. The ids are listed in
 * tab order: functions, rules, VIP, so index 1 (the main screen's default) is the rules tab. Each
 * fragment is made once and handed out again on later calls.
 */
public class MainFragmentFactory {
    private final List<Integer> itemIds = new ArrayList<>(Arrays.asList(
            R.id.navigation_funcs,
            R.id.navigation_rules,
            R.id.navigation_vip));

    private final Map<Integer, BaseFragment> fragments = new HashMap<>();

    public MainFragmentFactory() {
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    /**
     * Returns null for an id that is not a bottom-navigation item.
     */
    public BaseFragment getFragment(int itemId) {
        BaseFragment fragment = fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        }
        switch (itemId) {
            case R.id.navigation_funcs:
                fragment = FuncsFragment.newInstance();
                break;
            case R.id.navigation_rules:
                fragment = RulesFragment.newInstance();
                break;
            case R.id.navigation_vip:
                fragment = VipFragment.newInstance();
                break;
            default:
                return null;
        }
        fragments.put(itemId, fragment);
        return fragment;
    }
}
