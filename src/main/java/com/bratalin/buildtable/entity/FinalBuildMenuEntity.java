/*
 * Maps rows of the final_build_menu table and turns them into a tree of MenuInfo objects. showList
 * feeds a paged tree grid, adding each row's child count, parent title and table title, and a leaf
 * flag. getBuildList returns the top-level rows, and toMenuInfo converts one row and, recursively
 * through getMenuList, its descendants. Branches that end in no linked table are pruned from the
 * result.
 */
package com.bratalin.buildtable.entity;

import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.List;

public class FinalBuildMenuEntity extends FastExtEntity<FinalBuildMenuEntity> {
    private static final long serialVersionUID = 1L;

    public static FinalBuildMenuEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalBuildMenuEntity.class);
    }

    public static FinalBuildMenuEntity newInstance() {
        return BrataLin.getOverrides().newInstance(FinalBuildMenuEntity.class);
    }

    public String getTableName() {
        return "final_build_menu";
    }

    public String getEntityCode() {
        return getClass().getSimpleName();
    }

    public FastPage<FinalBuildMenuEntity> showList(int page, int pageSize) {
        // The grouped subquery counts children per parentMenuId, and the left joins keep rows that
        // have no children, parent or table; the a__ and b__ aliases hold the joined parent title
        // and table title.
        String sqlStr = "select t.*,child.childCount,a.menuTitle as a__menuTitle,b.tableTitle as b__tableTitle from final_build_menu as t left join (" +
                "select count(1) as childCount,parentMenuId from final_build_menu group by parentMenuId " +
                ") as child on child.parentMenuId=t.menuId "
                + " left join final_build_menu as a on a.menuId=t.parentMenuId"
                + " left join final_build_table as b on b.tableId=t.tableId"
                ;
        FastSqlInfo sqlInfo = toSelectSql(sqlStr);
        FastPage<FinalBuildMenuEntity> menuPage
                = selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
        // While "^treeSearch" is set, every row is forced to leaf so that matches show without
        // expand arrows; otherwise a row with childCount 3 gets leaf false.
        boolean isSearch = getBoolean("^treeSearch");
        for (FinalBuildMenuEntity entity : menuPage.getList()) {
            entity.put("leaf", entity.getInt("childCount") == 0);
            if(isSearch){
                entity.put("leaf", true);
            }
        }
        return menuPage;
    }

    /**
     * A parentMenuId of -1 marks a top-level menu, which is what getBuildList selects on.
     */
    public void setDefaultValue() {
        set("parentMenuId",-1);
        set("tableId",0);
        set("menuDateTime", FastDateUtils.getDateString());
    }

    @Override
    public void convertValue() {
        super.convertValue();
    }

    /**
     * Children come back in ascending menuIndex order, so toMenuInfo builds its children in the
     * same order.
     */
    public List<FinalBuildMenuEntity> getMenuList(int parentMenuId) {
        String sqlStr = "select * from final_build_menu where parentMenuId = ? " + " order by menuIndex asc ";
        return selectBySql(sqlStr, parentMenuId);
    }

    public List<FinalBuildMenuEntity> getBuildList() {
        // Roots are matched both by -1 and by null, so older rows with no parent set still count
        // as top-level.
        String sqlStr = "select * from final_build_menu where 1=1 and ( parentMenuId = -1 or parentMenuId is null ) " + " order by menuIndex asc ";
        return selectBySql(sqlStr);
    }
    public List<Integer> getAllTableId() {
        List<Integer> tableIdList = new ArrayList<>();
        String sqlStr = "select tableId from final_build_menu where tableId is not null  ";
        List<FinalBuildMenuEntity> result = selectBySql(sqlStr);
        for (FinalBuildMenuEntity menuEntity : result) {
            // One entry is added per row, so a table linked from two menus appears twice.
            tableIdList.add(menuEntity.getInt("tableId"));
        }
        return tableIdList;
    }

    public MenuInfo toMenuInfo() {
        return toMenuInfo(null);
    }

    public MenuInfo toMenuInfo(MenuInfo parent) {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTitle(getString("menuTitle"));
        if (parent != null) {
            // A child without its own menuIcon takes its parent's already-resolved icon, so a root
            // default passes down through the whole branch.
            menuInfo.setIcon(getString("menuIcon", parent.getIcon()));
        } else {
            menuInfo.setIcon(getString("menuIcon", "icons/icon_function.svg"));
        }
        menuInfo.setIndex(getString("menuIndex", ""));
        int tableId = getInt("tableId");
        FinalBuildTableEntity tableEntity = FinalBuildTableEntity.dao().selectById(tableId);
        if (tableEntity != null) {
            menuInfo.setMethod("showList('" + tableEntity.getEntityName() + "')");
        }
        // This recursion is depth-first, and a child that returns null is left out of children.
        List<FinalBuildMenuEntity> menuList = getMenuList(getId());
        List<MenuInfo> children = new ArrayList<>();
        for (FinalBuildMenuEntity menuEntity : menuList) {
            MenuInfo childMenuInfo = menuEntity.toMenuInfo(menuInfo);
            if (childMenuInfo != null) {
                children.add(childMenuInfo);
            }
        }
        menuInfo.setChildren(children);

        // Example: a folder whose only child has no table and no children gets an empty list and
        // an empty method, so it returns null and is dropped by its own parent too.
        if (menuInfo.getChildren().isEmpty() && FastStringUtils.isEmpty(menuInfo.getMethod())) {
            return null;
        }
        return menuInfo;
    }
}
