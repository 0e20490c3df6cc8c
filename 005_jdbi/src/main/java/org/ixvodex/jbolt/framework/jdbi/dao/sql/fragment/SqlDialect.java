/*
 * Maps condition operators to handler callbacks. CndCalculate.toSql asks containsConditionOperator
 * and then calls handleConditionOperator, so a registered handler replaces the default rendering
 * for that operator.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.HashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class SqlDialect {
    private final Map<CndOperator, ConditionOperatorHandler> operators = new HashMap<>();

    public SqlDialect() {
        init();
    }

    private void init() {
    }

    /**
     * An operator can be registered only once; a second registration throws, and returning this
     * allows chained registration.
     */
    public SqlDialect delegateConditionOperator(CndOperator operator, ConditionOperatorHandler handler) {
        if (operators.containsKey(operator)) {
            throw JBolt.makeThrow("Duplicated condition operator delegate: " + operator);
        }
        operators.put(operator, handler);
        return this;
    }

    public boolean containsConditionOperator(CndOperator operator) {
        return operators.containsKey(operator);
    }

    /**
     * Throws for an operator with no handler, so callers check containsConditionOperator first.
     */
    public String handleConditionOperator(EntityMeta<?> entityMeta, CndOperator operator, String field, String column, Map<String, Object> bindData, Object value) {
        ConditionOperatorHandler handler = operators.get(operator);
        if (handler == null) {
            throw JBolt.makeThrow("Condition operator handler not found: " + operator);
        }
        return handler.handle(entityMeta, field, column, bindData, value);
    }

    /**
     * The handler gets the alias-qualified field key and column and must add its own bind values
     * to bindData.
     */
    public interface ConditionOperatorHandler {
        String handle(EntityMeta<?> entityMeta, String field, String column, Map<String, Object> bindData, Object value);
    }
}
