/*
 * Pairs an app code with a list of Module entries; the constructor keeps the list reference as
 * passed.
 */
package com.telrazo.dd.bean;

import java.util.List;

public class DDModule {
	public String appcode;
	public List<com.telrazo.ixlebex.bean.Module> modules;
	
	public DDModule(){
		
	}
	
	public DDModule(String appcode, List<com.telrazo.ixlebex.bean.Module> modules) {
		super();
		this.appcode = appcode;
		this.modules = modules;
	}
}
