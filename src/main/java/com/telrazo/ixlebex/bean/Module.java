/*
 * A menu entry that can be Parcel-passed with its child entries. getMenus turns a flat list into a
 * tree: it first takes every entry with an empty parentcode as a top-level menu, then uses isSub
 * to attach each remaining entry to a matching menu, and appends an entry as a top-level menu when
 * no match exists. Both levels are then sorted by ComparatorModule in descending moduleorder.
 * writeToParcel and the Parcel constructor write and read the same field order, children included.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Module implements Parcelable{
    public Long id;
    public String groupcode;
    public String appcode;
    public String modulecode;
    public String modulename;
    public String moduleurl;
    public int moduletype;
    public int moduleorder;
    public String parentcode;
    public String modulekind;
    public String modulelogourl;

    /**
     * Child entries; null until isSub attaches the first child, which is why hasSub checks for
     * null.
     */
    public List<Module> modules;

    public boolean hasSub(){
        return modules!=null && !modules.isEmpty();

    }
    public Module() {}

    public Module(Long id) {
        this.id = id;
    }

    public Module(Long id, String groupcode, String appcode, String modulecode, String modulename, String moduleurl, int moduletype, int moduleorder, String parentcode, String modulekind, String modulelogourl) {
        this.id = id;
        this.groupcode = groupcode;
        this.appcode = appcode;
        this.modulecode = modulecode;
        this.modulename = modulename;
        this.moduleurl = moduleurl;
        this.moduletype = moduletype;
        this.moduleorder = moduleorder;
        this.parentcode = parentcode;
        this.modulekind = modulekind;
        this.modulelogourl = modulelogourl;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupcode() {
        return this.groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getAppcode() {
        return this.appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getModulecode() {
        return this.modulecode;
    }

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public String getModulename() {
        return this.modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getModuleurl() {
        return this.moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public int getModuletype() {
        return this.moduletype;
    }

    public void setModuletype(int moduletype) {
        this.moduletype = moduletype;
    }

    public int getModuleorder() {
        return this.moduleorder;
    }

    public void setModuleorder(int moduleorder) {
        this.moduleorder = moduleorder;
    }

    public String getParentcode() {
        return this.parentcode;
    }

    public void setParentcode(String parentcode) {
        this.parentcode = parentcode;
    }

    public String getModulekind() {
        return this.modulekind;
    }

    public void setModulekind(String modulekind) {
        this.modulekind = modulekind;
    }

    public String getModulelogourl() {
        return this.modulelogourl;
    }

    public void setModulelogourl(String modulelogourl) {
        this.modulelogourl = modulelogourl;
    }

    /**
     * Returns null for a null or empty list. It also adds children to the entries of the input
     * list itself. Only entries already in menus can take children, so depth stays shallow: with A
     * (no parent), B (parent A) and C (parent B), B goes under A, but C becomes top-level because
     * B is a child, not a menu.
     */
    public static List<Module> getMenus(List<Module> list) {
        List<Module> menus = new ArrayList<>();
        if (list == null || list.isEmpty())
            return null;


        for (int i = 0; i < list.size(); i++) {
            Module m = list.get(i);
            if (m.parentcode == null || m.parentcode.equals(""))
                menus.add(list.get(i));
        }

        // A child whose parent is not yet a menu is appended as a top-level menu, and later
        // entries in this loop can then attach to it, so the result depends on list order.
        for (int i = 0; i < list.size(); i++) {
            Module m = list.get(i);
            if (m.parentcode != null && !m.parentcode.equals("") && !isSub(menus, list.get(i)))
                menus.add(list.get(i));
        }
        ComparatorModule comparator = new ComparatorModule();
        // 降序排列
        Collections.sort(menus, comparator);

        // Sorts only the direct children of each menu; deeper lists are not sorted.
        for (int i = 0; i < menus.size(); i++) {
            if(menus.get(i).modules==null)
                continue;
            Collections.sort(menus.get(i).modules, comparator);
        }
        return menus;
    }

    /**
     * module.parentcode must be non-null; getMenus only calls this after checking that. Only the
     * first menu whose modulecode matches takes the child.
     */
    public static boolean isSub(List<Module> menu, Module module) {
        for (int i = 0; i < menu.size(); i++) {
            if (module.parentcode.equals(menu.get(i).modulecode)) {
                if (menu.get(i).modules == null)
                    menu.get(i).modules = new ArrayList<>();
                // Module does not override equals, so contains compares references; running
                // getMenus twice on the same list does not add the same object twice.
                if (!menu.get(i).modules.contains(module))
                    menu.get(i).modules.add(module);
                return true;
            }
        }
        return false;
    }

    /**
     * 自定义比较器
     *
     */
    public static class ComparatorModule implements Comparator<Module> {
        @Override
        public int compare(Module o1, Module o2) {
            // Subtraction gives descending order: with moduleorder 3 for o1 and 7 for o2 the
            // result is 4, so the entry with 7 comes first.
            return o2.moduleorder - o1.moduleorder;  //降序
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, which a plain writeLong could not do.
        dest.writeValue(this.id);
        dest.writeString(this.groupcode);
        dest.writeString(this.appcode);
        dest.writeString(this.modulecode);
        dest.writeString(this.modulename);
        dest.writeString(this.moduleurl);
        dest.writeInt(this.moduletype);
        dest.writeInt(this.moduleorder);
        dest.writeString(this.parentcode);
        dest.writeString(this.modulekind);
        dest.writeString(this.modulelogourl);
        // Writes the children by recursion through their own writeToParcel; a null list is read
        // back as null by createTypedArrayList.
        dest.writeTypedList(this.modules);
    }

    /**
     * Must read in the same order writeToParcel writes, or every later field shifts.
     */
    protected Module(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.groupcode = in.readString();
        this.appcode = in.readString();
        this.modulecode = in.readString();
        this.modulename = in.readString();
        this.moduleurl = in.readString();
        this.moduletype = in.readInt();
        this.moduleorder = in.readInt();
        this.parentcode = in.readString();
        this.modulekind = in.readString();
        this.modulelogourl = in.readString();
        this.modules = in.createTypedArrayList(Module.CREATOR);
    }

    public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel source) {
            return new Module(source);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };
}
