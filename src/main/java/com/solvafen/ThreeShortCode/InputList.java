package com.solvafen.ThreeShortCode;

import java.util.ArrayList;

/**
 * Plain holder of an <inputList>: its layout and the inputs in it.
 */
public class InputList {
	private int layout = -1;
	private ArrayList<Input> inputs = null;

	public void setLayout(int layout) {
		this.layout = layout;
	}
	public ArrayList<Input> getInputs() {
		return inputs;
	}
	public void setInputs(ArrayList<Input> inputs) {
		this.inputs = inputs;
	}
}
