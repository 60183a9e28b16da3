/*
 * Looks up the method that encloses this class, if any, and keeps its name only in a local
 * variable.
 */
package com.eldanex.mockbpm.server;

import java.lang.reflect.Method;

public class MockBPMException {
	
	
	public void throwPossible(){
		
		Method method = this.getClass().getEnclosingMethod();
		String methodName = method == null ? null : method.getName();
	}
	
}
