/*
 * Single callback that receives the from and to positions of a drop.
 */
package com.hk.DradeTro;

public interface DropListener {
	public abstract void onDrop(int from, int to);
}
