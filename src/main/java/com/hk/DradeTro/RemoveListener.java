/*
 * Single callback that receives one int, which, for a removal.
 */
package com.hk.DradeTro;

public interface RemoveListener {
    public abstract void onRemove(int which);
}
