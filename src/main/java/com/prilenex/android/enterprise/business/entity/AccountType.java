/*
 * Groups four option lists of AccountTypeDetail under level, scope, target and workyears. Each
 * setter stores the given list by reference and each getter returns it unchanged, so a list never
 * set stays null and callers must check before iterating.
 */
package com.prilenex.android.enterprise.business.entity;

import java.util.ArrayList;

public class AccountType {

    private ArrayList<AccountTypeDetail> level;
    private ArrayList<AccountTypeDetail> scope;
    private ArrayList<AccountTypeDetail> target;
    private ArrayList<AccountTypeDetail> workyears;

    public ArrayList<AccountTypeDetail> getLevel() {
        return level;
    }

    public ArrayList<AccountTypeDetail> getScope() {
        return scope;
    }

    public ArrayList<AccountTypeDetail> getTarget() {
        return target;
    }

    public ArrayList<AccountTypeDetail> getWorkyears() {
        return workyears;
    }

    public void setLevel(ArrayList<AccountTypeDetail> level) {
        this.level = level;
    }

    public void setScope(ArrayList<AccountTypeDetail> scope) {
        this.scope = scope;
    }

    public void setTarget(ArrayList<AccountTypeDetail> target) {
        this.target = target;
    }

    public void setWorkyears(ArrayList<AccountTypeDetail> workyears) {
        this.workyears = workyears;
    }
}
