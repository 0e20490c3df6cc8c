/*
 * Generic data-access object that turns entities, SQL fragments, filters and pagers into
 * statements through a dialect-specific SqlMaker and runs them on Jdbi. Convenience overloads
 * funnel into a few core methods that take a ready Sql. Each core method follows the same order:
 * beforeExecute stamps the start time, the work runs inside withHandle, the read or affected row
 * count is stored on the Sql, and afterExecute logs the outcome with timings. Cursor paging is
 * split in two: preCheckCursorPager fetches one extra row through a cloned pager, and
 * afterCursorPager derives the next cursor and drops that row. Generated keys are also handled in
 * two stages: UUIDs are set before the statement runs, and database-generated values are read back
 * after it.
 */
package org.ixvodex.jbolt.framework.jdbi.dao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.lang.Counter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith1Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith2Args;
import org.ixvodex.jbolt.framework.jdbi.GenerationType;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.RowRecord;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.RowRecordMapper;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.DBType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlOrderByFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.maker.SqlMaker;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.ClonedCursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.Pager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.SimplePager;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Filter;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.SqlFilter;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;
import org.jdbi.v3.core.ConnectionFactory;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.HandleCallback;
import org.jdbi.v3.core.Jdbi;
import org.jdbi.v3.core.mapper.MapMapper;
import org.jdbi.v3.core.mapper.reflect.BeanMapper;
import org.jdbi.v3.core.result.ResultBearing;
import org.jdbi.v3.core.result.ResultIterable;
import org.jdbi.v3.core.result.ResultProducers;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.SqlStatement;
import org.jdbi.v3.core.statement.Update;
import org.jdbi.v3.spring.JdbiUtil;
import org.jdbi.v3.sqlobject.SqlObjectPlugin;

public class JdbiDao<T extends Entity> {
    private static final long CLOB_LIMIT_SIZE = 8192;
    private static final int LOG_HIDE_STRING_LENGTH_LIMIT = 128;
    private static final Logger log = LoggerFactory.getLogger(JdbiDao.class);
    /**
     * Shared Jdbi instance. The row mappers registered by the constructor and by registerMapper
     * are added to this instance's configuration, so every other user of the same Jdbi sees them
     * too.
     */
    private final Jdbi jdbi;
    private final Class<T> entityType;
    /**
     * Null when T extends RowRecord or Map. select and selectFirst check for null before reading
     * it. The entity-based insert paths, the cursor-paging helpers and makeGeneratedValues read it
     * directly, so they need a bean entity type.
     */
    private final EntityMeta<T> entityMeta;
    /**
     * Dialect-specific statement builder, chosen once in the constructor from the database product
     * name. It is null in RowRecord and Map modes, so the overloads that build SQL through it need
     * a bean entity type.
     */
    private final SqlMaker<T> sqlMaker;

    /**
     * Wraps an existing Jdbi. The constructor then registers a row mapper on it and, for bean
     * types, opens a connection to detect the database.
     */
    public static <T extends Entity> JdbiDao<T> create(Jdbi jdbi, Class<T> entityType) {
        return new JdbiDao<>(jdbi, entityType);
    }

    /**
     * Builds a DAO over RowRecord rows on the given Jdbi, with no entity metadata.
     */
    public static JdbiRowRecordDao create(Jdbi jdbi) {
        return new JdbiRowRecordDao(jdbi);
    }

    /**
     * Creates a fresh Jdbi with the SqlObject plugin and lets the optional init hook adjust it.
     * The hook runs before the constructor registers mappers and probes the database, so its
     * settings are already in place for both steps. A null init skips the hook.
     */
    public static <T extends Entity> JdbiDao<T> create(Class<T> entityType, ConnectionFactory connectionFactory, ExecuteWith1Args<Jdbi> init) {
        Jdbi jdbi = Jdbi.create(connectionFactory).installPlugin(new SqlObjectPlugin());
        if (null != init) init.process(jdbi);
        return create(jdbi, entityType);
    }

    public static <T extends Entity> JdbiDao<T> create(Class<T> entityType, ConnectionFactory connectionFactory) {
        return create(entityType, connectionFactory, null);
    }

    /**
     * RowRecord counterpart of the factory above, with the same Jdbi setup and the same optional
     * init step.
     */
    public static JdbiRowRecordDao create(ConnectionFactory connectionFactory, ExecuteWith1Args<Jdbi> init) {
        Jdbi jdbi = Jdbi.create(connectionFactory).installPlugin(new SqlObjectPlugin());
        if (null != init) init.process(jdbi);
        return create(jdbi);
    }

    public static JdbiRowRecordDao create(ConnectionFactory connectionFactory) {
        return create(connectionFactory, null);
    }

    /**
     * Picks the row mapper from T. RowRecord and Map types get a generic mapper and no metadata or
     * SqlMaker. Any other type gets a BeanMapper, its EntityMeta and a SqlMaker. The RowRecord
     * test comes first, so a type matching both tests is treated as a RowRecord.
     */
    public JdbiDao(Jdbi jdbi, Class<T> entityType) {
        this.jdbi = jdbi;
        this.entityType = entityType;
        if (Cls.isExtend(entityType, RowRecord.class)) {
            this.entityMeta = null;
            jdbi.registerRowMapper(new RowRecordMapper());
            this.sqlMaker = null;
        } else if (Cls.isExtend(entityType, Map.class)) {
            this.entityMeta = null;
            jdbi.registerRowMapper(new MapMapper());
            this.sqlMaker = null;
        } else {
            // resolveSqlMaker reads entityMeta, so this assignment must come before the sqlMaker
            // line.
            this.entityMeta = EntityMeta.getMeta(entityType);
            jdbi.registerRowMapper(BeanMapper.factory(entityType));
            // Opens a database connection during construction, so an unreachable database makes
            // the constructor throw.
            this.sqlMaker = resolveSqlMaker();
        }
    }

    /**
     * Registers a mapper for another result type on the shared Jdbi, so that select(Sql, Class)
     * can map it. It makes the same three-way choice as the constructor but leaves entityMeta and
     * sqlMaker untouched. Returns this so calls can be chained.
     */
    public JdbiDao<T> registerMapper(Class<?> entityType) {
        if (Cls.isExtend(entityType, RowRecord.class)) {
            jdbi.registerRowMapper(new RowRecordMapper());
        } else if (Cls.isExtend(entityType, Map.class)) {
            jdbi.registerRowMapper(new MapMapper());
        } else {
            this.jdbi.registerRowMapper(BeanMapper.factory(entityType));
        }
        return this;
    }

    public Jdbi getJdbi() {
        return this.jdbi;
    }

    /**
     * Every statement in this class runs through here. JdbiUtil.getHandle supplies a handle bound
     * to the current Spring transaction when one is active. closeIfNeeded in the finally block
     * releases the handle only when it is not transaction-bound, so a callback must not keep the
     * handle after it returns. A failure to obtain a handle is logged and rethrown.
     */
    public <R, X extends Exception> R withHandle(HandleCallback<R, X> callback) throws X {
        Handle handle;
        try {
            handle = JdbiUtil.getHandle(jdbi);
        } catch (Exception e) {
            if (log.isErrorEnabled()) log.error("获取数据库连接句柄失败", e);
            throw (X) e;
        }

        try {
            return callback.withHandle(handle);
        } finally {
            JdbiUtil.closeIfNeeded(handle);
        }
    }

    /**
     * Reads the JDBC product name, lower-cases it and lets DBType.match map it to a dialect for
     * SqlMaker. Any exception, including a checked SQLException, is wrapped by JBolt.wrapThrow
     * with code -1 so it can leave the lambda.
     */
    private SqlMaker<T> resolveSqlMaker() {
        return withHandle(handle -> {
            try {
                Connection connection = handle.getConnection();
                DatabaseMetaData metaData = connection.getMetaData();
                String dbType = metaData.getDatabaseProductName().toLowerCase();
                return SqlMaker.getSqlMaker(DBType.match(dbType), entityMeta);
            } catch (Exception e) {
                throw JBolt.wrapThrow(e, -1, "检测数据库失败");
            }
        });
    }


    /**
     * Same instance as getJdbi.
     */
    public Jdbi jdbi() {
        return this.jdbi;
    }

    /**
     * Streams rows to the callback while the handle is still held, so the rows are never collected
     * into a list and the callback runs inside the connection's lifetime. The counter starts at 0
     * and supplies each row's index through getAdd. After the stream ends, its value becomes the
     * influence row count.
     */
    public void each(Sql sql, ExecuteWith2Args<Integer, T> each) {
        beforeExecute(sql);
        // t remembers the failure so that afterExecute in finally logs at error level; the
        // exception itself is rethrown unchanged. The core methods below use the same pattern.
        Throwable t = null;
        try {
            Counter counter = Counter.wrap(0);
            withHandle(handle -> {
                try (Query query = handle.createQuery(sql.toString())) {
                    query.bindMap(sql.bindings()).mapTo(entityType).stream().forEach(entry -> each.process(counter.getAdd(), entry));
                }
                return null;
            });
            // Set only after the whole stream has been consumed; if a row or the callback throws,
            // the count is never stored for the log.
            sql.setInfluenceRowCount(counter.get().intValue());
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }

    }

    /**
     * Lets SqlMaker build the SELECT from the fragment, pager and filter. Unlike select, this path
     * does not clone a cursor pager, set records on it or run a count, so the pager only shapes
     * the query.
     */
    public void each(SqlFragment fragment, Pager<T> pager, SqlFilter filter, ExecuteWith2Args<Integer, T> each) {
        Sql sql = sqlMaker.makeSelect(fragment, pager, filter);
        each(sql, each);
    }

    public void each(SqlFragment fragment, SqlFilter filter, ExecuteWith2Args<Integer, T> each) {
        each(fragment, null, filter, each);
    }

    public void each(SqlFragment fragment, Pager<T> pager, ExecuteWith2Args<Integer, T> each) {
        each(fragment, pager, null, each);
    }

    public void each(SqlFragment fragment, ExecuteWith2Args<Integer, T> each) {
        each(fragment, null, null, each);
    }

    /**
     * Wraps the bare WHERE fragment in a full SqlFragment before delegating.
     */
    public void each(SqlWhereFragment whereFragment, Pager<T> pager, SqlFilter filter, ExecuteWith2Args<Integer, T> each) {
        each(Sql.fragment().where(whereFragment).end(), pager, filter, each);
    }

    public void each(SqlWhereFragment whereFragment, SqlFilter filter, ExecuteWith2Args<Integer, T> each) {
        each(whereFragment, null, filter, each);
    }

    public void each(SqlWhereFragment whereFragment, Pager<T> pager, ExecuteWith2Args<Integer, T> each) {
        each(whereFragment, pager, null, each);
    }

    public void each(SqlWhereFragment whereFragment, ExecuteWith2Args<Integer, T> each) {
        each(whereFragment, null, null, each);
    }

    /**
     * The cast picks the SqlFragment overload among the overloads that accept nulls.
     */
    public void each(ExecuteWith2Args<Integer, T> each) {
        each((SqlFragment) null, null, null, each);
    }

    /**
     * Chooses the mapping on each call. The DAO's own entity type, or any class Cls.isPojo
     * accepts, is mapped as a bean by property name. Anything else, such as String or Integer,
     * goes through the registered mappers via mapTo. The whole result is listed before the handle
     * is released, and its size becomes the influence row count.
     */
    public <CT> List<CT> select(Sql sql, Class<CT> resultType) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            List<CT> rs = withHandle(handle -> {
                try (Query query = handle.createQuery(sql.toString())) {
                    query.bindMap(sql.bindings());
                    ResultIterable<CT> resultIterable;
                    if ((null != this.entityMeta && resultType == this.entityMeta.getEntityType()) || Cls.isPojo(resultType)) {
                        resultIterable = query.mapToBean(resultType);
                    } else {
                        resultIterable = query.mapTo(resultType);
                    }
                    return resultIterable.list();
                }
            });
            sql.setInfluenceRowCount(rs.size());
            return rs;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public <CT> List<CT> select(SqlFragment fragment, Class<CT> resultType) {
        return select(sqlMaker.makeSelect(fragment, null, null), resultType);
    }

    /**
     * Uses the same mapping choice as select but reads only the first row. No row yields null and
     * an influence count of 0; otherwise the count is 1. No row limit is added here, so any limit
     * must already be in the Sql.
     */
    public <CT> CT selectFirst(Sql sql, Class<CT> resultType) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            CT rs = withHandle(handle -> {
                try (Query query = handle.createQuery(sql.toString())) {
                    query.bindMap(sql.bindings());
                    ResultIterable<CT> resultIterable;
                    if ((null != this.entityMeta && resultType == this.entityMeta.getEntityType()) || Cls.isPojo(resultType)) {
                        resultIterable = query.mapToBean(resultType);
                    } else {
                        resultIterable = query.mapTo(resultType);
                    }
                    return resultIterable.findFirst().orElse(null);
                }
            });
            sql.setInfluenceRowCount(null == rs ? 0 : 1);
            return rs;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public <CT> CT selectFirst(SqlFragment fragment, Class<CT> resultType) {
        return (CT) selectFirst(sqlMaker.makeSelect(fragment, null, null), resultType);
    }

    public List<T> select(Sql sql) {
        return select(sql, entityType);
    }

    public T selectFirst(Sql sql) {
        return selectFirst(sql, entityType);
    }

    /**
     * Builds the statement through makeSelectOne rather than the general makeSelect, then maps the
     * row to the entity type.
     */
    public T selectFirst(SqlFragment fragment, SqlFilter filter) {
        Sql sql = sqlMaker.makeSelectOne(fragment, filter);
        return selectFirst(sql);
    }

    public T selectFirst(SqlFragment fragment) {
        return selectFirst(fragment, (SqlFilter) null);
    }

    public T selectFirst(SqlWhereFragment fragment) {
        return selectFirst(Sql.where(fragment).end());
    }

    public T selectFirst(SqlWhereFragment fragment, SqlFilter filter) {
        return selectFirst(Sql.where(fragment).end(), filter);
    }

    /**
     * Query-by-example path. A cursor pager is swapped for an enlarged clone before the SQL is
     * built, and the records and next cursor are set on that clone, not on the pager object the
     * caller passed. Callers read the rows from the return value. No total count is computed on
     * this path.
     */
    public List<T> select(T entity, Pager<T> pager, SqlFilter filter) {
        pager = preCheckCursorPager(pager);

        Sql sql = sqlMaker.makeSelect(entity, pager, filter);
        List<T> records = select(sql);

        if (null != pager) {
            pager.setRecords(records);
            afterCursorPager(pager);
        }

        return records;
    }

    /**
     * Single-column variant. The pager is not enlarged here, so no extra row is fetched or
     * removed. The next cursor comes from generateSingleColumnPagingNextCursor applied to the
     * fetched records. A SimplePager receives its records but no total count.
     */
    public <CT> List<CT> selectSingleColumn(SqlFragment fragment, Class<CT> resultType, Pager<CT> pager, SqlFilter filter) {
        Sql sql = sqlMaker.makeSelectSingleColumn(fragment, pager, filter);
        List<CT> records = select(sql, resultType);

        if (null != pager) {
            pager.setRecords(records);
            if (pager instanceof CursorPager) {
                CursorPager<CT> cursorPager = JBolt.cast(pager);
                makeSingleColumnPagingNextCursor(cursorPager, records);
            }
        }

        return records;
    }

    public <CT> List<CT> selectSingleColumn(SqlFragment fragment, Class<CT> resultType, SqlFilter filter) {
        return selectSingleColumn(fragment, resultType, null, filter);
    }

    public <CT> List<CT> selectSingleColumn(SqlFragment fragment, Class<CT> resultType, Pager<CT> pager) {
        return selectSingleColumn(fragment, resultType, pager, null);
    }

    /**
     * Main paged select. It does the cursor-pager swap like the entity path, and a SimplePager
     * with auto-count also gets its total filled in.
     */
    public List<T> select(SqlFragment fragment, Pager<T> pager, SqlFilter filter) {
        pager = preCheckCursorPager(pager);

        Sql sql = sqlMaker.makeSelect(fragment, pager, filter);
        List<T> records = select(sql);

        if (null != pager) {
            pager.setRecords(records);
            if (pager instanceof SimplePager) {
                SimplePager<T> simplePager = JBolt.cast(pager);
                if (simplePager.isAutoCount()) {
                    // Skips the COUNT query when the first page comes back short. For example,
                    // page size 20, page 1 and 7 rows give a total of 7. A full first page of 20
                    // rows, or any later page, runs makeSelectCount over the same fragment and
                    // stores its result as the total.
                    if (records.size() < simplePager.getPageSize() && simplePager.getPageNumber() == 1) {
                        simplePager.setTotalRecordCount(records.size());
                    } else {
                        sql = sqlMaker.makeSelectCount(fragment);
                        Integer count = selectFirst(sql, Integer.class);
                        simplePager.setTotalRecordCount(count);
                    }
                }
            } else {
                // Any pager reaching this line is not a SimplePager. afterCursorPager acts only on
                // the clone made by preCheckCursorPager and ignores other types.
                afterCursorPager(pager);
            }
        }

        return records;
    }

    public List<T> select(T entity, SqlFilter filter) {
        return select(entity, null, filter);
    }

    public List<T> select(T entity) {
        return select(entity, null, null);
    }

    public List<T> select(SqlFragment fragment, Pager<T> pager) {
        return select(fragment, pager, null);
    }

    public List<T> select(SqlFragment fragment, SqlFilter filter) {
        return select(fragment, null, filter);
    }

    public List<T> select(SqlFragment fragment) {
        return select(fragment, null, null);
    }

    public List<T> select(SqlFilter filter) {
        return select((SqlFragment) null, null, filter);
    }

    public List<T> select(SqlWhereFragment whereFragment, Pager<T> pager, SqlFilter filter) {
        return select(Sql.fragment().where(whereFragment).end(), pager, filter);
    }

    public List<T> select(SqlWhereFragment whereFragment, Pager<T> pager) {
        return select(whereFragment, pager, null);
    }

    public List<T> select(SqlWhereFragment whereFragment, SqlFilter filter) {
        return select(whereFragment, null, filter);
    }

    public List<T> select(SqlWhereFragment whereFragment) {
        return select(whereFragment, null, null);
    }

    /**
     * Delegates to selectSingleColumn with String as the result type, so the fragment must select
     * exactly the column to be read.
     */
    public List<String> selectStringList(SqlFragment fragment, Pager<String> pager, SqlFilter filter) {
        return selectSingleColumn(fragment, String.class, pager, filter);
    }

    public List<String> selectStringList(SqlFragment fragment) {
        return selectStringList(fragment, null ,null);
    }

    public List<String> selectStringList(SqlFilter filter) {
        return selectStringList(null, null, filter);
    }

    public List<Integer> selectIntegerList(SqlFragment fragment) {
        return selectSingleColumn(fragment, Integer.class, null , null);
    }

    /**
     * Returns null when no row matches, through selectFirst.
     */
    public T selectByPrimaryKeys(SqlFilter filter, Object... keys) {
        Sql sql = sqlMaker.makeSelectByPrimaryKeys(filter, keys);
        return selectFirst(sql);
    }

    public T selectByPrimaryKeys(Object... keys) {
        return selectByPrimaryKeys(null, keys);
    }

    /**
     * Passes a fresh Filter.make() into select(SqlFilter). By contrast, selectAll(null) passes no
     * filter at all.
     */
    public List<T> selectAll() {
        return select(Filter.make());
    }

    public List<T> selectAll(SqlFilter filter) {
        return select((SqlFragment) null, null, filter);
    }

    public List<T> selectAll(SqlOrderByFragment orderByFragment, SqlFilter filter) {
        return select(Sql.fragment().orderBy(orderByFragment).end(), null, filter);
    }

    public List<T> selectAll(SqlOrderByFragment orderByFragment) {
        return select(Sql.fragment().orderBy(orderByFragment).end(), null, null);
    }

    /**
     * Reads the first column of the first row as an Integer. Jdbi's first() throws when the query
     * returns no row, and unboxing a null value into int throws as well. The influence count is
     * fixed at 1, the single row read.
     */
    public int count(Sql sql) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int rs = withHandle(handle -> {
                try (Query query = handle.createQuery(sql.toString())) {
                    return query.bindMap(sql.bindings()).mapTo(Integer.class).first();
                }
            });
            sql.setInfluenceRowCount(1);
            return rs;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public int count(SqlFragment fragment) {
        Sql sql = sqlMaker.makeSelectCount(fragment);
        return count(sql);
    }

    public int count(SqlWhereFragment whereFragment) {
        return count(Sql.fragment().where(whereFragment).end());
    }

    /**
     * Counts with an empty fragment, so no condition is added beyond what makeSelectCount emits.
     */
    public int count() {
        return count(Sql.fragment());
    }

    /**
     * Runs a full COUNT, and any result above zero means true.
     */
    public boolean exist(SqlFragment fragment) {
        return count(fragment) > 0;
    }

    /**
     * When end() returns an enclosing fragment, that fragment is counted. Otherwise Sql.where
     * wraps this WHERE fragment first.
     */
    public boolean exist(SqlWhereFragment whereFragment) {
        if (null != whereFragment.end()) {
            return exist(whereFragment.end());
        }
        return exist(Sql.where(whereFragment).end());
    }

    /**
     * The primary-key values go to makeSelectCountByPrimaryKeys, and any count above zero means a
     * matching row exists.
     */
    public boolean existByPrimaryKeys(Object... primaryKeys) {
        Sql sql = sqlMaker.makeSelectCountByPrimaryKeys(primaryKeys);
        return count(sql) > 0;
    }

    /**
     * Without a map, the plain update count is returned. With a map, the statement runs through a
     * custom result producer so that the update count and the generated keys are both read from
     * the same PreparedStatement.
     */
    public int insert(Sql sql, Map<String, Object> generatedValues) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int rs = withHandle(handle -> {
                try (Update update = handle.createUpdate(sql.toString())) {
                    update.bindMap(sql.bindings());
                    if (null == generatedValues) {
                        return update.execute();
                    }
                    // The statement runs once; its update count is returned, and every generated-key
                    // row is merged into the caller's map, later values overwriting earlier ones.
                    return update.execute((stmt, ctx) -> {
                        ctx.setReturningGeneratedKeys(true);
                        PreparedStatement ps = stmt.get();
                        int count = ps.getUpdateCount();
                        ResultProducers.createResultBearing(() -> ps, Statement::getGeneratedKeys, ctx)
                                .mapToMap().forEach(generatedValues::putAll);
                        return count;
                    });
                }
            });
            sql.setInfluenceRowCount(rs);
            return rs;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public int insert(Sql sql) {
        return insert(sql, null);
    }

    /**
     * Fills UUID fields first, then builds the INSERT. When the entity has database-generated
     * fields, the named columns are requested back and merged into generatedValues. Afterwards
     * every generated field on the entity is set from whatever that map holds for its column, cast
     * to the field type. On failure, the values already placed on the entity are cleared again.
     */
    public int insert(T entity, SqlFilter filter) {
        // Runs before makeInsert so the UUIDs are already on the entity when the INSERT is built.
        Map<String, Object> generatedValues = makeGeneratedValues(entity);
        Sql sql = sqlMaker.makeInsert(entity, filter);

        beforeExecute(sql);
        Throwable t = null;
        try {
            int rs = withHandle(handle -> {
                if (entityMeta.hasNeedDatabaseGeneratedFields()) {
                    try (Update update = handle.createUpdate(sql.toString())) {
                        // Binds entry by entry through binds() instead of bindMap. A binding
                        // failure is wrapped by JBolt.wrapThrow.
                        binds(handle, update, sql.bindings());

                        // Only the columns of fields that need database generation are requested
                        // back.
                        ResultBearing result = update.executeAndReturnGeneratedKeys(entityMeta.getNeedDatabaseGeneratedColumnNames());
                        result.mapToMap().forEach(m -> {
                            // Every entry of each returned row is read. A column name
                            // that matches a field wins. A numeric key is taken as a position
                            // among the database-generated fields.
                            for (Map.Entry<String, Object> entry : m.entrySet()) {
                                FieldMeta fm;
                                if (null != (fm = entityMeta.findField(entry.getKey()))) {
                                    generatedValues.put(fm.getColumnName(), entry.getValue());
                                } else if (Ss.likeInteger(entry.getKey())) {
                                    // Some drivers return the generated key under its 1-based position
                                    int index = Integer.parseInt(entry.getKey()) - 1;
                                    // Position 1 maps to index 0 of the database-generated field
                                    // list. For example, key "1" with fields [id] stores the value
                                    // under id's column name.
                                    fm = entityMeta.getNeedDatabaseGeneratedFields().get(index);
                                    generatedValues.put(fm.getColumnName(), entry.getValue());
                                }
                            }
                        });
                    }
                } else {
                    try (Update update = handle.createUpdate(sql.toString())) {
                        update.bindMap(sql.bindings()).execute();
                    }
                }

                entityMeta.getGeneratedFields().forEach(field -> {
                    field.setValue(entity, Castor.me(generatedValues.get(field.getColumnName())).castTo(field.getFieldType()));
                });
                // Always reports one row, whatever the driver counted.
                return 1;
            });
            sql.setInfluenceRowCount(rs);
            return rs;
        } catch (Exception e) {
            // Undoes the in-memory changes: every column recorded in generatedValues, meaning the
            // UUIDs and any keys already read, has its field set back to null on the entity.
            for (String columnName : generatedValues.keySet()) {
                entityMeta.findField(columnName).setValue(entity, null);
            }
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    /**
     * Map counterpart of the entity insert. UUIDs are written into the map under field names. Keys
     * are fetched with executeAndReturnGeneratedKeys() without naming columns, each returned row
     * is merged into generatedValues, and the generated fields are then copied back through
     * FieldMeta.setValue.
     */
    public int insert(Map<String, Object> entity, SqlFilter filter) {
        Map<String, Object> generatedValues = makeGeneratedValues(entity);
        Sql sql = sqlMaker.makeInsert(entity, filter);

        beforeExecute(sql);
        Throwable t = null;
        try {
            int rs = withHandle(handle -> {
                try (Update update = handle.createUpdate(sql.toString())) {
                    binds(handle, update, sql.bindings());

                    if (entityMeta.getNeedDatabaseGeneratedFields().isEmpty()) {
                        update.execute();
                    } else {
                        ResultBearing result = update.executeAndReturnGeneratedKeys();
                        // Unlike the bean path, keys are merged under their returned names, with
                        // no numeric-position mapping.
                        result.mapToMap().list().forEach(generatedValues::putAll);
                    }

                    entityMeta.getGeneratedFields().forEach(field -> {
                        field.setValue(entity, Castor.me(generatedValues.get(field.getColumnName())).castTo(field.getFieldType()));
                    });

                    return 1;
                }
            });
            sql.setInfluenceRowCount(rs);
            return rs;
        } catch (Exception e) {
            for (String columnName : generatedValues.keySet()) {
                entityMeta.findField(columnName).setValue(entity, null);
            }
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public int insert(T entity) {
        return insert(entity, null);
    }

    public int insert(Map<String, Object> entity) {
        return insert(entity, null);
    }

    /**
     * Adds one batch part for each map in batchBindings. When that list is empty, it adds a single
     * part from the plain bindings. All parts then run together, and the per-part count array is
     * both recorded and returned.
     */
    public int[] batchInsert(Sql sql, List<Map<String, Object>> generatedValuesList, String... generatedColumnNames) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int[] c = withHandle(handle -> {
                try (PreparedBatch batch = handle.prepareBatch(sql.toString())) {
                    if (sql.batchBindings().isEmpty()) {
                        batch.bindMap(sql.bindings()).add();
                    } else {
                        for (Map<String, Object> bindings : sql.batchBindings()) {
                            batch.bindMap(bindings).add();
                        }
                    }

                    return batch.execute();
                }
            });
            sql.setInfluenceRowCount(c);
            return c;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public int[] batchInsert(List<T> entities, SqlFilter filter) {
        // Rejects an empty list before any UUID is made.
        if (Os.isEmpty(entities)) {
            throw new DaoException("Entities cannot be empty");
        }
        // UUID values are made up front for every entity; generatedValuesList holds one map per
        // entity, at the same index. Batch mode reads no keys back, so IDENTITY fields stay as
        // they were.
        String[] generatedColumnNames = entityMeta.getNeedDatabaseGeneratedFields().stream().map(FieldMeta::getColumnName).toArray(String[]::new);

        List<Map<String, Object>> generatedValuesList = new ArrayList<>();
        for (T entity : entities) {
            generatedValuesList.add(makeGeneratedValues(entity));
        }
        try {
            Sql sql = sqlMaker.makeBatchInsert(entities, filter);
            return batchInsert(sql, generatedValuesList, generatedColumnNames);
        } catch (Exception e) {
            // On failure, every generated field of every entity is set to null, including values
            // the caller had set before the call.
            int l = entities.size();
            for (int i = 0; i < l; i++) {
                int finalI = i;
                entityMeta.getGeneratedFields().forEach(field -> field.setValue(entities.get(finalI), null));
            }
            throw e;
        }
    }

    public int[] batchInsert(List<T> entities) {
        return batchInsert(entities, null);
    }

    /**
     * Binds the Sql's bindings, executes once, and returns and records the driver's affected-row
     * count.
     */
    public int update(Sql sql) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int c = withHandle(handle -> {
                try (Update update = handle.createUpdate(sql.toString())) {
                    return update.bindMap(sql.bindings()).execute();
                }
            });
            sql.setInfluenceRowCount(c);
            return c;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    /**
     * Only the WHERE part of the fragment reaches makeUpdate, and any other parts are not used. A
     * null fragment passes a null condition.
     */
    public int update(T entity, SqlFragment fragment, SqlFilter filter) {
        Sql sql = sqlMaker.makeUpdate(entity, null != fragment ? fragment.where() : null, filter);
        return update(sql);
    }

    public int update(Map<String, Object> entity, SqlFragment fragment, SqlFilter filter) {
        // Checks hasWhereFragment first, so a fragment without a WHERE part also yields a null
        // condition.
        Sql sql = sqlMaker.makeUpdate(entity, null != fragment && fragment.hasWhereFragment() ? fragment.where() : null, filter);
        return update(sql);
    }

    public int update(Map<String, Object> entity, SqlWhereFragment fragment, SqlFilter filter) {
        Sql sql = sqlMaker.makeUpdate(entity, fragment, filter);
        return update(sql);
    }

    public int update(T entity, SqlFilter filter) {
        return update(entity, null, filter);
    }

    public int update(T entity, SqlFragment fragment) {
        return update(entity, fragment, null);
    }

    public int update(T entity) {
        return update(entity, null, null);
    }

    public int update(Map<String, Object> entity, SqlFilter filter) {
        // The cast picks the SqlFragment overload, so a null condition is passed on.
        return update(entity, (SqlFragment) null, filter);
    }

    public int update(Map<String, Object> entity, SqlFragment fragment) {
        return update(entity, fragment, null);
    }

    public int update(Map<String, Object> entity, SqlWhereFragment fragment) {
        return update(entity, fragment, null);
    }

    public int update(Map<String, Object> entity) {
        return update(entity, (SqlFragment) null, null);
    }

    /**
     * SqlMaker builds the SET list from the map and the condition from the primary-key values,
     * then the statement runs through update(Sql).
     */
    public int updateByPrimaryKeys(Map<String, Object> entity, SqlFilter filter, Object... primaryKeys) {
        Sql sql = sqlMaker.makeUpdateByPrimaryKeys(entity, filter, primaryKeys);
        return update(sql);
    }

    public int updateByPrimaryKeys(Map<String, Object> entity, Object... primaryKeys) {
        return updateByPrimaryKeys(entity, null, primaryKeys);
    }


    /**
     * Same batch assembly as batchInsert(Sql): the batchBindings maps, or a single part from the
     * plain bindings when that list is empty.
     */
    public int[] batchUpdate(Sql sql) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int[] c = withHandle(handle -> {
                try (PreparedBatch batch = handle.prepareBatch(sql.toString())) {
                    if (sql.batchBindings().isEmpty()) {
                        batch.bindMap(sql.bindings()).add();
                    } else {
                        for (Map<String, Object> bindings : sql.batchBindings()) {
                            batch.bindMap(bindings).add();
                        }
                    }
                    return batch.execute();
                }
            });
            sql.setInfluenceRowCount(c);
            return c;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }

    }

    /**
     * Rejects an empty list, then lets SqlMaker turn the entities into one Sql whose batchBindings
     * feed the batch.
     */
    public int[] batchUpdate(List<T> entities, SqlFilter filter) {
        if (Os.isEmpty(entities)) {
            throw new DaoException("Entities cannot be empty");
        }
        Sql sql = sqlMaker.makeBatchUpdate(entities, filter);
        return batchUpdate(sql);
    }

    public int[] batchUpdate(List<T> entities) {
        return batchUpdate(entities, null);
    }

    /**
     * Binds, executes once, and returns and records the affected-row count.
     */
    public int delete(Sql sql) {
        beforeExecute(sql);
        Throwable t = null;
        try {
            int c = withHandle(handle -> {
                try (Update update = handle.createUpdate(sql.toString())) {
                    return update.bindMap(sql.bindings()).execute();
                }
            });
            sql.setInfluenceRowCount(c);
            return c;
        } catch (Exception e) {
            t = e;
            throw e;
        } finally {
            afterExecute(sql, t);
        }
    }

    public int delete(T entity) {
        Sql sql = sqlMaker.makeDelete(entity);
        return delete(sql);
    }

    /**
     * Only fragment.where() is used, so the fragment itself must be non-null.
     */
    public int delete(SqlFragment fragment) {
        Sql sql = sqlMaker.makeDelete(fragment.where());
        return delete(sql);
    }

    /**
     * Same choice as exist: the enclosing fragment when end() returns one, otherwise a new one
     * built by Sql.where.
     */
    public int delete(SqlWhereFragment whereFragment) {
        if (null != whereFragment.end()) {
            return delete(whereFragment.end());
        }
        return delete(Sql.where(whereFragment));
    }

    public int delete(Map<String, Object> entity) {
        Sql sql = sqlMaker.makeDelete(entity);
        return delete(sql);
    }

    public int deleteByPrimaryKeys(Object... primaryKeys) {
        Sql sql = sqlMaker.makeDeleteByPrimaryKeys(primaryKeys);
        return delete(sql);
    }

    /**
     * Passes a null condition to makeDelete; the cast selects the SqlWhereFragment overload.
     */
    public int deleteAll() {
        Sql sql = sqlMaker.makeDelete((SqlWhereFragment) null);
        return delete(sql);
    }

    /**
     * Builds the statement without running it and renders it with sqlToScript(false), whereas the
     * log uses sqlToScript(true). No UUIDs are generated on this path.
     */
    public String makeInsertSql(T record, SqlFilter filter) {
        return sqlMaker.makeInsert(record, filter).sqlToScript(false);
    }

    public String makeUpdateSql(T record, SqlWhereFragment whereFragment, SqlFilter filter) {
        return sqlMaker.makeUpdate(record, whereFragment, filter).sqlToScript(false);
    }

    public String makeUpdateSql(Map<String, Object> record, SqlWhereFragment whereFragment, SqlFilter filter) {
        return sqlMaker.makeUpdate(record, whereFragment, filter).sqlToScript(false);
    }

    public String makeDeleteSql(SqlWhereFragment whereFragment) {
        return sqlMaker.makeDelete(whereFragment).sqlToScript(false);
    }

    public String makeDeleteSql(Map<String, Object> record) {
        return sqlMaker.makeDelete(record).sqlToScript(false);
    }


    /**
     * Works on a clone so the enlarged page size never shows on the caller's pager. For example, a
     * page size of 20 queries 21 rows.
     */
    private Pager<T> preCheckCursorPager(Pager<T> pager) {
        if (pager instanceof CursorPager) {
            CursorPager<T> cursorPager = JBolt.cast(pager);
            ClonedCursorPager<T> cloneCursorPager = ClonedCursorPager.clone(cursorPager);
            // Fetch one extra row to detect whether a next page exists
            cloneCursorPager.setPageSize(cloneCursorPager.getPageSize() + 1);
            return cloneCursorPager;
        }
        return pager;
    }

    /**
     * Acts only on clones made by preCheckCursorPager, and any other pager passes through
     * untouched.
     */
    private void afterCursorPager(Pager<T> pager) {
        if (pager instanceof ClonedCursorPager) {
            ClonedCursorPager<T> cursorPager = JBolt.cast(pager);
            makePagingNextCursor(cursorPager);

        }
    }

    /**
     * Generator derives the next cursor from the clone and its records. When a cursor is produced,
     * the extra row fetched by preCheckCursorPager is removed, so 21 rows become 20. With no
     * cursor, the fetched rows are kept whole.
     */
    private void makePagingNextCursor(ClonedCursorPager<T> clonedCursorPager) {
        clonedCursorPager.nextPage(Generator.generatePagingNextCursor(entityMeta, clonedCursorPager));
        if (null != clonedCursorPager.getNextPageCursor()) {
            clonedCursorPager.getRecords().remove(clonedCursorPager.getRecords().size() - 1);
        }
    }

    /**
     * Passes the fetched records to Generator along with the pager, then sets the cursor it
     * returns as the next page.
     */
    private <CT> void makeSingleColumnPagingNextCursor(CursorPager<CT> cursorPager, List<CT> records) {
        cursorPager.nextPage(Generator.generateSingleColumnPagingNextCursor(entityMeta, cursorPager, records));
    }

    private Map<String, Object> makeGeneratedValues(T entity) {
        Map<String, Object> generatedValues = new HashMap<>();
        for (FieldMeta field : entityMeta.getGeneratedFields()) {
            if (field.isAutoGenerated() && field.getGenerationType() == GenerationType.UUID) {
                String uuid = Generator.generateKeyByUUID();
                field.getFastField().setValue(entity, uuid);
                generatedValues.put(field.getColumnName(), uuid);
            }
        }
        return generatedValues;
    }


    /**
     * Keys the entity map by field name, but keys the returned map by column name.
     */
    private Map<String, Object> makeGeneratedValues(Map<String, Object> entity) {
        Map<String, Object> generatedValues = new HashMap<>();
        for (FieldMeta field : entityMeta.getGeneratedFields()) {
            if (field.isAutoGenerated() && field.getGenerationType() == GenerationType.UUID) {
                String uuid = Generator.generateKeyByUUID();
                entity.put(field.getFieldName(), uuid);
                generatedValues.put(field.getColumnName(), uuid);
            }
        }
        return generatedValues;
    }

    private void beforeExecute(Sql sql) {
        // afterExecute derives the build and execution durations from this start time, in the
        // debug log and in the error log alike.
        sql.setExecuteAt(Ts.timestamp());
    }

    private void afterExecute(Sql sql) {
        afterExecute(sql, null);
    }

    /**
     * Builds one log block for both outcomes. It holds the first word of the SQL as the operation
     * name, the SQL, its parameters, a rendered script, the row count, and two durations: creation
     * to execution start, and execution start to now. For example, createdAt 1000, executeAt 1003
     * and now 1010 give 3 and 7. Success logs at debug level; failure logs at error level with the
     * exception.
     */
    private void afterExecute(Sql sql, Throwable e) {
        if (null == e && log.isDebugEnabled() || log.isErrorEnabled()) {
            String sqlContent = sql.toString();
            // The pattern ^(\S+) takes the leading non-space token, for example SELECT or INSERT.
            String curd = Ss.fetch(sqlContent, "^(\\S+)");
            String msg = Ss.format("[JDBI-DAO] 执行SQL:\n"
                            + ">>>>>>>>>> {} 开始.\n"
                            + ">> 脚本: {}\n"
                            + ">> 参数: {}\n"
                            + ">> 示例: {}\n"
                            + "<<<<<<<<<< {} 结束, 影响{}行, 构建{}毫秒, 执行{}毫秒.",
                    curd,
                    sqlContent,
                    sql.paramsToString(true),
                    sql.sqlToScript(true),
                    curd,
                    sql.getInfluenceRowCount(),
                    sql.getExecuteAt() - sql.getCreatedAt(),
                    Ts.timestamp() - sql.getExecuteAt()
            );
            if (null == e && log.isDebugEnabled()) {
                log.debug(msg);
            } else if (null != e && log.isErrorEnabled()) {
                log.error(msg, e);
            }
        }
    }

    /**
     * String values go through the String overload of bind. Every other value goes through the
     * Object overload and is left to Jdbi's argument resolution. Any failure is wrapped by
     * JBolt.wrapThrow.
     */
    private void binds(Handle handle, SqlStatement<?> statement, Map<String, Object> binds) {
        try {
            for (Map.Entry<String, Object> entry : binds.entrySet()) {
                if (entry.getValue() instanceof String) {
                    String value = (String) entry.getValue();
                    statement.bind(entry.getKey(), value);
                } else {
                    statement.bind(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
    }

    private String logSubstring(String s) {
        int remain = s.length() - LOG_HIDE_STRING_LENGTH_LIMIT;
        if (remain > 18 + Os.toString(remain).length()) {
            s = s.substring(0, LOG_HIDE_STRING_LENGTH_LIMIT) + "...(Hidden " + (s.length() - LOG_HIDE_STRING_LENGTH_LIMIT) + " chars)";
        }
        return s;
    }

}
