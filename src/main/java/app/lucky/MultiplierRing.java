/*
 * A horizontal carousel of the multipliers 1, 5, 10 and 20, clipped by a ScrollPane and marked by
 * a pointer at its centre. Cells sit on four slots one cellSpacing apart: the selected cell at the
 * centre, the next two to its right and the remaining one to its left. advance moves the selection
 * forward one step, wrapping from 20 back to 1, and slides every cell one slot left over 0.2 s.
 * getMultiplier reads the selected cell.
 */
package app.lucky;

import actions.Actions;
import anim.Callback;
import app.core.ResourceManager;
import scene2d.Group;
import app.ads2.Temp;
import ui.Image;
import ui.ScrollPane;
import game.util.SceneUtil;

public class MultiplierRing extends Group {

	/** 4个倍率选项单元格 */
	MultiplierCell[] cells = new MultiplierCell[4];
	/** 遮罩框，裁剪溢出的单元格内容 */
	ScrollPane maskFrame;
	/** 指针图标 */
	Image pointerImage;
	/** 当前选中索引 */
	int currentIndex = 0;
	/** 动画播放中标志 */
	boolean animating;
	/** 单元格间距 */
	float cellSpacing;
	/** 中心X */
	float centerX;
	/** 中心Y */
	float centerY;

	public MultiplierRing() {
		setTransform(false);

		Temp.addBackground(this, "images/ui/active/welviDor/zp-fanbei2.png");

		Group clipGroup = SceneUtil.createNonTouchableGroup();
		clipGroup.setSize(getWidth() - 10, getHeight() - 6);

		maskFrame = new ScrollPane(clipGroup);
		maskFrame.setSize(clipGroup.getWidth(), clipGroup.getHeight());
		addActor(maskFrame);
		SceneUtil.setOriginCenter(maskFrame, this);

		addActor(pointerImage = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-fanbei1.png"));
		SceneUtil.setOriginCenter(pointerImage, this);

		int[] multipliers = {1, 5, 10, 20};
		for (int i = 0; i < 4; i++) {
			MultiplierCell cell = new MultiplierCell(multipliers[i]);
			cells[i] = cell;
			clipGroup.addActor(cell);
		}

		// With the spacing at a third of the clip width, the centre slot and its two neighbours
		// sit at 1/2, 1/6 and 5/6 of the clip. The far-right slot sits at 7/6, outside it.
		cellSpacing = maskFrame.getWidth() / 3;
		centerX = maskFrame.getWidth() / 2;
		centerY = maskFrame.getHeight() / 2;
		layoutCells();
	}

	/** 将4个单元格布局为初始状态 */
	private void layoutCells() {
		currentIndex = 0;

		MultiplierCell cell0 = cells[0];
		cell0.setPosition(centerX, centerY, 1);
		cell0.setActive(true);

		MultiplierCell cell1 = cells[1];
		cell1.setPosition(centerX + cellSpacing, centerY, 1);
		cell1.setActive(false);

		MultiplierCell cell2 = cells[2];
		cell2.setPosition(centerX + cellSpacing * 2, centerY, 1);
		cell2.setActive(false);

		MultiplierCell cell3 = cells[3];
		cell3.setPosition(centerX - cellSpacing, centerY, 1);
		cell3.setActive(false);
	}

	/** 获取当前选中的倍率值 */
	public int getMultiplier() {
		return cells[currentIndex].multiplier;
	}

	/** 推进到下一个倍率，播放滚动动画 */
	public void advance() {
		// Calls made during the 0.2 s slide change nothing, including currentIndex.
		if (animating) {
			return;
		}
		int oldIndex = currentIndex;
		// currentIndex changes at once, so getMultiplier returns the new value while the slide is
		// still playing. Starting from index 0, the indices are old 0, current 1, far 2 and wrap
		// 3.
		currentIndex = (currentIndex + 1) % cells.length;
		int farIndex = (currentIndex + 1) % cells.length;
		int wrapIndex = (farIndex + 1) % cells.length;

		animating = true;

		MultiplierCell oldCell = cells[oldIndex];
		oldCell.setPosition(centerX, centerY, 1);
		oldCell.setActive(false);
		oldCell.addAction(Actions.moveBy(-cellSpacing, 0, 0.2f));

		MultiplierCell current = cells[currentIndex];
		current.setPosition(centerX + cellSpacing, centerY, 1);
		current.setActive(true);
		current.addAction(Actions.moveBy(-cellSpacing, 0, 0.2f));

		MultiplierCell cell3 = cells[farIndex];
		cell3.setPosition(centerX + cellSpacing * 2, centerY, 1);
		cell3.setActive(false);
		cell3.addAction(Actions.moveBy(-cellSpacing, 0, 0.2f));

		// Every cell is snapped to its start slot first, so a slide never begins from a
		// half-finished position. The wrap cell leaves past the left edge, then jumps to the
		// far-right slot. Its callback alone clears animating.
		MultiplierCell cell4 = cells[wrapIndex];
		cell4.setPosition(centerX - cellSpacing, centerY, 1);
		cell4.setActive(false);
		cell4.addAction(Actions.sequence(Actions.moveBy(-cellSpacing, 0, 0.2f), Actions.moveToAligned(centerX + cellSpacing * 2, centerY, 1), new Callback() {
			@Override
			public void run() {
				animating = false;
			}
		}));
	}
}
