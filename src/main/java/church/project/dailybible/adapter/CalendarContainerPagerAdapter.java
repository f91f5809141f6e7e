/*
 * Supplies the two pages of a ViewPager: a lecture list at position 0 and a calendar at position
 * 1. getItem keeps each fragment it builds in registeredFragments under its position.
 * instantiateItem hands back that stored fragment instead of letting the superclass create or
 * restore one, and destroyItem drops the entry so the next visit builds a fresh page. Callers can
 * reach a live page either through that map or through the FragmentManager by tag.
 */
package church.project.dailybible.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import church.project.dailybible.app.LectureList.LectureListFragment;
import church.project.dailybible.app.calendar.CalendarFragment;

public class CalendarContainerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position, it holds a page only between getItem and destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    FragmentManager mFragmentManager;

    public CalendarContainerPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through and returns this empty Fragment.
        Fragment mFragment = new Fragment();
        switch (position) {
            case 0:
                mFragment = LectureListFragment.newInstance();
                break;
            case 1:
                mFragment = CalendarFragment.newInstance();
                break;
        }

        //add the fragment to the 'registeredFragments'
        registeredFragments.put(position,mFragment);

        return mFragment;
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Bài Học";

            case 1:
                return "Lịch";
        }
        // With a count of 2 the pager asks only for positions 0 and 1, so this default title is
        // reached only for any other position.
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment storedFragment = registeredFragments.get(position);
        if (storedFragment != null) {
            return storedFragment;
        } else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        registeredFragments.remove(position);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public Fragment getActiveFragment(ViewPager container, int position) {
        // The tag is "android:switcher:" plus the pager's view id and the position, so id 7 and
        // position 1 give "android:switcher:7:1"; the lookup returns null when the manager holds
        // no fragment under that tag.
        String name = makeFragmentName(container.getId(), position);
        return mFragmentManager.findFragmentByTag(name);
    }

    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }


}
