package com.solvafen.ThreeShortCode;

/**
 * The page behind a layout 5 page: a remark shown under the inputs, and the inputs themselves.
 */
public class InputPage extends Page {
	private String remark = null;
	private InputList inputList = null;

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public InputList getInputList() {
		return inputList;
	}
	public void setInputList(InputList inputList) {
		this.inputList = inputList;
	}
}
