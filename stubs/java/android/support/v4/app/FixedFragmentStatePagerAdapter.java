// Stand-in for the host app's FixedFragmentStatePagerAdapter (its patched copy of the support
// library's FragmentStatePagerAdapter); the served support library's adapter does the work.
package android.support.v4.app;

public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
