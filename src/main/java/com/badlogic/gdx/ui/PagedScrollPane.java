/*
 * A scroll pane that holds pages side by side in one table row and snaps to whole pages. While the
 * user pans, drags or flings, act only notes the motion. On the first frame after it stops, the
 * private scrollToPage picks a page relative to currPage, and the public scrollToPage centres it
 * and tells the listener. setWidth makes every page cell as wide as the pane, so one page fills
 * the view.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {

    private Table content;
    /**
     * Index of the page last scrolled to; the snap logic measures the drag from this page.
     */
    int currPage = 0;
    PagedScrollPaneListener lisntener;

    private boolean wasPanDragFling = false;

    public PagedScrollPane(Skin skin) {
        super(null, skin);
        setup();
    }

    public PagedScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        setup();
    }

    public PagedScrollPane(Actor widget, ScrollPaneStyle style) {
        super(null, style);
        setup();
    }
    public PagedScrollPane(PagedScrollPaneListener listener) {
        super(null);
        setup();
        this.lisntener = listener;
    }
    /**
     * Uses the caller's table as content instead of creating one, so pages already in it count as
     * pages.
     */
    public PagedScrollPane(Table content, PagedScrollPaneListener listener) {
        super(content);
        this.content = content;
        this.lisntener = listener;
    }

    private void setup() {
        content = new Table();
        super.setWidget(content);
    }

    public void scrollToPage(int page, boolean animate) {
        float width = getWidth();

        Array<Actor> children = content.getChildren();
        // Out-of-range pages are clamped to the first or last child.
        if(page <0)
        	page = 0;
        if(page >= children.size)
        	page = children.size -1;
        // Centres the page in the view: a 600-wide page at x 800 in an 800-wide pane gives scroll
        // 800 - (800 - 600) / 2 = 700.
        setScrollX(children.get(page).getX() - (width - children.get(page).getWidth()) / 2);
        // Without animation, the visual scroll jumps straight to the target instead of easing
        // there.
        if (!animate) updateVisualScroll();
        
        currPage = page;
        if(lisntener != null)lisntener.pageDown(page);
    }

    private void scrollToPage() {
        float width = getWidth();
        float scrollX = getScrollX();
        float maxX = getMaxX();

        if (scrollX >= maxX  || scrollX <= 0) {
            // Current scroll position is beyond bounds so no page snapping
            return;
        }

        // Calculate the current page
        Array<Actor> children = content.getChildren();
        // Target scroll for the current page, clamped because the first and last pages cannot be
        // centred beyond the scroll range.
        float pageX = children.get(currPage).getX() - (width - children.get(currPage).getWidth()) / 2;
        pageX = MathUtils.clamp(pageX, 0, maxX);

        int page = currPage;
        // A displacement of more than 30 pixels moves one page: with pageX 700, scroll 750 goes to
        // the next page, while 720 snaps back to the same one.
        if (scrollX > pageX + 30)
            page++;
        if (scrollX < pageX - 30)
            page--;
        scrollToPage(page, true);
    }

    public void addPage(Actor page) {
        // Each page goes into the same row, stretched to the full content height.
        content.add(page).expandY().fillY();
    }

    public void addPages(Actor... pages) {
        for (Actor p : pages) {
            content.add(p).expandY().fillY();
        }
    }

    public void setPageSpacing(float pixels) {
        if(content != null){
            // Defaults cover cells added later; existing cells are updated directly, and
            // invalidate triggers a re-layout.
            content.defaults().space(pixels);
            for (Cell c : content.getCells()) {
                c.space(pixels);
            }
            content.invalidate();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Snapping waits until all three motions have ended, so a fling finishes before the pane
        // settles on a page.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if(content != null){
            for (Cell c : content.getCells()) {
                // Cells added after this call keep their own width until setWidth runs again.
                c.width(width);
            }
            content.invalidate();
        }
    }
}
