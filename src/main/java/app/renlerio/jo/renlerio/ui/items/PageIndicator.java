/*
 * Contract for a page indicator bound to a ViewPager, which also receives that pager's page-change
 * events and can forward them to another listener.
 */
package app.renlerio.jo.renlerio.ui.items;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
