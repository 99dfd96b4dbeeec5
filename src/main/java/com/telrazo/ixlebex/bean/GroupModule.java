/*
 * Pairs a group code with a list of Module entries. The two-argument constructor stores the given
 * list reference directly, without copying it.
 */
package com.telrazo.ixlebex.bean;

import java.util.List;

public class GroupModule {

    public String groupcode;
    public List<Module> modules;

    public GroupModule(){

    }
    public GroupModule(String groupCode,List<Module> modules){
        this.groupcode=groupCode;
        this.modules=modules;
    }
}
