/*
 * Declares two checks by which an implementer says whether, for a touch point x, y, it intercepts
 * a horizontal scroll to the left or to the right.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.photoview;

public interface HorizontallyScrollable {

	/**
	 * @return {@code true} if this HorizontallyScrollable intercepts scrolling
	 *         to left, {@code false} if it doesn't
	 */
	public boolean interceptMoveLeft(float x, float y);

	/**
	 * @return {@code true} if this HorizontallyScrollable intercepts scrolling
	 *         to right, {@code false} if it doesn't
	 */
	public boolean interceptMoveRight(float x, float y);

}
