/*
 * Callback contract for dragging a list item: start, each move with coordinates, and stop.
 */
package com.hk.DradeTro;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	public abstract void onStartDrag(View itemView);

	public abstract void onStopDrag(View itemView);

	public abstract void onDrag(int x, int y, ListView listView);
}
