/*
 * Abstract column of skill buttons, one per entry in ITEMS, built and laid out during
 * construction. Subclasses respond to hits through onSkillHit and refresh each frame through
 * updateSkills, which act calls after the children have acted. Callers can find a button by its
 * item to get its stage position.
 */
package app.game.battle;

import app.ads2.Temp;
import app.item.Item;
import game.ballpush.GameController;
import math.Vector2;
import scene.GameStage;

public abstract class SkillBar extends GameStage {
	/**
	 * This order fixes each button's index in buttons and its place in the layout.
	 */
	public static final Item[] ITEMS = new Item[] { Item.GP2_Bomb, Item.GP1_Thunder, Item.GP3_Meteorolite };

	protected SkillButton[] buttons = new SkillButton[ITEMS.length];
	protected final GameController session;

	public SkillBar(GameController session) {
		setTouchable(false);
		this.session = session;
		setSize(125, 430);
		// Called from the constructor, so if a subclass overrides initCannons, the subclass's own
		// fields are not yet initialized when it runs.
		initCannons();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateSkills();
	}

	protected void resetCannons() {
		for (SkillButton b : buttons) {
			b.reset();
		}
	}

	/**
	 * Returns the shared Temp.tempVector, so callers must copy it before the next use. For an item
	 * not in ITEMS it returns that vector with whatever it already held.
	 */
	public Vector2 getPositionOf(Item item) {
		Vector2 p = Temp.tempVector;
		for (int a = 0; a < ITEMS.length; a++) {
			if (ITEMS[a] == item) {
				p.set(buttons[a].getX(1), buttons[a].getY(1));
				return localToStage(p);
			}
		}
		return p;
	}

	protected void initCannons() {
		for (int a = 0; a < buttons.length; a++) {
			buttons[a] = new SkillButton(this, ITEMS[a]);
			addActor(buttons[a]);
		}
		Temp.layoutItems(310, getWidth() - 35, getHeight() / 2, buttons);
	}

	public void activateItem(Item item) {
		for (SkillButton b : buttons) {
			if (b.item == item) {
				b.startPreview();
				return;
			}
		}
	}
    public abstract void onSkillHit(int index, float x, float y);
	protected abstract void updateSkills();

	/**
	 * Does nothing by default; SkillButton calls it only after an instant use.
	 */
	public void onItemUsed(SkillButton skillButton) {
		return;
	}

}
