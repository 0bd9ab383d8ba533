/*
 * Pairs a permission list with an ActionListener under an int request id. The second constructor
 * draws that id at random from one Random, which every instance shares and which is created on
 * first use.
 */
package com.ml.mladsdk;

import java.util.ArrayList;
import java.util.Random;

public class PermissionRequest {

	private int requestId;
	private static Random random;
	private ArrayList<String> permissions;
	private ActionListener listener;

	/**
	 * Sets only the id. Permissions and listener stay null, so getListener returns null for a
	 * request built this way.
	 */
	public PermissionRequest(int requestId) {
		this.requestId = requestId;
	}
	
	public PermissionRequest(ArrayList<String> permissions, ActionListener listener) {
		this.permissions = permissions;
		this.listener = listener;
		if (random == null) {
			random = new Random();
		}
		// nextInt(0x8000) gives 0 to 32767. Two requests can draw the same id and then compare
		// equal.
		this.requestId = random.nextInt(0x8000);
	}
	
	public int getRequestId() {
		return requestId;
	}

	public ActionListener getListener() {
		return listener;
	}

	/**
	 * Equality and hash use requestId only; permissions and listener are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if ((obj instanceof PermissionRequest)) {
			return ((PermissionRequest)obj).requestId == this.requestId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.requestId;
	}

}
