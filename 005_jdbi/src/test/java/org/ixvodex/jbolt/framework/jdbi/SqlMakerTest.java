/*
 * Checks the SQL text and bind maps that the SQL Server maker builds for the User entity (table
 * t_user, key user_id, columns user_name and age), along with the literal script text the DAO
 * renders from the same inputs. Field names in conditions map to columns, while bind keys keep the
 * field name and get a numeric suffix when they collide. Fragments add aliases, joins, grouping
 * and ordering, pagers add OFFSET/FETCH, and filters choose which columns appear. Bad input
 * surfaces as DaoException: a missing key, too many keys, or no chosen column.
 */
package org.ixvodex.jbolt.framework.jdbi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.annotation.Column;
import org.ixvodex.jbolt.framework.jdbi.annotation.PrimaryKey;
import org.ixvodex.jbolt.framework.jdbi.annotation.Table;
import org.ixvodex.jbolt.framework.jdbi.dao.JdbiDao;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.DBType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.JoinType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.CndOperator;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.maker.SqlMaker;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPagerField;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.SimplePager;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Filter;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.stubs.H2AsSqlServerConnectionFactory;
import org.junit.jupiter.api.Test;

/**
 * SQL building: fragments, the SQL Server maker's statements, filters and cursors.
 */
class SqlMakerTest {
    /**
     * The DAO talks to H2 running in MSSQLServer mode. Only its makeXxxSql methods are used here,
     * and they render statements as text.
     */
    JdbiDao<User> dao = JdbiDao.create(User.class, new H2AsSqlServerConnectionFactory("jdbc:h2:mem:maker;MODE=MSSQLServer;DB_CLOSE_DELAY=-1"));
    /**
     * The maker is built from the dialect and the entity meta alone, so most checks here only
     * render Sql objects.
     */
    SqlMaker<User> maker = SqlMaker.getSqlMaker(DBType.SQLSERVER, EntityMeta.getMeta(User.class));

    /**
     * The constructor takes only a name and an age, so the key is set afterwards. Updates and
     * deletes by entity need it for their WHERE clause.
     */
    static User user(Long id, String name, Integer age) {
        User u = new User(name, age);
        u.setUserId(id);
        return u;
    }

    /**
     * Text and bindings are compared together, because a placeholder such as :age only means
     * something with its bound value.
     */
    static void assertSql(String text, Map<String, ?> bindings, Sql sql) {
        assertEquals(text, sql.toString());
        assertEquals(bindings, sql.bindings());
    }

    @Test
    void whereFragmentsAndScript() {
        assertSql("DELETE FROM t_user WHERE age>=:age", Map.of("age", 18), maker.makeDelete(Sql.where("age", ">=", 18)));
        // The script form puts the value inline as a literal and ends the statement with a
        // semicolon.
        assertEquals("DELETE FROM t_user WHERE age>=18;", dao.makeDeleteSql(Sql.where("age", ">=", 18)));
        assertEquals("INSERT INTO t_user (user_name,age) VALUES ('o''neil',20);", dao.makeInsertSql(new User("o'neil", 20), null));
        // A value that holds quotes and SQL words stays one quoted literal: each single quote
        // inside it is doubled.
        assertEquals("DELETE FROM t_user WHERE user_name=''' OR 1=1 --';", dao.makeDeleteSql(Sql.where("userName", "=", "' OR 1=1 --")));
        assertEquals("DELETE FROM t_user WHERE user_name LIKE :userName", maker.makeDelete(Sql.where("userName", "like", "%o%")).toString());
        assertEquals("DELETE FROM t_user WHERE age IS NULL", maker.makeDelete(Sql.where("age", "is", null)).toString());
        // An empty item list adds no condition at all, so only age>:age remains.
        assertEquals("DELETE FROM t_user WHERE age>:age", maker.makeDelete(Sql.where("age", ">", 1).orAndNotEqualsItems("userId", List.of())).toString());
        // A null where fragment produces no WHERE clause.
        assertEquals("DELETE FROM t_user", maker.makeDelete((SqlWhereFragment) null).toString());
    }

    @Test
    void dialectOperatorsBindEveryValue() {
        // Each array element gets its own bind key, the second one suffixed _1. The primitive
        // longs come back as the Long values 2L and 4L.
        assertSql("DELETE FROM t_user WHERE user_id IN (:userId,:userId_1)", Map.of("userId", 2L, "userId_1", 4L),
                maker.makeDelete(Sql.where("userId", "in", new long[]{2, 4})));
        // An empty IN list renders as 1=0, which matches no row, instead of producing IN ().
        assertEquals("DELETE FROM t_user WHERE 1=0", maker.makeDelete(Sql.where("userId", CndOperator.IN, List.of())).toString());
        // The contains and full-text operators become SQL Server's CONTAINS and FREETEXT
        // functions, and the search text is still bound, not inlined.
        assertSql("DELETE FROM t_user WHERE CONTAINS(user_name, :userName)", Map.of("userName", "to"),
                maker.makeDelete(Sql.where("userName", "contains", "to")));
        assertSql("DELETE FROM t_user WHERE FREETEXT(user_name, :userName)", Map.of("userName", "tom"),
                maker.makeDelete(Sql.where().andFulltextMatch("userName", "tom")));
    }

    @Test
    void selects() {
        SqlFragment fragment = Sql.fragment().alias("u");
        fragment.join(JoinType.LEFT, "t_log", "l").on(Sql.where("l.user_id", "=", Sql.statics("u.user_id"))).export("msg", "note");
        // Because of the alias, the entity's columns render as u.age and the bind key becomes
        // u_age, the dot turning into an underscore as in generateBindKey.
        fragment.where("age", ">=", 18).end().groupBy("age").end().desc("age");
        assertSql("SELECT u.user_id,u.user_name,u.age,l.msg AS note FROM t_user u LEFT JOIN t_log l ON (l.user_id=u.user_id)"
                + " WHERE u.age>=:u_age GROUP BY u.age ORDER BY u.age DESC", Map.of("u_age", 18), maker.makeSelect(fragment, null, null));
        // With GROUP BY present, the count wraps the grouped query as a subquery selecting 1 AS c,
        // so each group counts once. ORDER BY is dropped.
        assertSql("SELECT COUNT(*) FROM (SELECT 1 AS c FROM t_user u LEFT JOIN t_log l ON (l.user_id=u.user_id) WHERE u.age>=:u_age GROUP BY u.age) g",
                Map.of("u_age", 18), maker.makeSelectCount(fragment));
        // Without grouping, the count stays a plain COUNT(*), and the ORDER BY from the fragment
        // is left out.
        assertEquals("SELECT COUNT(*) FROM t_user WHERE age>:age", maker.makeSelectCount(Sql.where("age", ">", 1).end().asc("age").end()).toString());

        // SimplePager(3, 2) is page 3 of size 2, so offset = (3-1)*2 = 4 and limit = 2. Only the
        // entity's non-null field becomes a condition. SQL Server's OFFSET ... FETCH needs an
        // ORDER BY, and the key column supplies it here.
        assertSql("SELECT user_id,user_name,age FROM t_user WHERE user_name=:userName ORDER BY user_id OFFSET :offset ROWS FETCH NEXT :limit ROWS ONLY",
                Map.of("userName", "tom", "offset", 4, "limit", 2), maker.makeSelect(new User("tom", null), new SimplePager<>(3, 2), null));
        assertEquals("SELECT TOP 1 user_id,user_name,age FROM t_user", maker.makeSelectOne(null, null).toString());
        assertSql("SELECT user_id,user_name,age FROM t_user WHERE user_id=:userId", Map.of("userId", 1L), maker.makeSelectByPrimaryKeys(null, 1L));
        assertEquals("SELECT COUNT(*) FROM t_user WHERE user_id=:userId", maker.makeSelectCountByPrimaryKeys(1L).toString());
        // The key is a single column, so passing two key values is rejected.
        assertThrows(DaoException.class, () -> maker.makeSelectByPrimaryKeys(null, 1L, 2L));

        CursorPager<User> cursor = new CursorPager<>(3, CursorPagerField.asc("age"));
        // The cursor token supplies the value bound to :age for the next page.
        cursor.nextPage("Mz1JOjIw");
        // The caller's where clause is wrapped in parentheses and ANDed with the cursor condition.
        // The cursor's sort field comes before the caller's ordering. The offset stays 0 because
        // the position comes from the condition, and the limit is the page size 3.
        assertSql("SELECT user_id,user_name,age FROM t_user WHERE (user_name=:userName) AND age>:age ORDER BY age ASC,user_id DESC"
                + " OFFSET :offset ROWS FETCH NEXT :limit ROWS ONLY", Map.of("userName", "tom", "age", 20, "offset", 0, "limit", 3),
                maker.makeSelect(Sql.where("userName", "=", "tom").end().desc("userId").end(), cursor, null));
    }

    @Test
    void filtersChooseColumns() {
        // Exclude wins over include, so only user_name is left.
        assertEquals("SELECT user_name FROM t_user", maker.makeSelect((SqlFragment) null, null, Filter.make().include("userName", "age").exclude("age")).toString());
        // Filters accept the column name as well as the field name. Without a filter no single
        // column is chosen, so the next call throws.
        assertEquals("SELECT user_name FROM t_user", maker.makeSelectSingleColumn(null, null, Filter.make().include("user_name")).toString());
        assertThrows(DaoException.class, () -> maker.makeSelectSingleColumn(null, null, null));
        // Requisite adds age even though include and exclude leave no columns.
        assertEquals("SELECT age FROM t_user", maker.makeSelect((SqlFragment) null, null, Filter.make().include("userName").exclude("userName").requisite("age")).toString());
        // With ignoreNull, the null age is left out of both the column list and the bindings.
        assertSql("INSERT INTO t_user (user_name) VALUES (:userName)", Map.of("userName", "tom"), maker.makeInsert(new User("tom", null), Filter.make().ignoreNull(true)));
        // Excluding a field only affects the SET list; the key still forms the WHERE clause.
        assertEquals("UPDATE t_user SET age=:age WHERE user_id=:userId", maker.makeUpdate(user(1L, "tom", 3), null, Filter.make().exclude("userName")).toString());
    }

    @Test
    void insertsUpdatesDeletes() {
        Map<String, Object> bound = new HashMap<>();
        bound.put("userName", "tom");
        bound.put("age", 20);
        // The entity's key is not set, so user_id appears in neither the columns nor the bindings.
        assertSql("INSERT INTO t_user (user_name,age) VALUES (:userName,:age)", bound, maker.makeInsert(new User("tom", 20), null));
        assertSql("INSERT INTO t_user (age) VALUES (:age)", Map.of("age", 5), maker.makeInsert(Map.of("age", 5), null));
        Sql batch = maker.makeBatchInsert(List.of(new User("a", 1), new User("b", 2)), null);
        assertEquals("INSERT INTO t_user (user_name,age) VALUES (:userName,:age)", batch.toString());
        // A batch renders one statement plus one binding map per entity, in list order.
        assertEquals(List.of(Map.of("userName", "a", "age", 1), Map.of("userName", "b", "age", 2)), batch.batchBindings());

        assertSql("UPDATE t_user SET user_name=:userName,age=:age WHERE user_id=:userId", Map.of("userName", "tom", "age", 3, "userId", 1L),
                maker.makeUpdate(user(1L, "tom", 3), null, null));
        // The SET value already uses the key age, so the where value is bound as age_1.
        assertSql("UPDATE t_user SET age=:age WHERE age=:age_1", Map.of("age", 3, "age_1", 2), maker.makeUpdate(Map.of("age", 3), Sql.where("age", "=", 2), null));
        // A map entry named by the key column user_id moves into the WHERE clause under the
        // field-style key userId.
        assertSql("UPDATE t_user SET age=:age WHERE user_id=:userId", Map.of("age", 3, "userId", 7L), maker.makeUpdate(Map.of("user_id", 7L, "age", 3), null, null));
        // A map holding neither the key nor a where clause is rejected.
        assertThrows(DaoException.class, () -> maker.makeUpdate(Map.of("age", 3), null, null));
        assertSql("UPDATE t_user SET age=:age WHERE user_id=:userId", Map.of("age", 3, "userId", 9L), maker.makeUpdateByPrimaryKeys(Map.of("age", 3), null, 9L));
        // The key given separately overrides the entity's unset key.
        assertEquals("UPDATE t_user SET user_name=:userName,age=:age WHERE user_id=:userId", maker.makeUpdateByPrimaryKeys(new User("x", 1), null, 9L).toString());
        Sql batchUpdate = maker.makeBatchUpdate(List.of(user(1L, "a", 1), user(2L, "b", 2)), null);
        assertEquals("UPDATE t_user SET user_name=:userName,age=:age WHERE user_id=:userId", batchUpdate.toString());
        assertEquals(Map.of("userName", "b", "age", 2, "userId", 2L), batchUpdate.batchBindings().get(1));

        assertSql("DELETE FROM t_user WHERE user_id=:userId", Map.of("userId", 1L), maker.makeDelete(user(1L, null, null)));
        assertSql("DELETE FROM t_user WHERE user_id=:userId", Map.of("userId", 2L), maker.makeDelete(Map.of("userId", 2L)));
        // Deleting from a map needs the key; age alone is rejected.
        assertThrows(DaoException.class, () -> maker.makeDelete(Map.of("age", 2)));
        assertEquals("DELETE FROM t_user WHERE user_id=:userId", maker.makeDeleteByPrimaryKeys(3L).toString());
    }

    /**
     * The table name user and the column order are reserved words in SQL Server. They are used
     * here to check bracket quoting.
     */
    @Table("user")
    public static class Keyworded implements Entity {
        @Column @PrimaryKey
        private Long id;
        @Column
        private String order;
    }

    @Test
    void keywordsAreBracketed() {
        // Only the reserved names get brackets, so id stays plain.
        assertEquals("SELECT id,[order] FROM [user] WHERE id=:id",
                SqlMaker.getSqlMaker(DBType.SQLSERVER, EntityMeta.getMeta(Keyworded.class)).makeSelectByPrimaryKeys(null, 1L).toString());
        SqlFragment fragment = Sql.fragment().alias("u");
        // Joining by entity class uses that entity's table name, bracketed, and the alias k
        // prefixes its field id in the ON clause.
        fragment.leftJoin(Keyworded.class, "k").on(Sql.where("id", "=", Sql.statics("u.user_id")));
        assertEquals("SELECT u.user_id,u.user_name,u.age FROM t_user u LEFT JOIN [user] k ON (k.id=u.user_id)", maker.makeSelect(fragment, null, null).toString());
    }

    @Test
    void cursorsAndBindKeys() {
        // Cursor text that cannot be decoded raises DaoException instead of producing a query.
        assertThrows(DaoException.class, () -> Generator.decodePagingNextCursor("!!"));

        // A key already present in the map gets the suffix _1, and a dotted name gets an
        // underscore in place of the dot.
        assertEquals("age_1", Generator.generateBindKey(Map.of("age", 1), "age"));
        assertEquals("t_age", Generator.generateBindKey(Map.of(), "t.age"));
    }
}
