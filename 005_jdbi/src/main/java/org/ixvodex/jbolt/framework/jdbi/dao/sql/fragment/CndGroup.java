/*
 * Holds a tree of conditions. Each item is either a nested group or a CndCalculate leaf. toSql
 * joins the items' SQL in list order, putting each later item's own relation before it. It wraps
 * the result in parentheses when subGroup is set.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

/**
 * 条件组
 */
public class CndGroup {
    CndItemType type = CndItemType.GROUP;
    String relation = "";
    boolean subGroup = false;
    final List<CndGroup> items = new ArrayList<>();


    public boolean isGroup() {
        return CndItemType.GROUP == type;
    }

    public boolean isEquation() {
        return CndItemType.EQUATION == type;
    }

    public boolean isAnd() {
        return "AND".equals(relation);
    }

    public boolean isOr() {
        return "OR".equals(relation);
    }

    /**
     * Only meaningful when isEquation is true.
     */
    public CndCalculate toEquation() {
        return JBolt.cast(this);
    }

    String toSql(EntityMeta<?> entityMeta, String tableAlias, Map<String, Object> bindData, SqlDialect dialect) {
        StringBuilder buf = new StringBuilder();
        if (subGroup) {
            buf.append("(");
        }
        boolean isFirst = true;
        for (CndGroup item : items) {
            // The first item's relation is dropped; items a (AND) and b (OR) render as "a OR b".
            if (!isFirst) {
                buf.append(" ").append(item.relation).append(" ");
            }
            buf.append(item.toSql(entityMeta, tableAlias, bindData, dialect));
            isFirst = false;
        }
        if (subGroup) {
            buf.append(")");
        }
        return buf.toString();
    }

    /**
     * Returns the live list, so callers that add to it change what toSql renders.
     */
    public List<CndGroup> getItems() {
        return items;
    }

}
