/*
 * Feeds a ViewPager from a fixed array of fragments and batches the pager's add, attach and detach
 * requests into one fragment transaction per update pass. instantiateItem and destroyItem only
 * queue work into the shared transaction. finishUpdate commits it and runs it at once, so the
 * fragments' views exist before the pager matches them in isViewFromObject.
 */
package co.caldevo.library.mobile.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a fixed list of fragments as the pages of a ViewPager. A page's fragment is added to the
 * pager when the page is first needed; a page that leaves the pager's reach is only detached, so it
 * keeps its state until it is attached again.
 */
public class SimplePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    private Fragment[] mFragments = new Fragment[0];

    /**
     * Open from the first instantiate or destroy of an update pass until finishUpdate; null
     * otherwise.
     */
    private FragmentTransaction mCurTransaction;

    public SimplePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * The pages, in order.
     */
    public void setFragments(Fragment... fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments[position];
        // A fragment detached by destroyItem is attached again and keeps its state; any other
        // fragment is added to the pager's container by view id.
        if (fragment.isDetached()) {
            mCurTransaction.attach(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Allows the commit even after the activity has saved its state. The pending
            // transaction is then executed right away so the views are ready.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment's view stays null until finishUpdate has executed the transaction, so no page
        // matches before then.
        return ((Fragment) object).getView() == view;
    }
}
