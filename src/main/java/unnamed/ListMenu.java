/*
 * A Component that lists items, steps the selection with left and right, and scrolls by 4 with up
 * and down. Fire reports the selected index to the listener. Pointer input is mapped into content
 * coordinates and matched against each item to select it. createFromText builds a list of wrapped
 * label lines in one font. release and deactivate both clear the selection and drop the sub menu
 * before the base class runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class ListMenu extends Component {

	/**
	 * Set true in the constructor; while it holds, handleKey reads altKey instead of inputKey.
	 */
	private boolean useAltKeys;

	public ListMenu() {
		this.useAltKeys = true;
		this.init();
		this.rectHit = false;
		this.cycle = false;
		this.items = new Vector<Object>();
		this.theme = Fonts.plain;
	}

	public final void handleKey() {
		int key = MainCanvas.instance.inputKey;
		if (this.useAltKeys) {
			key = MainCanvas.instance.altKey;
		}
		// Up and down move the offset toward scrollStart or scrollEnd only when scrollable. Left
		// and right step selectedIndex by one and leave the result to normalizeSelection.
		if (key != Canvas.UP) {
			if (key != Canvas.DOWN) {
				switch (key) {
				case Canvas.LEFT:
				case Canvas.RIGHT: {
					if (key == Canvas.LEFT) {
						--this.selectedIndex;
					} else if (key == Canvas.RIGHT) {
						++this.selectedIndex;
					}
					this.normalizeSelection();
					break;
				}
				case Canvas.FIRE: {
					if (this.listener != null) {
						this.listener.onCommand(this, this.selectedIndex);
						break;
					}
					break;
				}
				}
			} else {
				if (this.scrollable) {
					this.offset = Scroller.scroll(this.scrollEnd, this.offset, 4, this.height, this.pageHeight);
				}
			}
		} else {
			if (this.scrollable) {
				this.offset = Scroller.scroll(this.scrollStart, this.offset, -4, this.height, this.pageHeight);
			}
		}
	}

	public final void selectItem() {
		if (this.subMenu != null) {
			Draw.log(new StringBuffer("  ").append(this.subMenu).toString());
			this.subMenu.release();
		}
		int x;
		int y;
		// touchPending, when not -1, carries the touch y. It is reset to -1 before the hit test,
		// so a touch outside the list is also consumed.
		if (MainCanvas.instance.touchPending != -1) {
			// pending touch: coordinates are already relative to the screen
			x = MainCanvas.instance.pointerX - this.offsetX;
			final int touchY = MainCanvas.instance.touchPending - this.offsetY;
			// For example, touch 100, offsetY 40 and offset 60 give touchY 60 and content y 120.
			// The box test uses touchY, so only the visible area counts.
			y = touchY + this.offset;
			MainCanvas.instance.touchPending = -1;
			if (!Draw.hitTest(x, touchY, 0, 0, this.width, this.height)) {
				return;
			}
		} else {
			// pointer position is taken relative to the graphics translation
			x = MainCanvas.instance.pointerX - MainCanvas.instance.graphics.getTranslateX() - this.offsetX;
			final int localY = MainCanvas.instance.pointerY - MainCanvas.instance.graphics.getTranslateY() - this.offsetY;
			if (!Draw.hitTest(x, localY, 0, 0, this.width, this.height)) {
				return;
			}
			y = localY + this.offset;
		}
		// The first item hit wins. With rectHit the test spans the full list width at the item's y
		// and height; otherwise the item's contains decides.
		short hitIndex = -1;
		for (short index = 0; index < this.items.size(); ++index) {
			final ListItem listItem = (ListItem) this.items.elementAt(index);
			if (this.rectHit) {
				if (Draw.hitTest(x, y, listItem.x, listItem.y, this.width, listItem.height)) {
					hitIndex = index;
					break;
				}
			} else if (listItem.contains(x, y)) {
				hitIndex = index;
				break;
			}
		}
		// A new index is selected and fires onChange; tapping the item already selected activates
		// it instead.
		if (hitIndex != -1) {
			final boolean changed = this.selectedIndex != hitIndex;
			this.select(hitIndex);
			if (changed) {
				this.onChange();
			} else {
				this.setActive(true);
			}
		}
	}

	public static final ListMenu createFromText(final String text, final int width, final Font font) {
		final ListMenu list;
		(list = new ListMenu()).theme = font;
		final String[] wrapText = Draw.wrapText(text, font, width);
		for (int i = 0; i < wrapText.length; ++i) {
			list.addLabel(wrapText[i]).font = font;
		}
		return list;
	}

	public final void release() {
		this.clearSelection();
		super.release();
	}

	public final void deactivate() {
		this.clearSelection();
		super.deactivate();
	}

	/**
	 * An index of -1 leaves no item selected.
	 */
	private void clearSelection() {
		this.select(-1);
		this.subMenu = null;
	}
}
