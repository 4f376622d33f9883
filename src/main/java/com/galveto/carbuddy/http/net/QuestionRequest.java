/*
 * Wraps an optional image file for a question upload on top of BaseRequest.
 */
package com.galveto.carbuddy.http.net;

import java.io.File;

public class QuestionRequest extends BaseRequest {

	/**
	 * The field is public, so code can bypass the getter and setter.
	 */
	public File uploadImg;
	
	/**
	 * Leaves uploadImg null.
	 */
	public QuestionRequest(){
		super();
	}

	public QuestionRequest(File uploadImg) {
		super();
		this.uploadImg = uploadImg;
	}

	public File getUploadImg() {
		return uploadImg;
	}

	public void setUploadImg(File uploadImg) {
		this.uploadImg = uploadImg;
	}
	
}
