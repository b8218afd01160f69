/*
 * Draws one circle per ViewPager page, filling the current one and stroking the rest, centred in
 * the view. Binding with setViewPager registers the indicator as the pager's page-change listener.
 * onPageSelected then updates currentPage and redraws. Each event is forwarded to an optional
 * outside listener set with setOnPageChangeListener. The page count is read from the adapter on
 * every measure and draw. notifyDataSetChanged must therefore be called after the adapter changes,
 * so that layout runs again.
 */
package app.renlerio.jo.renlerio.core.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.ui.items.PageIndicator;

/**
 * A row of small circles under a ViewPager, one per page: the current page's circle is filled, the
 * others are drawn as rings.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Both paints use the primary colour; the ring is a stroke one density-pixel wide.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp converted to pixels once at construction, e.g. 6 px at density 2.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled circle, kept in step with the pager through onPageSelected and
     * setCurrentItem.
     */
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Also called again for the same pager after its adapter changed, so it always re-reads the
     * page count.
     */
    @Override
    public void setViewPager(ViewPager view) {
        // Unregistering from the previous pager stops its page changes from moving this indicator
        // after a rebind.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's own position, so the indicator matches a pager that was already
        // scrolled.
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Binding must come first, because the page is moved on the pager itself.
        if (viewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");
        viewPager.setCurrentItem(item);
        // Set directly as well, so the redraw does not depend on the pager firing onPageSelected.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The state is updated before forwarding, so an outside listener already sees the
        // indicator on the new page.
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }

    /**
     * Zero while unbound or without an adapter, which makes onMeasure ask for only padding and
     * onDraw draw nothing.
     */
    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null)
            return 0;
        return viewPager.getAdapter().getCount();
    }

    /**
     * Circles are 2 radii wide with one diameter of space between them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float stroke = ringPaint.getStrokeWidth();
        // With radius 6 and stroke 2, three pages want 36 + 24 + 2 = 62 px plus padding; the
        // stroke is added so half-strokes at both ends are not clipped.
        int wanted = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(count > 0 ? count * 2 * radius + (count - 1) * 2 * radius + stroke : 0);
        // Height is one circle plus stroke, e.g. 12 + 2 = 14 px.
        int wantedHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + stroke);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0)
            return;
        // Centre-to-centre distance of four radii: one diameter of circle plus one diameter of
        // gap.
        float step = 4 * radius;
        float rowWidth = (count - 1) * step;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the row in the padded area: with three circles at radius 6, rowWidth is 48 and
        // the centres sit at firstX, firstX+24 and firstX+48.
        float firstX = getPaddingLeft() + innerWidth / 2f - rowWidth / 2f;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, y, radius, i == currentPage ? fillPaint : ringPaint);
        }
    }
}
