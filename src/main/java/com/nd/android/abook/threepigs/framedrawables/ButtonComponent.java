/*
 * Two-position control that can be set to its left or right state.
 */
package com.nd.android.abook.threepigs.framedrawables;

public interface ButtonComponent {
	
	public void onLeft();
	public void onRight();
}
